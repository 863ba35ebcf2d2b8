/*
 * Part of the back-end stand-in (see Backend): the scripts of one area of the app, leave (apply, list,
 * approve or reject) and claims (list).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import static backend.Backend.json;

class Leaves {
    static void register(Backend b) {
        // Leaves, newest first, 20 a page from offset: an admin sees everyone's, others their own.
        b.on("/api/leave_view.php", r -> {
            JSONObject u = b.user(r);
            if (u == null) {
                return json("success", "0");
            }
            JSONArray mine = mine(b, "leaves", u);
            JSONArray data = new JSONArray();
            int offset = Integer.parseInt("0" + r.p("offset"));
            for (int i = mine.length() - 1 - offset; i >= 0 && data.length() < 20; i--) {
                JSONObject l = mine.getJSONObject(i);
                data.put(json("id", l.optString("id"), "name", l.optString("name"), "type", l.optString("type"),
                        "reason", l.optString("reason"), "fromdate", l.optString("fromdate"), "todate", l.optString("todate"),
                        "fromtime", l.optString("fromtime"), "totime", l.optString("totime"), "status", l.optString("status"),
                        "apremarks", l.optString("apremarks"), "approvalby", l.optString("approvalby"),
                        "approvaldate", l.optString("approvaldate"), "appdate", l.optString("date"), "url", ""));
            }
            return data.length() == 0 ? json("success", "2") : json("success", "1", "data", data);
        });
        // A new leave, pending ("none"); "4" when the user already has a leave from that date that was
        // not rejected. The photo's file name is kept; its bytes are not served back.
        b.on("/api/leave_add.php", r -> {
            JSONObject u = b.user(r);
            if (u == null || r.p("type").isEmpty() || r.p("fromdate").isEmpty() || !r.files.containsKey("img")) {
                return json("success", "0");
            }
            JSONArray leaves = b.list("leaves");
            for (int i = 0; i < leaves.length(); i++) {
                JSONObject l = leaves.getJSONObject(i);
                if (l.optString("userid").equals(u.optString("id")) && l.optString("fromdate").equals(r.p("fromdate"))
                        && !l.optString("status").equals("reject")) {
                    return json("success", "4");
                }
            }
            leaves.put(json("id", b.nextId("leaves"), "userid", u.optString("id"), "name", u.optString("name"),
                    "type", r.p("type"), "reason", r.p("reason"), "fromdate", r.p("fromdate"), "todate", r.p("todate"),
                    "fromtime", r.p("fromtime"), "totime", r.p("totime"), "status", "none", "apremarks", "",
                    "approvalby", "", "approvaldate", "", "date", Start.now(), "img", r.p("img")));
            return json("success", "1");
        });
        // An admin approves or rejects a pending leave.
        b.on("/api/leave_approval.php", r -> {
            r.params.put("uid", r.p("eid"));
            JSONObject u = b.user(r);
            JSONObject l = b.find("leaves", "id", r.p("id"));
            if (u == null || !u.optString("usertype").equals("admin") || l == null || !l.optString("status").equals("none")
                    || !(r.p("status").equals("approve") || r.p("status").equals("reject"))) {
                return json("success", "0");
            }
            Backend.put(l, "status", r.p("status"));
            Backend.put(l, "apremarks", r.p("remark"));
            Backend.put(l, "approvalby", u.optString("name"));
            Backend.put(l, "approvaldate", Start.day(0));
            return json("success", "1");
        });
        // Claims, newest first: an admin sees all (what the dashboard counts), others their own.
        b.on("/api/claim_view.php", r -> {
            JSONObject u = b.user(r);
            if (u == null) {
                return json("success", "0");
            }
            JSONArray mine = mine(b, "claims", u);
            JSONArray data = new JSONArray();
            for (int i = mine.length() - 1; i >= 0; i--) {
                JSONObject c = mine.getJSONObject(i);
                JSONObject owner = b.find("users", "id", c.optString("userid"));
                data.put(json("id", c.optString("id"), "name", owner == null ? "" : owner.optString("name"),
                        "type", c.optString("type"), "amount", c.optString("amount"), "date", c.optString("date"),
                        "remarks", c.optString("remarks")));
            }
            return data.length() == 0 ? json("success", "2") : json("success", "1", "data", data);
        });
    }

    /** The rows of list that user may see: all for an admin, else those with the user's "userid". */
    static JSONArray mine(Backend b, String list, JSONObject user) {
        JSONArray all = b.list(list);
        if (user.optString("usertype").equals("admin")) {
            return all;
        }
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.optJSONObject(i).optString("userid").equals(user.optString("id"))) {
                out.put(all.optJSONObject(i));
            }
        }
        return out;
    }
}
