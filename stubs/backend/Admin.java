/*
 * Part of the back-end stand-in (see Backend): the admin's employees (the company's "users" that are not
 * admins: list, edit, delete), the pickers' departments, designations and shifts, and shift edit and
 * delete. Only an admin's token is answered with success "1". A user names a shift by its "name", so a
 * renamed shift is renamed in its users too.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import static backend.Backend.json;

class Admin {
    static final String[] EMPLOYEE = {"id", "fname", "lname", "department", "designation", "shift", "salary",
            "status", "email", "mobile", "image"};
    static final String[] SHIFT = {"id", "name", "intime", "outtime", "btimestart", "btimeend", "weekoff"};

    static void register(Backend b) {
        b.on("/api/user_view.php", r -> {
            JSONObject admin = admin(b, r);
            if (admin == null) {
                return json("success", "0");
            }
            JSONArray out = new JSONArray();
            JSONArray users = b.list("users");
            for (int i = 0; i < users.length(); i++) {
                if (employee(admin, users.getJSONObject(i))) {
                    out.put(pick(users.getJSONObject(i), EMPLOYEE));
                }
            }
            return json("success", "1", "data", out);
        });
        b.on("/api/user_edit.php", r -> {
            JSONObject admin = admin(b, r);
            JSONObject e = b.find("users", "id", r.p("id"));
            if (admin == null || e == null || !employee(admin, e) || r.p("fname").trim().isEmpty()) {
                return json("success", "0");
            }
            for (String k : new String[]{"fname", "lname", "department", "designation", "shift", "salary", "status",
                    "email", "mobile"}) {
                Backend.put(e, k, r.p(k));
            }
            Backend.put(e, "name", (r.p("fname") + " " + r.p("lname")).trim());
            return json("success", "1");
        });
        b.on("/api/user_delete.php", r -> {
            JSONObject admin = admin(b, r);
            JSONObject e = b.find("users", "id", r.p("id"));
            return json("success", admin != null && e != null && employee(admin, e) && remove(b, "users", r.p("id")) ? "1" : "0");
        });
        b.on("/api/department_view.php", r -> names(b, r, "departments"));
        b.on("/api/designation_view.php", r -> names(b, r, "designations"));
        b.on("/api/shift_view.php", r -> {
            if (admin(b, r) == null) {
                return json("success", "0");
            }
            JSONArray out = new JSONArray();
            JSONArray shifts = b.list("shifts");
            for (int i = 0; i < shifts.length(); i++) {
                out.put(pick(shifts.getJSONObject(i), SHIFT));
            }
            return json("success", "1", "data", out);
        });
        b.on("/api/shift_edit.php", r -> {
            JSONObject s = b.find("shifts", "id", r.p("id"));
            if (admin(b, r) == null || s == null || r.p("name").trim().isEmpty()) {
                return json("success", "0");
            }
            JSONArray users = b.list("users");
            for (int i = 0; i < users.length(); i++) {
                if (users.getJSONObject(i).optString("shift").equals(s.optString("name"))) {
                    Backend.put(users.getJSONObject(i), "shift", r.p("name"));
                }
            }
            Backend.put(s, "name", r.p("name"));
            Backend.put(s, "intime", r.p("timein"));
            Backend.put(s, "outtime", r.p("timeout"));
            Backend.put(s, "btimestart", r.p("breakstart"));
            Backend.put(s, "btimeend", r.p("breakend"));
            Backend.put(s, "weekoff", r.p("weekoff"));
            return json("success", "1");
        });
        b.on("/api/shift_delete.php", r -> json("success", admin(b, r) != null && remove(b, "shifts", r.p("id")) ? "1" : "0"));
    }

    /** The request's user when an admin, else null. */
    static JSONObject admin(Backend b, Backend.Req r) {
        JSONObject u = b.user(r);
        return u != null && u.optString("usertype").equals("admin") ? u : null;
    }

    /** Whether user e is an employee (not an admin) of admin's company. */
    static boolean employee(JSONObject admin, JSONObject e) {
        return !e.optString("usertype").equals("admin") && e.optString("company").equals(admin.optString("company"));
    }

    /** {"success":"1","data":[{"id","name"}...]} from a list of names, for an admin. */
    static JSONObject names(Backend b, Backend.Req r, String list) throws Exception {
        if (admin(b, r) == null) {
            return json("success", "0");
        }
        JSONArray out = new JSONArray();
        JSONArray a = b.list(list);
        for (int i = 0; i < a.length(); i++) {
            out.put(pick(a.getJSONObject(i), "id", "name"));
        }
        return json("success", "1", "data", out);
    }

    /** A copy of row with just keys, each a string ("" where absent). */
    static JSONObject pick(JSONObject row, String... keys) {
        JSONObject o = new JSONObject();
        for (String k : keys) {
            Backend.put(o, k, row.optString(k));
        }
        return o;
    }

    /** Removes the row of list with this id; false when there is none. */
    static boolean remove(Backend b, String list, String id) {
        JSONArray a = b.list(list);
        for (int i = 0; i < a.length(); i++) {
            if (a.optJSONObject(i).optString("id").equals(id)) {
                a.remove(i);
                return true;
            }
        }
        return false;
    }
}
