/*
 * Keeps the signed-in user's session, a pending registration, a device token and two expiry
 * strings in one private SharedPreferences file named "sessionmanager". Every instance opens the
 * same file, so values one instance writes are seen by any other instance, and callers such as
 * Splash create a new instance for each read. create_session stores the login fields and raises
 * the login flag. getUserDetails reads them back as strings. logoutUser asks the server to end the
 * session, then wipes the file and opens LogRegact.
 */
package com.cynemex.sifon;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class Sessionmanager {
    private static final String PREF_NAME = "sessionmanager";
    private SharedPreferences pref;
    private Context context;
    private SharedPreferences.Editor editor;
    /**
     * These are the preference keys. user_name maps to the string "code" and user_code maps to
     * "name", so writers and readers must use these constants rather than literal key strings to
     * stay matched.
     */
    static final String user_id = "userid";
    static final String user_name = "code";
    static final String user_code = "name";
    static final String IS_LOGIN = "IsLoggedIn";
    static final String user_type = "usertype";
    static final String type = "type";
    static final String type_c = "typec";
    static final String user_token = "usertoken";
    static final String user_company = "usercompany";
    static final String user_email = "useremail";
    static final String user_mobile = "usermobile";
    /**
     * One editor is created here and reused by every write in the class; the annotation silences
     * the lint check for an edit() that is not committed in the same place.
     */
    @SuppressLint("CommitPrefEdits")
    public Sessionmanager(Context context) {
        this.context = context;
        pref = this.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * Saves the sign-up fields. The "name" key is the same string as user_code, so this method and
     * create_session overwrite each other's value.
     */
    public void storereg_details(String name, String mobile, String email, String pass, String refid){
        editor.putString("name", name);
        editor.putString("mobile", mobile);
        editor.putString("email", email);
        editor.putString("pass", pass);
        editor.putString("refid", refid);
        editor.apply();
    }

    /**
     * Returns name, mobile, email, pass and refid in that order, each "" if never stored.
     */
    public String[] getreg_details() {
        String details[] = new String[]{pref.getString("name", ""),pref.getString("mobile", ""),pref.getString("email", ""),pref.getString("pass", ""),pref.getString("refid", "")};
        return details;
    }

    /**
     * Writes every argument and sets IS_LOGIN to true in a single apply(), which updates memory at
     * once and disk in the background. Because the keys are crossed, the name argument is stored
     * under key "code" and the code argument under key "name".
     */
    public void create_session( String userid, String name, String code, String usertype, String typeValue, String typec, String token, String company, String email, String mobile) {
        editor.putString(user_id, userid);
        editor.putString(user_code, code);
        editor.putString(user_name, name);
        editor.putString(user_type, usertype);
        editor.putString(type, typeValue);
        editor.putString(type_c, typec);
        editor.putString(user_token, token);
        editor.putString(user_company, company);
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(user_email, email);
        editor.putString(user_mobile, mobile);
        editor.apply();
    }

    /**
     * Builds a fresh map of the ten session strings plus IS_LOGIN. A missing value comes back as
     * "" rather than null, and the flag is turned into the text "true" or "false", so callers test
     * it with equals("true").
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> items = new HashMap<String, String>();
        items.put(user_id, pref.getString(user_id, ""));
        items.put(user_name, pref.getString(user_name, ""));
        items.put(user_code, pref.getString(user_code, ""));
        items.put(user_type, pref.getString(user_type, ""));
        items.put(type, pref.getString(type, ""));
        items.put(type_c, pref.getString(type_c, ""));
        items.put(user_token, pref.getString(user_token, ""));
        items.put(user_company, pref.getString(user_company, ""));
        items.put(user_email, pref.getString(user_email, ""));
        items.put(user_mobile, pref.getString(user_mobile, ""));

        if(pref.getBoolean(IS_LOGIN, false)){
            items.put(IS_LOGIN, "true");
        }else{
            items.put(IS_LOGIN, "false");
        }
        return items;
    }

    /**
     * Shows a progress dialog that cannot be cancelled, then POSTs the token, user id, code and
     * the packagename string resource to Api.logout through the shared request queue.
     */
    public void logoutUser(){
        final ProgressDialog pd=new ProgressDialog(context);
        pd.setCancelable(false);
        pd.setTitle("Logging Out");
        pd.show();

        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, Api.logout,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Only a successful reply clears the stored preferences and reopens
                        // LogRegact. NEW_TASK lets the activity start from a context that is not
                        // an activity.
                        pd.dismiss();
                        editor.clear();
                        editor.commit();
                        editor.putBoolean(IS_LOGIN, false);
                        Intent intent = new Intent(context,LogRegact.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server error only the dialog is closed, so the session
                        // stays stored.
                        pd.dismiss();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params = new HashMap<>();
                params.put("token", new Sessionmanager(context).getUserDetails().get(Sessionmanager.user_token));
                params.put("uid",new Sessionmanager(context).getUserDetails().get(Sessionmanager.user_id));
                params.put("code",new Sessionmanager(context).getUserDetails().get(Sessionmanager.user_code));
                params.put("p",context.getString(R.string.packagename));
                return params;
            }
        };
        Singleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    public void savedevicetoken(String token){
        editor.putString("devicetoken",token);
        editor.apply();
    }

    /**
     * Stores two expiry strings under "expirys" and "expiryu"; getexpiry returns them in that
     * order, each "" when absent.
     */
    public void setexpiry(String s, String m){
        editor.putString("expirys", s);
        editor.putString("expiryu", m);
        editor.apply();
    }

    public String[] getexpiry(){
        String abc[] = new String[]{pref.getString("expirys",""),pref.getString("expiryu","")};
        return abc;
    }

}
