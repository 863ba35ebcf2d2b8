/*
 * Part of the back-end stand-in (see Backend): customers (list, search, pickers), temporary and
 * permanent registration, edit, the customer form's configuration, transporters, and a customer's
 * visit and order history.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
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
    /** The fields of each step of the customer form, as the configuration scripts name them. */
    static final String[] COMPANY = {"state", "city", "pincode", "district", "firmtype", "ownername", "whatsapp", "mobile",
            "birthdate", "annivarsarydate", "partnername", "partner2_contactno", "partner2_whatsappno", "partner2_birthdate",
            "partner2_aniversarydate", "zone", "category", "address", "email"};
    static final String[] BANK = {"panno", "aadharcard_number", "gstin", "bankname", "bank_city", "bankholdername",
            "bank_accno", "ifsccode"};
    static final String[] ADDITIONAL = {"openingdate", "shopetype", "reference1", "reference2", "cheque_number", "remarks",
            "transport_list", "contactlist"};
    /**
     * A stored customer's fields (as customernew_view names them) and the parameters that
     * customernew_add and customernew_edit send them as.
     */
    static final String[][] FIELDS = {
            {"name", "name", "name"}, {"category", "category", "category"}, {"zone", "zone", "zone"},
            {"city", "city", "city"}, {"district", "district", "district"}, {"state", "state", "state"},
            {"pincode", "pincode", "pincode"}, {"email", "email", "email"}, {"address", "address", "address"},
            {"firmtype", "firmtype", "firmtype"}, {"ownername", "oname", "oname"}, {"whatsapp", "whatsappno", "whatsappno"},
            {"alternateno", "alternateno", "alternateno"}, {"birthdate", "birthdate", "bitrthdate"},
            {"annivarsarydate", "aniversarydate", "anniversarydate"}, {"partnername", "pname", "pname"},
            {"partner2_whatsappno", "pwhatsappno", "pwhatsappno"}, {"partner2_alternateno", "palternateno", "palternateno"},
            {"partner2_birthdate", "pbirthdate", "pbirthdate"}, {"partner2_aniversarydate", "panniversarydate", "panniversarydate"},
            {"panno", "pan", "pan"}, {"aadharcard_number", "aadhar", "aadhar"}, {"gstin", "gst", "gst"},
            {"bankname", "bankname", "bankname"}, {"bank_city", "bankcity", "bankcity"},
            {"bankholdername", "bankholdername", "bankholdername"}, {"bank_accno", "bankaccountno", "bankaccountno"},
            {"ifsccode", "ifsc", "ifsc"}, {"openingdate", "openingdate", "openingdate"}, {"shopetype", "shoptype", "shoptype"},
            {"reference1", "reference1", "reference1"}, {"reference2", "reference2", "reference2"},
            {"creditlimit", "creditlimit", "creditlimit"}, {"cheque_number", "chequeno", "chequeno"},
            {"remarks", "remarks", "remarks"}, {"latitude", "latitude", "latitude"}, {"longitude", "longitude", "longitude"}};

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
        registerForm(b);
        registerEdit(b);
        registerHistory(b);
    }

    static void registerForm(Backend b) {
        // Which fields of the customer form are required (key + "r") and shown (key): "yes" unless
        // the store's customerform lists the flag as optional or the field as hidden.
        b.on("/api/customer_configration_company.php", r -> flags(b, r, COMPANY));
        b.on("/api/customer_configration_bank.php", r -> flags(b, r, BANK));
        b.on("/api/customer_configration_aditional.php", r -> flags(b, r, ADDITIONAL));
        b.on("/api/customer_configration_document.php", r -> b.user(r) == null ? json("success", "0")
                : json("success", "1", "data", b.data.getJSONObject("customerform").getJSONArray("documents")));
        b.on("/api/transport_view.php", r -> b.user(r) == null ? json("success", "0") : json("success", "1", "transport", transporters(b)));
        b.on("/api/transport_add.php", r -> {
            JSONObject u = b.user(r);
            if (u == null || r.p("name").trim().isEmpty() || !r.p("mobile").matches("[0-9]{10}")) {
                return json("success", "0");
            }
            b.list("transporters").put(json("id", b.nextId("transporters"), "name", r.p("name").trim(), "mobile", r.p("mobile"),
                    "address", r.p("address"), "userid", u.optString("id")));
            return json("success", "1", "transport", transporters(b));
        });
        // A permanent customer with the four steps' fields and documents (the app reads only the HTTP status).
        b.on("/api/customernew_add.php", r -> {
            JSONObject u = b.user(r);
            if (u == null) {
                return 403;
            }
            if (r.p("name").trim().isEmpty()) {
                return 400;
            }
            JSONObject c = json("id", b.nextId("customers"), "type", "permanent", "userid", u.optString("id"), "date", Start.now());
            fill(b, r, c, 1);
            b.list("customers").put(c);
            return json("success", "1");
        });
    }

    static void registerEdit(Backend b) {
        // One customer for the four edit steps: its fields and its documents (with where each is kept, if uploaded).
        b.on("/api/customernew_view.php", r -> {
            JSONObject c = b.find("customers", "id", r.p("id"));
            if (b.user(r) == null || c == null) {
                return json("success", "0");
            }
            JSONObject d = new JSONObject();
            for (String[] f : FIELDS) {
                Backend.put(d, f[0], c.optString(f[0]));
            }
            for (String k : new String[]{"contactlist", "transportlist", "transportlistid"}) {
                Backend.put(d, k, c.optString(k));
            }
            JSONArray doc = new JSONArray();
            JSONArray documents = b.data.getJSONObject("customerform").getJSONArray("documents");
            for (int i = 0; i < documents.length(); i++) {
                JSONObject conf = documents.getJSONObject(i);
                doc.put(json("title", conf.optString("title"), "required", conf.optString("required"),
                        "url", c.optString(conf.optString("key")), "drawable", conf.optString("drawable"), "key", conf.optString("key")));
            }
            return json("success", "1", "data", new JSONArray().put(d), "doc", doc);
        });
        // The edited customer, made permanent (the app reads only the HTTP status).
        b.on("/api/customernew_edit.php", r -> {
            JSONObject c = b.find("customers", "id", r.p("id"));
            if (b.user(r) == null) {
                return 403;
            }
            if (c == null) {
                return 404;
            }
            Backend.put(c, "type", "permanent");
            fill(b, r, c, 2);
            return json("success", "1");
        });
        b.on("/api/customer_location_update.php", r -> {
            JSONObject c = b.find("customers", "id", r.p("id"));
            if (b.user(r) == null || c == null || r.p("lat").isEmpty() || r.p("long").isEmpty()) {
                return json("success", "0");
            }
            Backend.put(c, "latitude", r.p("lat"));
            Backend.put(c, "longitude", r.p("long"));
            return json("success", "1");
        });
    }

    static void registerHistory(Backend b) {
        // A customer's visits and orders (rows of "visits" and "orders" whose customerid is cid), 20 from offset.
        b.on("/api/customer_visit.php", r -> history(b, r, "visits"));
        b.on("/api/customer_order.php", r -> history(b, r, "orders"));
    }

    static JSONObject history(Backend b, Backend.Req r, String list) throws JSONException {
        JSONObject c = b.find("customers", "id", r.p("cid"));
        if (b.user(r) == null || c == null) {
            return json("success", "0");
        }
        JSONArray page = new JSONArray();
        JSONArray all = b.list(list);
        for (int i = 0, n = 0; i < all.length() && page.length() < PAGE; i++) {
            JSONObject row = all.getJSONObject(i);
            if (!row.optString("customerid", row.optString("cid")).equals(c.optString("id")) || n++ < offset(r)) {
                continue;
            }
            JSONObject by = b.find("users", "id", row.optString("userid"));
            String user = by == null ? "" : by.optString("name");
            page.put(list.equals("visits")
                    ? json("uname", user, "cname", c.optString("name"), "date", row.optString("date"), "lat", row.optString("lat"),
                            "long", row.optString("long"), "remarks", row.optString("remarks"), "image", row.optString("image"))
                    : json("date", row.optString("date"), "ename", user, "cname", c.optString("name"),
                            "status", row.optString("status", "none"), "otoken", row.optString("otoken", row.optString("id"))));
        }
        return page.length() == 0 ? json("success", "0") : json("success", "1", "data", page);
    }

    static JSONObject flags(Backend b, Backend.Req r, String[] fields) throws JSONException {
        if (b.user(r) == null) {
            return json("success", "0");
        }
        JSONObject form = b.data.getJSONObject("customerform");
        JSONObject f = new JSONObject();
        for (String k : fields) {
            boolean hidden = has(form.getJSONArray("hidden"), k);
            // A hidden field is also optional, or it would block the step.
            Backend.put(f, k + "r", hidden || has(form.getJSONArray("optional"), k + "r") ? "no" : "yes");
            Backend.put(f, k, hidden ? "no" : "yes");
        }
        return json("success", "1", "data", new JSONArray().put(f));
    }

    static boolean has(JSONArray a, String value) {
        for (int i = 0; i < a.length(); i++) {
            if (value.equals(a.optString(i))) {
                return true;
            }
        }
        return false;
    }

    static JSONArray transporters(Backend b) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray all = b.list("transporters");
        for (int i = 0; i < all.length(); i++) {
            out.put(json("id", all.getJSONObject(i).optString("id"), "name", all.getJSONObject(i).optString("name")));
        }
        return out;
    }

    /**
     * Stores what customernew_add (column 1) or customernew_edit (column 2) sent into a customer
     * row: the fields, the uploaded documents, the new contacts (comma-joined lists) and the picked
     * transporters (comma-joined ids).
     */
    static void fill(Backend b, Backend.Req r, JSONObject c, int column) throws Exception {
        for (String[] f : FIELDS) {
            Backend.put(c, f[0], r.p(f[column]));
        }
        saveDocs(r, c);
        if (!r.p("conname").isEmpty()) {
            String[] dept = r.p("condept").split(",", -1), name = r.p("conname").split(",", -1);
            String[] mobile = r.p("conmobile").split(",", -1), email = r.p("conemail").split(",", -1);
            JSONArray contacts = new JSONArray();
            for (int i = 0; i < name.length; i++) {
                contacts.put(json("department", at(dept, i), "name", name[i], "mobile", at(mobile, i), "email", at(email, i)));
            }
            Backend.put(c, "contactlist", contacts.toString());
        }
        if (!r.p("transportname").isEmpty()) {
            StringBuilder names = new StringBuilder();
            for (String id : r.p("transportname").split(",")) {
                JSONObject t = b.find("transporters", "id", id);
                names.append(names.length() == 0 ? "" : ",").append(t == null ? id : t.optString("name"));
            }
            Backend.put(c, "transportlistid", r.p("transportname"));
            Backend.put(c, "transportlist", names.toString());
        }
    }

    static String at(String[] a, int i) {
        return i < a.length ? a[i] : "";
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
