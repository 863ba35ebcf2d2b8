/*
 * Part of the back-end stand-in (see Backend): the scripts of one area of the app: payments and visits
 * (and the user list that the visit filter reads). Uploaded photos are kept in memory and served under
 * /img/.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static backend.Backend.json;

class Payments {
    static void register(Backend b) {
        b.on("/api/payment_today.php", r -> {
            JSONObject u = b.user(r);
            return u == null ? json("success", "0") : payments(b, u, Start.day(0), Start.day(0), r.p("offset"), "data");
        });
        b.on("/api/payment_yesterday.php", r -> {
            JSONObject u = b.user(r);
            if (u == null || !u.optString("id").equals(r.p("p_username"))) {
                return json("success", "0");
            }
            return payments(b, u, Start.day(-1), Start.day(-1), r.p("offset"), "data");
        });
        // The app sends no token here, only the user's id and the dates picked (MM/dd/yyyy).
        b.on("/api/payment_all.php", r -> {
            JSONObject u = b.find("users", "id", r.p("p_username"));
            String from = day(r.p("fromdate")), to = day(r.p("todate"));
            if (u == null || from == null || to == null) {
                return json("success", "0");
            }
            return payments(b, u, from, to, r.p("offset"), "payment");
        });
        b.on("/api/payment_add.php", r -> {
            JSONObject u = b.user(r);
            JSONObject c = b.find("customers", "id", r.p("acccode"));
            if (u == null || !u.optString("id").equals(r.p("eid")) || c == null) {
                return json("success", "0");
            }
            String id = b.nextId("payments");
            b.list("payments").put(json("id", id, "userid", u.optString("id"), "customerid", c.optString("id"),
                    "name", c.optString("name"), "method", r.p("method"), "amount", r.p("amount"),
                    "remarks", r.p("remarks"), "chequeno", r.p("chequeno"), "chequedate", r.p("chequedate"),
                    "chequeimage", image(b, r.files.get("chequeimage"), "payment" + id), "date", Start.now(),
                    "lat", r.p("lat"), "lon", r.p("lon")));
            return json("success", "1");
        });
        b.on("/api/visit_add.php", r -> {
            JSONObject u = b.user(r);
            JSONObject c = b.find("customers", "id", r.p("acccode"));
            if (u == null || c == null) {
                return json("success", "0");
            }
            String id = b.nextId("visits");
            b.list("visits").put(json("id", id, "userid", u.optString("id"), "username", u.optString("name"),
                    "customerid", c.optString("id"), "customer", c.optString("name"), "date", Start.now(),
                    "lat", r.p("lat"), "long", r.p("lon"), "remarks", r.p("remarks"),
                    "image", image(b, r.files.get("image"), "visit" + id)));
            return json("success", "1");
        });
        // type today or yesterday: an admin sees everyone's visits, others their own; custom: the dates
        // picked and, for an admin, the user picked (rid, "all" for everyone).
        b.on("/api/visit_view.php", r -> {
            JSONObject u = b.user(r);
            if (u == null) {
                return json("success", "0");
            }
            boolean admin = u.optString("usertype").equals("admin");
            String from, to, owner = admin ? null : u.optString("id");
            switch (r.p("type")) {
                case "today":
                    from = to = Start.day(0);
                    break;
                case "yesterday":
                    from = to = Start.day(-1);
                    break;
                default:
                    from = day(r.p("fromdate"));
                    to = day(r.p("todate"));
                    if (admin && !r.p("rid").equals("all")) {
                        owner = r.p("rid");
                    }
            }
            if (from == null || to == null) {
                return json("success", "0");
            }
            JSONArray rows = new JSONArray();
            for (JSONObject v : dated(b, "visits", owner, from, to)) {
                rows.put(json("username", v.optString("username"), "customer", v.optString("customer"),
                        "date", v.optString("date"), "lat", v.optString("lat"), "long", v.optString("long"),
                        "id", v.optString("id"), "remarks", v.optString("remarks"), "image", v.optString("image")));
            }
            return answer("data", page(rows, r.p("offset"), 20));
        });
    }

    /** The payments of u (everyone's for an admin) dated from..to, newest first, a page of 10 under key. */
    private static JSONObject payments(Backend b, JSONObject u, String from, String to, String offset, String key) {
        JSONArray rows = new JSONArray();
        for (JSONObject p : dated(b, "payments", u.optString("usertype").equals("admin") ? null : u.optString("id"), from, to)) {
            rows.put(json("name", p.optString("name"), "method", p.optString("method"), "amount", p.optString("amount"),
                    "remarks", p.optString("remarks"), "date", p.optString("date"), "chequeimage", p.optString("chequeimage")));
        }
        return answer(key, page(rows, offset, 10));
    }

    /** Rows of list dated from..to (yyyy-MM-dd, both included), of owner unless it is null, newest first. */
    private static List<JSONObject> dated(Backend b, String list, String owner, String from, String to) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = b.list(list);
        for (int i = a.length() - 1; i >= 0; i--) {
            JSONObject o = a.optJSONObject(i);
            String d = o.optString("date");
            d = d.length() < 10 ? d : d.substring(0, 10);
            if (d.compareTo(from) >= 0 && d.compareTo(to) <= 0 && (owner == null || owner.equals(o.optString("userid")))) {
                out.add(o);
            }
        }
        return out;
    }

    /** A page of rows under key, or success "0" when there are none (the lists then show their no-data text). */
    private static JSONObject answer(String key, JSONArray page) {
        return page.length() == 0 ? json("success", "0") : json("success", "1", key, page);
    }

    private static JSONArray page(JSONArray rows, String offset, int size) {
        int start = offset.isEmpty() ? 0 : Integer.parseInt(offset);
        JSONArray out = new JSONArray();
        for (int i = start; i < rows.length() && i < start + size; i++) {
            out.put(rows.opt(i));
        }
        return out;
    }

    /** An MM/dd/yyyy date as yyyy-MM-dd, or null. */
    private static String day(String mdy) {
        try {
            SimpleDateFormat in = new SimpleDateFormat("MM/dd/yyyy", Locale.ROOT);
            in.setLenient(false);
            return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(in.parse(mdy));
        } catch (ParseException e) {
            return null;
        }
    }

    /** Serves bytes at /img/name.jpg and gives that URL, or "" when nothing was uploaded. */
    private static String image(Backend b, byte[] bytes, String name) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        String path = "/img/" + name + ".jpg";
        b.on(path, r -> bytes);
        return "http://127.0.0.1:" + b.port() + path;
    }
}
