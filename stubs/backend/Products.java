/*
 * Part of the back-end stand-in (see Backend): the product scripts (list, add, edit, delete, categories).
 * Uploaded product images are kept in memory and served back at /img/<product id>/<n>.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

import static backend.Backend.json;

class Products {
    /** Images stored so far; numbers each image's address, so a replaced image gets a new one. */
    private static int images;

    static void register(Backend b) {
        b.on("/api/product_category.php", r -> {
            if (b.user(r) == null) {
                return json("success", "0");
            }
            JSONArray cats = b.list("categories"), out = new JSONArray();
            for (int i = 0; i < cats.length(); i++) {
                out.put(json("category", cats.getJSONObject(i).optString("category")));
            }
            return json("success", "1", "data", out);
        });
        b.on("/api/product_view.php", r -> {
            JSONObject u = b.user(r);
            if (u == null) {
                return json("success", "0");
            }
            // Employees see active products only, whatever they ask for.
            String status = u.optString("usertype").equals("admin") ? r.p("status") : "show";
            String search = r.p("string").trim().toLowerCase(Locale.ROOT);
            int offset = Integer.parseInt("0" + r.p("offset")), n = 0;
            JSONArray all = b.list("products"), page = new JSONArray();
            for (int i = 0; i < all.length() && page.length() < 20; i++) {
                JSONObject p = all.getJSONObject(i);
                if ((status.equals("all") || status.equals(p.optString("status")))
                        && p.optString("name").toLowerCase(Locale.ROOT).contains(search) && n++ >= offset) {
                    page.put(json("status", p.optString("status"), "name", p.optString("name"),
                            "qtytype", p.optString("qtytype"), "price", p.optString("price"), "detail", p.optString("detail"),
                            "id", p.optString("id"), "image", p.optString("image"), "image2", p.optString("image2"),
                            "image3", p.optString("image3"), "image4", p.optString("image4"), "gst", p.optString("gst"),
                            "category", p.optString("category")));
                }
            }
            return page.length() == 0 ? json("success", "0") : json("success", "1", "data", page);
        });
        // The two uploads: the app reads only the HTTP status, so a refusal is an error status.
        b.on("/api/product_add.php", r -> {
            JSONObject u = b.user(r);
            if (u == null) {
                return 403;
            }
            JSONObject p = json("id", b.nextId("products"), "userid", u.optString("id"), "date", Start.now());
            save(b, p, r);
            b.list("products").put(p);
            return json("success", "1");
        });
        b.on("/api/product_edit.php", r -> {
            JSONObject p = b.find("products", "id", r.p("id"));
            if (b.user(r) == null || p == null) {
                return 403;
            }
            save(b, p, r);
            return json("success", "1");
        });
        b.on("/api/product_delete.php", r -> {
            JSONArray all = b.list("products");
            for (int i = 0; b.user(r) != null && i < all.length(); i++) {
                if (all.getJSONObject(i).optString("id").equals(r.p("id"))) {
                    all.remove(i);
                    return json("success", "1");
                }
            }
            return json("success", "0");
        });
    }

    /**
     * Puts the form's fields on the product row. Each of image1..image4 is an uploaded file, kept and
     * served at a new address, or the address the row already had (or "" for none). The first image
     * is the row's "image".
     */
    private static void save(Backend b, JSONObject p, Backend.Req r) {
        for (String k : new String[]{"name", "detail", "price", "category", "gst", "qtytype", "status"}) {
            Backend.put(p, k, r.p(k));
        }
        for (int n = 1; n <= 4; n++) {
            String url = r.p("image" + n);
            byte[] bytes = r.files.get("image" + n);
            if (bytes != null) {
                String path = "/img/" + p.optString("id") + "/" + (++images);
                b.on(path, q -> bytes);
                url = "http://127.0.0.1:" + b.port() + path;
            }
            Backend.put(p, n == 1 ? "image" : "image" + n, url);
        }
    }
}
