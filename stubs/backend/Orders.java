/*
 * Part of the back-end stand-in (see Backend): the scripts of one area of the app.
 * Orders: the list by day, date and status, approval, one order's lines, and placing an order
 * through a cart kept per user ("carts"), from the products ("products").
 * An order row: id, otoken, date, userid, ename, cid, cname, status (none/approve/reject), total,
 * qty, and lines (pname, qty, price, totalprice).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import static backend.Backend.json;

class Orders {
    static void register(Backend b) {
        b.on("/api/order_view.php", r -> {
            JSONObject u = b.user(r);
            if (u == null) {
                return json("success", "0");
            }
            String day;
            if (r.p("type").equals("today")) {
                day = Start.day(0);
            } else if (r.p("type").equals("yesterday")) {
                day = Start.day(-1);
            } else {
                String[] mdy = r.p("cdate").split("/");
                day = mdy.length == 3 ? mdy[2] + "-" + mdy[0] + "-" + mdy[1] : "-";
            }
            String status = r.p("status").equals("pending") ? "none" : r.p("status").equals("approved") ? "approve"
                    : r.p("status").equals("rejected") ? "reject" : "";
            boolean admin = u.optString("usertype").equals("admin");
            JSONArray orders = b.list("orders"), rows = new JSONArray();
            int offset = Integer.parseInt("0" + r.p("offset")), n = 0;
            for (int i = orders.length() - 1; i >= 0; i--) {
                JSONObject o = orders.getJSONObject(i);
                if (o.optString("date").startsWith(day) && (status.isEmpty() || status.equals(o.optString("status")))
                        && (admin || o.optString("userid").equals(u.optString("id"))) && n++ >= offset && rows.length() < 20) {
                    rows.put(json("date", o.optString("date"), "ename", o.optString("ename"), "cname", o.optString("cname"),
                            "status", o.optString("status"), "otoken", o.optString("otoken")));
                }
            }
            return rows.length() == 0 ? json("success", "0") : json("success", "1", "data", rows);
        });
        b.on("/api/order_update.php", r -> {
            JSONObject u = b.user(r);
            JSONObject o = b.find("orders", "otoken", r.p("otoken"));
            if (u == null || !u.optString("usertype").equals("admin") || o == null
                    || !(r.p("status").equals("approve") || r.p("status").equals("reject"))) {
                return json("success", "0");
            }
            Backend.put(o, "status", r.p("status"));
            return json("success", "1");
        });
        b.on("/api/order_fetch.php", r -> {
            JSONObject u = b.user(r);
            JSONObject o = b.find("orders", "otoken", r.p("otoken"));
            if (u == null || o == null || !(u.optString("usertype").equals("admin") || o.optString("userid").equals(u.optString("id")))) {
                return json("success", "0");
            }
            return json("success", "1", "data", o.getJSONArray("lines"),
                    "total", new JSONArray().put(json("tprice", o.optString("total"), "tqty", o.optString("qty"))));
        });
        b.on("/api/order_category.php", r -> {
            if (b.user(r) == null) {
                return json("success", "0");
            }
            JSONArray products = b.list("products"), rows = new JSONArray();
            java.util.Set<String> seen = new java.util.LinkedHashSet<>();
            for (int i = 0; i < products.length(); i++) {
                JSONObject p = products.getJSONObject(i);
                if (p.optString("status").equals("show") && seen.add(p.optString("category"))) {
                    rows.put(json("category", p.optString("category")));
                }
            }
            return rows.length() == 0 ? json("success", "0") : json("success", "1", "data", rows);
        });
        b.on("/api/order_product.php", r -> {
            if (b.user(r) == null) {
                return json("success", "0");
            }
            JSONArray products = b.list("products"), rows = new JSONArray();
            for (int i = 0; i < products.length(); i++) {
                JSONObject p = products.getJSONObject(i);
                if (p.optString("status").equals("show") && p.optString("category").equals(r.p("category"))) {
                    rows.put(json("id", p.optString("id"), "name", p.optString("name"), "price", p.optString("price"),
                            "image", p.optString("image")));
                }
            }
            return rows.length() == 0 ? json("success", "0") : json("success", "1", "data", rows);
        });
        b.on("/api/order_tadd.php", r -> {
            JSONObject u = b.user(r);
            JSONObject p = b.find("products", "id", r.p("pid"));
            int qty = r.p("qty").matches("[0-9]{1,6}") ? Integer.parseInt(r.p("qty")) : 0;
            if (u == null || p == null || qty <= 0) {
                return json("success", "0");
            }
            b.list("carts").put(json("id", b.nextId("carts"), "userid", u.optString("id"), "pid", p.optString("id"),
                    "model", p.optString("name"), "qty", qty, "price", p.optString("price"),
                    "total", amount(qty * Double.parseDouble(p.optString("price")))));
            return json("success", "1");
        });
        b.on("/api/order_tfetch.php", r -> {
            JSONObject u = b.user(r);
            if (u == null) {
                return json("success", "0");
            }
            JSONArray cart = b.list("carts"), rows = new JSONArray();
            for (int i = 0; i < cart.length(); i++) {
                JSONObject c = cart.getJSONObject(i);
                if (c.optString("userid").equals(u.optString("id"))) {
                    rows.put(json("id", c.optString("id"), "model", c.optString("model"), "qty", c.optString("qty"),
                            "total", c.optString("total")));
                }
            }
            return rows.length() == 0 ? json("success", "0") : json("success", "1", "data", rows);
        });
        b.on("/api/order_tdelete.php", r -> {
            JSONObject u = b.user(r);
            JSONArray cart = b.list("carts");
            for (int i = 0; u != null && i < cart.length(); i++) {
                JSONObject c = cart.getJSONObject(i);
                if (c.optString("id").equals(r.p("id")) && c.optString("userid").equals(u.optString("id"))) {
                    cart.remove(i);
                    return json("success", "1");
                }
            }
            return json("success", "0");
        });
        b.on("/api/order_add.php", r -> {
            JSONObject u = b.user(r);
            JSONObject customer = b.find("customers", "id", r.p("cid"));
            if (u == null || customer == null) {
                return json("success", "0");
            }
            JSONArray cart = b.list("carts"), rest = new JSONArray(), lines = new JSONArray();
            double total = 0;
            int qty = 0;
            for (int i = 0; i < cart.length(); i++) {
                JSONObject c = cart.getJSONObject(i);
                if (c.optString("userid").equals(u.optString("id"))) {
                    lines.put(json("pname", c.optString("model"), "qty", c.optString("qty"), "price", c.optString("price"),
                            "totalprice", c.optString("total")));
                    total += Double.parseDouble(c.optString("total"));
                    qty += Integer.parseInt(c.optString("qty"));
                } else {
                    rest.put(c);
                }
            }
            if (lines.length() == 0) {
                return json("success", "0");
            }
            Backend.put(b.data, "carts", rest);
            String id = b.nextId("orders");
            b.list("orders").put(json("id", id, "otoken", "ORD" + id, "date", Start.now(), "userid", u.optString("id"),
                    "ename", u.optString("name"), "cid", customer.optString("id"), "cname", customer.optString("name"),
                    "status", "none", "total", amount(total), "qty", qty, "lines", lines));
            return json("success", "1", "otoken", "ORD" + id);
        });
    }

    /** An amount as the scripts print it: no decimals when whole. */
    static String amount(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format(java.util.Locale.ROOT, "%.2f", v);
    }
}
