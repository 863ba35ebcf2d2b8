/*
 * Part of the back-end stand-in (see Backend): the scripts of one area of the app, the web pages the
 * app shows in a WebView (GETs on the /my/ base with the user's token and id) and profile.php.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;

import static backend.Backend.json;

class Pages {
    static void register(Backend b) {
        // Outstanding amounts by customer, each linking to that customer's bills.
        b.on("/my/app_outstanding.php", r -> {
            JSONObject u = b.user(r);
            if (u == null) {
                return expired();
            }
            JSONArray rows = Leaves.mine(b, "outstanding", u);
            StringBuilder s = new StringBuilder("<table>");
            double total = 0;
            if (r.p("customer").isEmpty()) {
                java.util.Map<String, Double> byCustomer = new java.util.LinkedHashMap<>();
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject o = rows.getJSONObject(i);
                    byCustomer.merge(o.optString("customer"), o.optDouble("amount", 0), Double::sum);
                }
                for (java.util.Map.Entry<String, Double> e : byCustomer.entrySet()) {
                    s.append("<tr><td><a href=\"").append(link(r, "app_outstanding.php", "customer=" + URLEncoder.encode(e.getKey(), "UTF-8")))
                            .append("\">").append(esc(e.getKey())).append("</a></td><td>").append(money(e.getValue())).append("</td></tr>");
                    total += e.getValue();
                }
            } else {
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject o = rows.getJSONObject(i);
                    if (o.optString("customer").equals(r.p("customer"))) {
                        s.append("<tr><td>").append(esc(o.optString("bill"))).append("</td><td>").append(esc(o.optString("date")))
                                .append("</td><td>").append(money(o.optDouble("amount", 0))).append("</td></tr>");
                        total += o.optDouble("amount", 0);
                    }
                }
            }
            s.append("<tr><th>Total</th><th>").append(money(total)).append("</th></tr></table>");
            return page(r.p("customer").isEmpty() ? "Outstanding" : "Outstanding: " + esc(r.p("customer")), s.toString());
        });
        // The company's documents, each linking to its own page.
        b.on("/my/app_pdf.php", r -> {
            JSONObject u = b.user(r);
            if (u == null) {
                return expired();
            }
            JSONObject doc = b.find("documents", "id", r.p("id"));
            if (doc != null) {
                return page(esc(doc.optString("title")), "<p>" + esc(doc.optString("date")) + "</p><p>" + esc(doc.optString("text")) + "</p>");
            }
            StringBuilder s = new StringBuilder("<ul>");
            JSONArray docs = b.list("documents");
            for (int i = 0; i < docs.length(); i++) {
                JSONObject o = docs.getJSONObject(i);
                s.append("<li><a href=\"").append(link(r, "app_pdf.php", "id=" + o.optString("id"))).append("\">")
                        .append(esc(o.optString("title"))).append("</a> ").append(esc(o.optString("date"))).append("</li>");
            }
            return page("Documents", s.append("</ul>").toString());
        });
        // The user's customers, with a number to call: the mobile, else the contact number, else the WhatsApp number.
        b.on("/my/app_crm.php", r -> {
            JSONObject u = b.user(r);
            if (u == null) {
                return expired();
            }
            JSONArray rows = Leaves.mine(b, "customers", u);
            StringBuilder s = new StringBuilder("<table>");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject o = rows.getJSONObject(i);
                String tel = "";
                for (String k : new String[]{"mobile", "contact_no", "whatsapp"}) {
                    tel = tel.isEmpty() ? esc(o.optString(k)) : tel;
                }
                s.append("<tr><td>").append(esc(o.optString("name"))).append("</td><td><a href=\"tel:").append(tel)
                        .append("\">").append(tel).append("</a></td></tr>");
            }
            return page("CRM", s.append("</table>").toString());
        });
        // The user's complaints and where each stands.
        b.on("/my/app_complain.php", r -> {
            JSONObject u = b.user(r);
            if (u == null) {
                return expired();
            }
            JSONArray rows = Leaves.mine(b, "complaints", u);
            StringBuilder s = new StringBuilder("<table>");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject o = rows.getJSONObject(i);
                s.append("<tr><td>").append(esc(o.optString("date"))).append("</td><td>").append(esc(o.optString("customer")))
                        .append("</td><td>").append(esc(o.optString("subject"))).append("</td><td>").append(esc(o.optString("status")))
                        .append("</td></tr>");
            }
            return page("Complaints", s.append("</table>").toString());
        });
        // Today's work: the day's rows of the user (an admin: of everyone) in each list.
        b.on("/my/app_work.php", r -> {
            JSONObject u = b.user(r);
            if (u == null) {
                return expired();
            }
            String owner = u.optString("usertype").equals("admin") ? null : u.optString("id");
            StringBuilder s = new StringBuilder("<p>" + Start.day(0) + "</p><table>");
            String[][] lists = {{"attendance", "Attendance"}, {"visits", "Visits"}, {"orders", "Orders"}, {"payments", "Payments"}};
            for (String[] l : lists) {
                s.append("<tr><td>").append(l[1]).append("</td><td>").append(Start.count(b, l[0], Start.day(0), owner)).append("</td></tr>");
            }
            return page("Daily Work", s.append("</table>").toString());
        });
        // The token's user's details.
        b.on("/api/profile.php", r -> {
            JSONObject u = b.user(r);
            if (u == null) {
                return json("success", "0");
            }
            return json("success", "1", "data", new JSONArray().put(json("name", u.optString("name"), "code", u.optString("code"),
                    "email", u.optString("email"), "mobile", u.optString("mobile"), "department", u.optString("department"),
                    "designation", u.optString("designation"), "shift", u.optString("shift"))));
        });
    }

    /** A page of the same script, keeping the request's token and user id. */
    static String link(Backend.Req r, String script, String query) throws Exception {
        return script + "?token=" + URLEncoder.encode(r.p("token"), "UTF-8") + "&uid=" + URLEncoder.encode(r.p("uid"), "UTF-8")
                + "&" + query + "&redirect=app";
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    static String expired() {
        return page("Session expired", "<p>Please log in again.</p>");
    }

    static String money(double v) {
        return "\u20B9 " + (v == Math.floor(v) ? String.valueOf((long) v) : String.format(java.util.Locale.ROOT, "%.2f", v));
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
