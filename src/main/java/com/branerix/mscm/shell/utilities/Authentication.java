/*
 * Keeps one JSON user object as a string in private shared preferences named MSCMAUTHENTICATION
 * under the key "userObject". The setter stores the given string as-is and commits at once, and
 * the getter parses it again on each call.
 */
package com.branerix.mscm.shell.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to store authentication information
 */

public class Authentication {
    private static final String PREFERENCE = "MSCMAUTHENTICATION";

    private static final String DEBUG_TAG = "Authetication";

    private SharedPreferences sharedPref;
    private Context context;
    private JSONObject userObject;


    public Authentication(Context context){
        this.sharedPref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        this.context = context;
    }

    public JSONObject getUserObject() {
        try
        {
            // When nothing is stored, the default "DEFAULT" is not valid JSON, so the catch logs
            // and the method returns the last parsed object, which is null on a new instance.
            userObject = new JSONObject(sharedPref.getString("userObject", "DEFAULT"));
        } catch (JSONException e)
        {
            LoggerUtility.e(DEBUG_TAG, "JsonObjectException: " + Arrays.toString(e.getStackTrace()), context);
        }
        return this.userObject;

    }

    public void setUserObject(String userRole){
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("userObject", userRole);
        // commit() writes synchronously, so a getUserObject call right after this sees the new
        // value.
        editor.commit();
    }
}
