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
import java.util.Arrays;
import java.util.Base64;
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
        b.on("/api/task_image.php", r -> {
            JSONObject t = b.find("tasks", "id", r.p("tid"));
            return t == null || t.optString("imagedata").isEmpty() ? (Object) 404
                    : Base64.getDecoder().decode(t.optString("imagedata"));
        });
    }
}
