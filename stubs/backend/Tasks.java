/*
 * Part of the back-end stand-in (see Backend): the scripts of one area of the app.
 *
 * Tasks: one row in "tasks" per assignee ("userid"), with the creator in "by", whoever forwarded it
 * last in "fwdby", the schedule as the app sent it ("type" direct/daily/daywise/datewise/monthwise,
 * "day", "month", "taskdate" as yyyy-MM-dd, "starttime", "endtime"), and its result ("status"
 * pending/done, "cdate", "remarks", "cstatus"). A one-off task (direct on the day it was made,
 * datewise on its date) is done once; a recurring one is done for the day of its last completion.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static backend.Backend.json;

class Tasks {
    static void register(Backend b) {
        b.on("/api/task_load.php", r -> {
            JSONObject u = b.user(r);
            if (u == null) {
                return json("success", "0");
            }
            JSONArray deps = new JSONArray(), emps = new JSONArray();
            JSONArray d = b.list("departments");
            for (int i = 0; i < d.length(); i++) {
                deps.put(json("department", d.getJSONObject(i).optString("name")));
            }
            JSONArray users = b.list("users");
            for (int i = 0; i < users.length(); i++) {
                JSONObject e = users.getJSONObject(i);
                if (e.optString("type").equals("employee") && !e.optString("id").equals(u.optString("id"))) {
                    emps.put(json("name", e.optString("name"), "id", e.optString("id")));
                }
            }
            return json("success", "1", "department", deps, "username", emps);
        });
        b.on("/api/task_add.php", r -> {
            JSONObject u = b.user(r);
            if (u == null) {
                return 401;
            }
            List<String> to = Arrays.asList(r.p("assignto").split(","));
            JSONArray users = b.list("users");
            JSONArray owners = new JSONArray();
            for (int i = 0; i < users.length(); i++) {
                JSONObject e = users.getJSONObject(i);
                String type = r.p("assigntotype");
                if (type.equals("employee") ? to.contains(e.optString("id"))
                        : type.equals("department") ? to.contains(e.optString("department"))
                        : e == u) {
                    owners.put(e.optString("id"));
                }
            }
            if (owners.length() == 0 || r.p("tasknm").trim().isEmpty()) {
                return 400;
            }
            String taskdate = "";
            if (!r.p("taskdate").isEmpty()) {
                taskdate = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)
                        .format(new SimpleDateFormat("MM/dd/yyyy", Locale.ROOT).parse(r.p("taskdate")));
            }
            byte[] img = r.files.get("img");
            for (int i = 0; i < owners.length(); i++) {
                b.list("tasks").put(json("id", b.nextId("tasks"), "userid", owners.getString(i), "by", u.optString("id"),
                        "fwdby", "", "date", Start.now(), "name", r.p("tasknm"), "detail", r.p("taskdetail"),
                        "priority", r.p("taskpriority"), "type", r.p("tasktype"), "assigntotype", r.p("assigntotype"),
                        "day", r.p("taskday"), "month", r.p("taskmonth"), "taskdate", taskdate,
                        "starttime", r.p("starttime"), "endtime", r.p("endtime"),
                        "image", img == null ? "" : r.p("img"),
                        "imagedata", img == null ? "" : Base64.getEncoder().encodeToString(img),
                        "status", "pending", "cdate", "", "remarks", "", "cstatus", ""));
            }
            return json("success", "1");
        });
        b.on("/api/task_mytask.php", r -> {
            JSONObject u = b.user(r);
            if (u == null) {
                return json("success", "0");
            }
            String today = Start.day(0), tomorrow = Start.day(1);
            JSONArray previous = new JSONArray(), todays = new JSONArray(), next = new JSONArray();
            for (JSONObject t : mine(b, u)) {
                if (!recurring(t) && !done(t) && due(t).compareTo(today) < 0) {
                    previous.put(item(b, t, from(b, t), due(t)));
                }
                if (on(t, today)) {
                    todays.put(item(b, t, from(b, t), today));
                }
                if (on(t, tomorrow)) {
                    next.put(item(b, t, from(b, t), tomorrow));
                }
            }
            return json("success", "1", "pending", previous, "today", todays, "tommorow", next);
        });
        b.on("/api/task_submit_complete.php", r -> {
            JSONObject u = b.user(r);
            JSONObject t = b.find("tasks", "id", r.p("tid"));
            if (u == null || t == null || !t.optString("userid").equals(u.optString("id"))) {
                return json("success", "0");
            }
            Backend.put(t, "status", "done");
            Backend.put(t, "cdate", Start.now());
            Backend.put(t, "remarks", r.p("tremarks"));
            Backend.put(t, "cstatus", r.p("tcstatus"));
            return json("success", "1");
        });
        b.on("/api/task_forward_submit.php", r -> {
            JSONObject u = b.user(r);
            JSONObject t = b.find("tasks", "id", r.p("tid"));
            JSONObject to = b.find("users", "id", r.p("eid"));
            if (u == null || t == null || to == null || to == u || !t.optString("userid").equals(u.optString("id"))) {
                return json("success", "0");
            }
            Backend.put(t, "userid", to.optString("id"));
            Backend.put(t, "fwdby", u.optString("id"));
            return json("success", "1");
        });
        b.on("/api/task_pending.php", r -> {
            JSONObject u = b.user(r);
            if (u == null) {
                return json("success", "0");
            }
            String today = Start.day(0);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject t : mine(b, u)) {
                if (!done(t) && (recurring(t) ? on(t, today) : due(t).compareTo(today) <= 0)) {
                    out.add(item(b, t, from(b, t), recurring(t) ? today : due(t)));
                }
            }
            return page("pending", out, r.p("offset"));
        });
        b.on("/api/task_assigned.php", r -> given(b, r, "by", "assign"));
        b.on("/api/task_forwarded.php", r -> given(b, r, "fwdby", "forward"));
        b.on("/api/task_completed.php", r -> {
            JSONObject u = b.user(r);
            if (u == null) {
                return json("success", "0");
            }
            List<JSONObject> held = mine(b, u);
            held.sort((x, y) -> y.optString("cdate").compareTo(x.optString("cdate")));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject t : held) {
                if (!t.optString("cdate").isEmpty()) {
                    out.add(item(b, t, from(b, t), due(t)));
                }
            }
            return page("complete", out, r.p("offset"));
        });
        b.on("/api/task_fixed.php", r -> {
            JSONObject u = b.user(r);
            if (u == null) {
                return json("success", "0");
            }
            JSONArray daily = new JSONArray(), day = new JSONArray(), date = new JSONArray(), month = new JSONArray();
            for (JSONObject t : mine(b, u)) {
                JSONObject it = item(b, t, from(b, t), due(t));
                switch (t.optString("type")) {
                    case "daily":
                        daily.put(it);
                        break;
                    case "daywise":
                        Backend.put(it, "day", t.optString("day"));
                        day.put(it);
                        break;
                    case "datewise":
                        if (due(t).compareTo(Start.day(0)) >= 0) {
                            Backend.put(it, "date", due(t));
                            date.put(it);
                        }
                        break;
                    case "monthwise":
                        month.put(it);
                        break;
                }
            }
            return json("success", "1", "daily", daily, "day", day, "date", date, "month", month);
        });
        b.on("/api/task_fixed_delete.php", r -> {
            JSONObject u = b.user(r);
            JSONArray a = b.list("tasks");
            for (int i = 0; u != null && i < a.length(); i++) {
                JSONObject t = a.getJSONObject(i);
                if (t.optString("id").equals(r.p("tid")) && (t.optString("userid").equals(u.optString("id"))
                        || t.optString("by").equals(u.optString("id")))) {
                    a.remove(i);
                    return json("success", "1");
                }
            }
            return json("success", "0");
        });
        b.on("/api/task_image.php", r -> {
            JSONObject t = b.find("tasks", "id", r.p("tid"));
            return t == null || t.optString("imagedata").isEmpty() ? (Object) 404
                    : Base64.getDecoder().decode(t.optString("imagedata"));
        });
    }

    /**
     * The tasks that the request's user gave others (field "by" made them for someone else, "fwdby"
     * forwarded them), newest first, filtered by the status parameter, with tfrom naming the holder.
     */
    static Object given(Backend b, Backend.Req r, String field, String key) {
        JSONObject u = b.user(r);
        if (u == null) {
            return json("success", "0");
        }
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = b.list("tasks");
        for (int i = a.length() - 1; i >= 0; i--) {
            JSONObject t = a.optJSONObject(i);
            boolean shown = r.p("status").equals("pending") ? !done(t)
                    : !r.p("status").equals("completed") || !t.optString("cdate").isEmpty();
            boolean others = field.equals("fwdby") || !t.optString("assigntotype").equals("self");
            if (t.optString(field).equals(u.optString("id")) && others && shown) {
                out.add(item(b, t, name(b, t.optString("userid")), due(t)));
            }
        }
        return page(key, out, r.p("offset"));
    }

    /** The 20 items from offset under key, or success "0" when there are none (the lists' empty answer). */
    static JSONObject page(String key, List<JSONObject> items, String offset) {
        JSONArray a = new JSONArray();
        for (int i = Integer.parseInt("0" + offset); i < items.size() && a.length() < 20; i++) {
            a.put(items.get(i));
        }
        return a.length() == 0 ? json("success", "0") : json("success", "1", key, a);
    }

    /** The tasks that user u holds, newest first. */
    static List<JSONObject> mine(Backend b, JSONObject u) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = b.list("tasks");
        for (int i = a.length() - 1; i >= 0; i--) {
            if (a.optJSONObject(i).optString("userid").equals(u.optString("id"))) {
                out.add(a.optJSONObject(i));
            }
        }
        return out;
    }

    static boolean recurring(JSONObject t) {
        return Arrays.asList("daily", "daywise", "monthwise").contains(t.optString("type"));
    }

    /** The day a one-off task is due: its date if datewise, else the day it was made. */
    static String due(JSONObject t) {
        return t.optString("type").equals("datewise") ? t.optString("taskdate") : t.optString("date").substring(0, 10);
    }

    /** Done for good (one-off), or done today (recurring). */
    static boolean done(JSONObject t) {
        return t.optString("status").equals("done") && (!recurring(t) || t.optString("cdate").startsWith(Start.day(0)));
    }

    /** Whether task t falls on day (yyyy-MM-dd). */
    static boolean on(JSONObject t, String day) throws Exception {
        if (day.compareTo(t.optString("date").substring(0, 10)) < 0) {
            return false;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(day));
        int n = c.get(Calendar.DAY_OF_MONTH);
        String nth = n + (n % 10 == 1 && n != 11 ? "st" : n % 10 == 2 && n != 12 ? "nd" : n % 10 == 3 && n != 13 ? "rd" : "th");
        switch (t.optString("type")) {
            case "daily":
                return true;
            case "daywise":
                return Arrays.asList(t.optString("day").split(",")).contains(new SimpleDateFormat("EEEE", Locale.US).format(c.getTime()));
            case "monthwise":
                return Arrays.asList(t.optString("month").split(",")).contains(nth);
            default:
                return due(t).equals(day);
        }
    }

    static String name(Backend b, String id) {
        JSONObject u = b.find("users", "id", id);
        return u == null ? "" : u.optString("name");
    }

    /** Who gave the holder task t: who forwarded it, else who made it for someone else, else "". */
    static String from(Backend b, JSONObject t) {
        if (!t.optString("fwdby").isEmpty()) {
            return name(b, t.optString("fwdby"));
        }
        return t.optString("by").equals(t.optString("userid")) ? "" : name(b, t.optString("by"));
    }

    /** One task as every list sends it, with tfrom and tdate as given. */
    static JSONObject item(Backend b, JSONObject t, String tfrom, String tdate) {
        String cdate = t.optString("cdate");
        return json("tid", t.optString("id"), "tname", t.optString("name"), "tdetail", t.optString("detail"),
                "tfrom", tfrom, "tdate", tdate, "tpriority", t.optString("priority"), "ttype", t.optString("type"),
                "tstatus", done(t) ? "done" : "pending",
                "timage", t.optString("image").isEmpty() ? "" : System.getProperty("sifon.api") + "task_image.php?tid=" + t.optString("id"),
                "tstarttime", t.optString("starttime"), "tendtime", t.optString("endtime"),
                "tmonth", t.optString("month"), "tday", t.optString("day"),
                "tcompletedt", cdate.isEmpty() ? "" : cdate.substring(0, 10), "tcompletetime", cdate.isEmpty() ? "" : cdate.substring(11),
                "tcremarks", t.optString("remarks"), "tcreamrks", t.optString("remarks"), "tcdate", cdate,
                "tcstatus", t.optString("cstatus"));
    }
}
