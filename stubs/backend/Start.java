/*
 * Part of the back-end stand-in (see Backend): start, login, dashboard, password, logout, and the IFSC
 * lookup host.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static backend.Backend.json;

public class Start {
    static void register(Backend b) {
        b.on("/api/app_check.php", r -> {
            if (Integer.parseInt("0" + r.p("app_version")) < b.data.optInt("minversion")) {
                return json("success", "3");
            }
            if (!r.p("app_login").equals("1")) {
                return json("success", "4");
            }
            JSONObject u = b.find("users", "id", r.p("a"));
            if (u == null || !u.optString("code").equals(r.p("b")) || u.optString("token").isEmpty()) {
                return json("success", "6");
            }
            if (expired(b, u)) {
                return json("success", "7");
            }
            return json("success", u.optString("typec").equals("customer") ? "9" : "1");
        });
        b.on("/api/login.php", r -> {
            JSONObject u = b.find("users", "username", r.p("username"));
            if (u == null || !u.optString("password").equals(r.p("password"))) {
                return json("success", "0");
            }
            Backend.put(u, "token", Backend.newToken());
            JSONObject c = company(b, u);
            return json("success", "1", "data", new JSONArray().put(json("userid", u.optString("id"),
                    "name", u.optString("name"), "code", u.optString("code"), "usertype", u.optString("usertype"),
                    "type", u.optString("type"), "typec", u.optString("typec"), "token", u.optString("token"),
                    "company", c.optString("name"), "email", u.optString("email"), "mobile", u.optString("mobile"))));
        });
        b.on("/api/home.php", r -> {
            JSONObject u = b.user(r);
            if (u == null) {
                return json("success", "0");
            }
            boolean admin = u.optString("usertype").equals("admin");
            String owner = admin ? null : u.optString("id");
            JSONObject counts = json("tvisit", count(b, "visits", day(0), owner), "torder", count(b, "orders", day(0), owner),
                    "yvisit", count(b, "visits", day(-1), owner), "yorder", count(b, "orders", day(-1), owner));
            if (!admin) {
                return json("success", "6", "data", new JSONArray().put(counts));
            }
            JSONObject c = company(b, u);
            int employees = 0, present = 0, achieved = 0, claims = 0;
            BigDecimal claimamt = BigDecimal.ZERO;
            JSONArray users = b.list("users");
            for (int i = 0; i < users.length(); i++) {
                JSONObject e = users.getJSONObject(i);
                if (e.optString("type").equals("employee") && !e.optString("usertype").equals("admin")) {
                    employees++;
                    if (count(b, "attendance", day(0), e.optString("id")) > 0) {
                        present++;
                    }
                }
            }
            JSONArray claimList = b.list("claims");
            for (int i = 0; i < claimList.length(); i++) {
                claims++;
                claimamt = claimamt.add(new BigDecimal(claimList.getJSONObject(i).optString("amount", "0")));
            }
            JSONArray orders = b.list("orders");
            String month = day(0).substring(0, 7);
            for (int i = 0; i < orders.length(); i++) {
                JSONObject o = orders.getJSONObject(i);
                if (o.optString("date").startsWith(month)) {
                    achieved += (int) o.optDouble("total", 0);
                }
            }
            int target = c.optInt("target");
            JSONObject d = json("present", present, "absent", employees - present, "claimno", claims,
                    "claimamt", claimamt.toPlainString(), "yvisit", counts.optString("yvisit"), "yorder", counts.optString("yorder"),
                    "tvisit", counts.optString("tvisit"), "torder", counts.optString("torder"),
                    "cutomer", b.list("customers").length(), "product", b.list("products").length(),
                    "attad", c.optString("attendance"), "target", target == 0 ? "" : String.valueOf(target),
                    "target_achiv", achieved, "target_remaing", Math.max(0, target - achieved),
                    "about", c.optString("about"), "expdate", c.optString("expdate"));
            return json("success", "1", "data", new JSONArray().put(d));
        });
        b.on("/api/change_password.php", r -> {
            JSONObject u = b.user(r);
            if (u == null) {
                return json("success", "0");
            }
            if (!u.optString("password").equals(r.p("opassword"))) {
                return json("success", "5");
            }
            Backend.put(u, "password", r.p("password"));
            return json("success", "1");
        });
        b.on("/api/logout.php", r -> {
            JSONObject u = b.user(r);
            if (u != null) {
                Backend.put(u, "token", "");
            }
            return json("success", "1");
        });
        // Only IFSC codes in the seeded "banks" list are found here, while the public IFSC lookup
        // service it stands in for covers the banks of the whole country; an unknown code gives a
        // 404 status here.
        b.on("/ifsc/", r -> {
            JSONObject bank = b.find("banks", "IFSC", r.path.substring("/ifsc/".length()).toUpperCase(Locale.ROOT));
            return bank == null ? (Object) 404 : bank;
        });
    }

    /** Whether the plan of user u's company ran out before today. */
    public static boolean expired(Backend b, JSONObject u) {
        return company(b, u).optString("expdate").compareTo(day(0)) < 0;
    }

    /** User u's company: its row in "companies" (signed up, see Signup), else the seeded "company". */
    public static JSONObject company(Backend b, JSONObject u) {
        JSONObject c = b.find("companies", "id", u.optString("company", "-"));
        return c != null ? c : b.data.optJSONObject("company");
    }

    /** Today plus offset days, as yyyy-MM-dd (the store's date form). */
    public static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(c.getTime());
    }

    /** Rows of list dated day ("date" starting yyyy-MM-dd), of one user ("userid") unless owner is null. */
    public static int count(Backend b, String list, String day, String owner) {
        JSONArray a = b.list(list);
        int n = 0;
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o.optString("date").startsWith(day) && (owner == null || owner.equals(o.optString("userid")))) {
                n++;
            }
        }
        return n;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
