/*
 * Part of the back-end stand-in (see Backend): customers (list, search, pickers), temporary and
 * permanent registration, edit, the customer form's configuration, transporters, and a customer's
 * visit and order history.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Map;

import static backend.Backend.json;

class Customers {
    /** Rows per page of the paged lists. */
    static final int PAGE = 20;

    static void register(Backend b) {
        // The customer list, 20 rows from offset, with names containing "string".
        b.on("/api/customer_fetch.php", r -> {
            if (b.user(r) == null) {
                return json("success", "0");
            }
            JSONArray page = new JSONArray();
            JSONArray all = matching(b, r.p("string"));
            for (int i = offset(r); i < all.length() && page.length() < PAGE; i++) {
                JSONObject c = all.getJSONObject(i);
                page.put(json("id", c.optString("id"), "name", c.optString("name"),
                        "category", c.optString("category"), "codetype", c.optString("type")));
            }
            return page.length() == 0 ? json("success", "0") : json("success", "1", "data", page);
        });
        // The customer picker of other screens: every matching customer from offset on.
        b.on("/api/customer_view.php", r -> {
            if (b.user(r) == null) {
                return json("success", "0");
            }
            JSONArray rows = new JSONArray();
            JSONArray all = matching(b, r.p("string"));
            for (int i = offset(r); i < all.length(); i++) {
                rows.put(json("id", all.getJSONObject(i).optString("id"), "name", all.getJSONObject(i).optString("name")));
            }
            return rows.length() == 0 ? json("success", "0") : json("success", "1", "data", rows);
        });
        // The state, city and zone pickers of the customer forms.
        b.on("/api/dealer_load.php", r -> {
            if (b.user(r) == null) {
                return json("success", "0");
            }
            return json("success", "1", "state", b.list("states"), "city", b.list("cities"), "zone", b.list("zones"));
        });
        // A temporary customer, with its visiting card and shop photos (the app reads only the HTTP status).
        b.on("/api/customernew_add_temp.php", r -> {
            JSONObject u = b.user(r);
            if (u == null) {
                return 403;
            }
            JSONObject c = json("id", b.nextId("customers"), "type", "temporary", "userid", u.optString("id"), "date", Start.now());
            for (String k : new String[]{"name", "contact_person", "contact_no", "address", "zone", "city", "email",
                    "category", "state", "pincode", "district", "latitude", "longitude"}) {
                Backend.put(c, k, r.p(k));
            }
            saveDocs(r, c);
            b.list("customers").put(c);
            return json("success", "1");
        });
    }

    /** Keeps each uploaded doc_* file on disk and records where, as the row's doc_* value (a file URL). */
    static void saveDocs(Backend.Req r, JSONObject row) throws IOException {
        for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
            if (f.getKey().startsWith("doc_")) {
                File file = new File(uploads(), row.optString("id") + "_" + f.getKey() + "_" + new File(r.p(f.getKey())).getName());
                Files.write(file.toPath(), f.getValue());
                Backend.put(row, f.getKey(), file.toURI().toString());
            }
        }
    }

    private static File uploads;

    /** Where uploaded files are kept for this run. */
    static synchronized File uploads() throws IOException {
        if (uploads == null) {
            uploads = Files.createTempDirectory("sifon-uploads").toFile();
            uploads.deleteOnExit();
        }
        return uploads;
    }

    /** The customers whose name contains text (any case), in store order. */
    static JSONArray matching(Backend b, String text) {
        JSONArray out = new JSONArray();
        JSONArray all = b.list("customers");
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.optJSONObject(i);
            if (c.optString("name").toLowerCase(Locale.ROOT).contains(text.trim().toLowerCase(Locale.ROOT))) {
                out.put(c);
            }
        }
        return out;
    }

    static int offset(Backend.Req r) {
        try {
            return Math.max(0, Integer.parseInt(r.p("offset")));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
