/*
 * Part of the back-end stand-in (see Backend): company sign-up (plan list, mobile/email and referral id
 * checks, registration) and plan renewal. A signed-up company is a row of "companies" beside the seeded
 * "company"; its admin user carries its id in "company" and logs in with the mobile number as username.
 * A referral id is a company's code. A paid plan needs a payment id and its full price, which Razorpay
 * Checkout can't give here, so only free plans go through. Renewal lifts a plan's expiry, and nothing here
 * can verify a payment, so renew.php always refuses.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import static backend.Backend.json;

class Signup {
    static void register(Backend b) {
        b.on("/api/plan_fetch.php", r -> {
            JSONArray plans = b.list("plans");
            return json("success", plans.length() > 0 ? "1" : "0", "data", plans);
        });
        b.on("/api/extra/user_check.php", r -> json("success", taken(b, r)));
        b.on("/api/ref_check.php", r -> json("success", referrer(b, r.p("refid")) ? "1" : "0"));
        b.on("/api/registration.php", r -> {
            JSONObject plan = b.find("plans", "id", r.p("app_plan"));
            String free = taken(b, r);
            if (!free.equals("1")) {
                return json("success", free);
            }
            if (r.p("name").isEmpty() || r.p("password").isEmpty() || !paid(plan, r)
                    || (!r.p("refid").isEmpty() && !referrer(b, r.p("refid")))) {
                return json("success", "0");
            }
            // Id 1 is the seeded company.
            String id = String.valueOf(b.list("companies").length() + 2);
            JSONObject c = json("id", id, "name", r.p("name"), "code", "REG" + id, "mobile", r.p("mobile"),
                    "email", r.p("email"), "attendance", "Y", "target", "", "about", r.p("name"), "refid", r.p("refid"));
            renew(c, plan, r);
            b.list("companies").put(c);
            b.list("users").put(json("id", b.nextId("users"), "username", r.p("mobile"), "password", r.p("password"),
                    "code", "REG" + id + "001", "name", r.p("name"), "usertype", "admin", "type", "employee",
                    "typec", "", "email", r.p("email"), "mobile", r.p("mobile"), "company", id, "status", "0",
                    "image", "", "token", ""));
            return json("success", "1");
        });
        b.on("/api/renew.php", r -> json("success", "0"));
    }

    /** "2" when the mobile is registered, "3" when the email is, else "1". */
    static String taken(Backend b, Backend.Req r) {
        return b.find("users", "mobile", r.p("mobile")) != null ? "2" : b.find("users", "email", r.p("email")) != null ? "3" : "1";
    }

    static boolean referrer(Backend b, String refid) {
        return b.data.optJSONObject("company").optString("code").equals(refid) || b.find("companies", "code", refid) != null;
    }

    /** Whether plan exists and is free, or was paid in full (a payment id and the plan's price). */
    static boolean paid(JSONObject plan, Backend.Req r) {
        String price = plan == null ? "" : plan.optString("price");
        return plan != null && (price.isEmpty() || price.equals("0")
                || (!r.p("app_tid").isEmpty() && r.p("app_tamount").equals(price)));
    }

    /** Puts company c on plan, running for the plan's days from today. */
    static void renew(JSONObject c, JSONObject plan, Backend.Req r) {
        Backend.put(c, "plan", plan.optString("id"));
        Backend.put(c, "expdate", Start.day(plan.optInt("days")));
        Backend.put(c, "tid", r.p("app_tid"));
        Backend.put(c, "amount", r.p("app_tamount"));
    }
}
