/*
 * Part of the back-end stand-in (see Backend): the scripts of one area of the app.
 * Attendance: punches, today's punch list, the attendance reports and the user list for pickers.
 *
 * A user's punches of one day are one "attendance" row: "id", "userid", "date" (yyyy-MM-dd) and five
 * IN/OUT slots, keys N = 1..5 followed by pin, pout, pinlat, pinlong, pinimg, poutlat, poutlong,
 * poutimg (times as "hh:mm a", "" while a slot is empty). Each punch fills the next empty half:
 * 1pin, 1pout, 2pin, ... 5pout. Reports are worked out from these rows and the user's shift (the
 * "shifts" row named by the user's "shift"): late = first IN after the shift's in time, early = last
 * punch an OUT before its out time, overtime = last punch an OUT after it.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static backend.Backend.json;

class Attendances {
    static final String[] SLOT = {"pin", "pout", "pinlat", "pinlong", "pinimg", "poutlat", "poutlong", "poutimg"};
    static final int PAGE = 20;
    private static Path photos;

    static void register(Backend b) {
        b.on("/api/attendance_add.php", r -> {
            JSONObject u = b.user(r);
            byte[] img = r.files.get("img");
            if (u == null || !r.p("id").equals(u.optString("id")) || img == null || img.length == 0
                    || r.p("latitude").isEmpty() || r.p("longitude").isEmpty()) {
                return json("success", "0");
            }
            JSONObject row = today(b, u.optString("id"));
            if (row == null) {
                row = json("id", b.nextId("attendance"), "userid", u.optString("id"), "date", Start.day(0));
                for (int n = 1; n <= 5; n++) {
                    for (String k : SLOT) {
                        Backend.put(row, n + k, "");
                    }
                }
                b.list("attendance").put(row);
            }
            String half = next(row);
            if (half == null) {
                return json("success", "0");
            }
            Backend.put(row, half, new SimpleDateFormat("hh:mm a", Locale.US).format(new Date()));
            Backend.put(row, half + "lat", r.p("latitude"));
            Backend.put(row, half + "long", r.p("longitude"));
            Backend.put(row, half + "img", photo(img, row.optString("id") + half));
            return json("success", "1");
        });
        b.on("/api/attendance_fetch.php", r -> {
            JSONObject u = b.user(r);
            if (u == null) {
                return json("success", "0");
            }
            JSONObject own = today(b, u.optString("id"));
            String limit = own != null && next(own) == null ? "over" : "";
            JSONArray rows = new JSONArray();
            JSONArray all = b.list("attendance");
            for (int i = 0; i < all.length(); i++) {
                JSONObject row = all.getJSONObject(i);
                if (row.optString("date").startsWith(Start.day(0))
                        && (admin(u) || row.optString("userid").equals(u.optString("id")))) {
                    JSONObject rec = slots(b, row, false);
                    Backend.put(rec, "limit", limit);
                    rows.put(rec);
                }
            }
            JSONArray data = page(rows, r);
            // An empty success would leave the app waiting; "no punches yet" is a plain failure.
            return data.length() == 0 ? json("success", "0") : json("success", "1", "data", data);
        });
        b.on("/api/attendance_view.php", r -> {
            JSONObject u = b.user(r);
            List<String> days = days(r);
            if (u == null || days == null) {
                return json("success", "0");
            }
            Report rep = report(b, u, r.p("rid"), days);
            return json("success", "1", "data_present", page(rep.present, r), "data_absent", page(rep.absent, r),
                    "data_latecomers", page(rep.late, r), "data_earlyleavers", page(rep.early, r));
        });
        b.on("/api/attendance_view_chart.php", r -> {
            JSONObject u = b.user(r);
            List<String> days = days(r);
            if (u == null || days == null) {
                return json("success", "0");
            }
            Report rep = report(b, u, r.p("rid"), days);
            return json("success", "1", "graph", new JSONArray().put(json("present", rep.present.length(),
                    "absent", rep.absent.length(), "late_comers", rep.late.length(), "early_leavers", rep.early.length())));
        });
        b.on("/api/attendance_latecomers.php", r -> oneDay(b, r, "late"));
        b.on("/api/attendance_earlyleavers.php", r -> oneDay(b, r, "early"));
        b.on("/api/attendance_overtime.php", r -> oneDay(b, r, "overtime"));
        b.on("/api/user_fetch.php", r -> {
            JSONObject u = b.user(r);
            if (u == null) {
                return json("success", "0");
            }
            JSONArray data = new JSONArray();
            JSONArray users = b.list("users");
            for (int i = 0; i < users.length(); i++) {
                JSONObject e = users.getJSONObject(i);
                if (e.optString("type").equals("employee") && (admin(u) || e == u)) {
                    data.put(json("name", e.optString("name"), "id", e.optString("id")));
                }
            }
            return json("success", "1", "data", data);
        });
    }

    /** The late comers, early leavers or overtime of the day in "date" (MM/dd/yyyy). */
    private static Object oneDay(Backend b, Backend.Req r, String kind) throws Exception {
        JSONObject u = b.user(r);
        String day = ymd(r.p("date"));
        if (u == null || day == null) {
            return json("success", "0");
        }
        List<String> days = new ArrayList<>();
        days.add(day);
        Report rep = report(b, u, "all", days);
        return json("success", "1", "data", page(kind.equals("late") ? rep.late : kind.equals("early") ? rep.early : rep.overtime, r));
    }

    static class Report {
        JSONArray present = new JSONArray(), absent = new JSONArray(), late = new JSONArray(),
                early = new JSONArray(), overtime = new JSONArray();
    }

    /** Sorts the people in scope into the report's lists, day by day. */
    private static Report report(Backend b, JSONObject u, String rid, List<String> days) throws JSONException {
        List<JSONObject> people = new ArrayList<>();
        JSONArray users = b.list("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject e = users.getJSONObject(i);
            boolean employee = e.optString("type").equals("employee");
            // Others see only themselves; an admin sees everyone on the staff (as the dashboard
            // counts them) or the one user picked.
            if (!admin(u) ? e == u : rid.isEmpty() || rid.equals("all") ? employee && !admin(e) : rid.equals(e.optString("id"))) {
                people.add(e);
            }
        }
        Report rep = new Report();
        for (String day : days) {
            for (JSONObject e : people) {
                JSONObject row = null;
                JSONArray all = b.list("attendance");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject a = all.getJSONObject(i);
                    if (a.optString("date").startsWith(day) && a.optString("userid").equals(e.optString("id"))) {
                        row = a;
                    }
                }
                if (row == null) {
                    rep.absent.put(json("name", e.optString("name"), "date", show(day)));
                    continue;
                }
                JSONObject rec = slots(b, row, true);
                rep.present.put(rec);
                JSONObject shift = b.find("shifts", "name", e.optString("shift"));
                if (shift == null) {
                    continue;
                }
                if (minutes(row.optString("1pin")) > minutes(shift.optString("intime"))) {
                    rep.late.put(rec);
                }
                String last = last(row);
                if (last.endsWith("pout")) {
                    int out = minutes(row.optString(last)), end = minutes(shift.optString("outtime"));
                    if (out < end) {
                        rep.early.put(rec);
                    } else if (out > end) {
                        rep.overtime.put(rec);
                    }
                }
            }
        }
        return rep;
    }

    /** The days a request's "type" names: today, yesterday, or custom fromdate..todate (MM/dd/yyyy, up to today). */
    private static List<String> days(Backend.Req r) {
        List<String> days = new ArrayList<>();
        switch (r.p("type")) {
            case "today":
                days.add(Start.day(0));
                return days;
            case "yesterday":
                days.add(Start.day(-1));
                return days;
            case "custom":
                String from = ymd(r.p("fromdate")), to = ymd(r.p("todate"));
                if (from == null || to == null) {
                    return null;
                }
                for (int i = 0; ; i--) {
                    String d = Start.day(i);
                    if (d.compareTo(from) < 0) {
                        return days;
                    }
                    if (d.compareTo(to) <= 0) {
                        days.add(0, d);
                    }
                }
            default:
                return null;
        }
    }

    /** A row's slots as the app reads them, with the employee's name and, for reports, the day. */
    private static JSONObject slots(Backend b, JSONObject row, boolean dated) {
        JSONObject rec = new JSONObject();
        for (int n = 1; n <= 5; n++) {
            for (String k : SLOT) {
                Backend.put(rec, n + k, row.optString(n + k));
            }
        }
        JSONObject e = b.find("users", "id", row.optString("userid"));
        Backend.put(rec, "name", e == null ? "" : e.optString("name"));
        if (dated) {
            Backend.put(rec, "date", show(row.optString("date").substring(0, 10)));
        }
        return rec;
    }

    private static JSONObject today(Backend b, String userid) throws JSONException {
        JSONArray all = b.list("attendance");
        for (int i = 0; i < all.length(); i++) {
            JSONObject a = all.getJSONObject(i);
            if (a.optString("date").startsWith(Start.day(0)) && a.optString("userid").equals(userid)) {
                return a;
            }
        }
        return null;
    }

    /** The next empty half of a row ("1pin", "1pout", ... "5pout"), or null when all are used. */
    private static String next(JSONObject row) {
        for (int n = 1; n <= 5; n++) {
            for (String half : new String[]{n + "pin", n + "pout"}) {
                if (row.optString(half).isEmpty()) {
                    return half;
                }
            }
        }
        return null;
    }

    /** The last filled half of a row, or "". */
    private static String last(JSONObject row) {
        String last = "";
        for (int n = 1; n <= 5; n++) {
            for (String half : new String[]{n + "pin", n + "pout"}) {
                if (!row.optString(half).isEmpty()) {
                    last = half;
                }
            }
        }
        return last;
    }

    private static boolean admin(JSONObject u) {
        return u.optString("usertype").equals("admin");
    }

    /** The 20 rows from the request's "offset". */
    private static JSONArray page(JSONArray rows, Backend.Req r) {
        int from = r.p("offset").isEmpty() ? 0 : Integer.parseInt(r.p("offset"));
        JSONArray out = new JSONArray();
        for (int i = from; i < rows.length() && i < from + PAGE; i++) {
            out.put(rows.opt(i));
        }
        return out;
    }

    /** Minutes after midnight of "hh:mm a" or "HH:mm". */
    private static int minutes(String time) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat(time.endsWith("M") ? "hh:mm a" : "HH:mm", Locale.US).parse(time));
            return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        } catch (ParseException e) {
            return -1;
        }
    }

    /** MM/dd/yyyy to yyyy-MM-dd, or null. */
    private static String ymd(String date) {
        try {
            SimpleDateFormat in = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            in.setLenient(false);
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(in.parse(date));
        } catch (ParseException e) {
            return null;
        }
    }

    /** yyyy-MM-dd to the app's MM/dd/yyyy. */
    private static String show(String day) {
        return day.substring(5, 7) + "/" + day.substring(8, 10) + "/" + day.substring(0, 4);
    }

    /** Keeps an uploaded photo and gives the address the app loads it from. */
    private static String photo(byte[] img, String name) throws IOException {
        if (photos == null) {
            photos = Files.createTempDirectory("sifon-attendance");
            photos.toFile().deleteOnExit();
        }
        Path file = photos.resolve(name + ".jpg");
        Files.write(file, img);
        file.toFile().deleteOnExit();
        return file.toUri().toString();
    }
}
