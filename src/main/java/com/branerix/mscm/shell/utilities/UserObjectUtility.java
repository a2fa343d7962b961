/*
 * Keeps the signed-in user's JSON object, encrypted, in a private SharedPreferences file, along
 * with a plain last-login string. setUserObject encrypts the text and commits it, and
 * getUserObject reads, decrypts and parses it back. Every instance opens the same preferences
 * file, so they all see the same stored values.
 */
package com.branerix.mscm.shell.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class to be used for user Object tasks
 */
public class UserObjectUtility {

    private static final String DEBUG_TAG = "Authetication";
    private static final String PREFERENCE = "MSCMAUTHENTICATION";
    private static final String USER_OBJECT_KEY = "userObject";

    private SharedPreferences sharedPref;

    /**
     * getUserObject replaces this on a successful parse. When parsing fails it returns the
     * previous value, which is null on a new instance.
     */
    private JSONObject userObject;

    public UserObjectUtility(Context context) {
        sharedPref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
    }

    public JSONObject getUserObject() {
        try {
            // When no user object has been stored, the fallback string is what gets passed to
            // decrypt.
            String userObjectString = sharedPref.getString(USER_OBJECT_KEY, "DEFAULT"); // userObject key
            userObjectString = EncryptionUtility.decrypt(userObjectString);
            userObject = new JSONObject(userObjectString);
        } catch (JSONException e) {
            Log.e(DEBUG_TAG, "JsonObjectException: " + Arrays.toString(e.getStackTrace()));
        }
        return userObject;
    }

    public void setUserObject(String userObjectString) {
        String encryptedUserObjectString = EncryptionUtility.encrypt(userObjectString);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(USER_OBJECT_KEY, encryptedUserObjectString);
        // commit writes synchronously, so a getUserObject call made right after this sees the new
        // value.
        editor.commit();
    }

    public void setLastLogin(String lastLogin) {
        SharedPreferences.Editor editor = sharedPref.edit();
        // Stored unencrypted under its own key; getLastLogin returns an empty string until this
        // has been called.
        editor.putString("lastLogin", lastLogin);
        editor.commit();
    }

    public String getLastLogin() {
        String lastLogin = sharedPref.getString("lastLogin", "");
        return lastLogin;
    }
}
