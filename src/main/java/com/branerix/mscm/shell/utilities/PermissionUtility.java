/*
 * Checks and requests storage permissions and keeps permission-related flags in one shared
 * preferences file. The checks treat API 33 and above as always permitted; below that they ask the
 * platform whether the permission is granted. checkWriteExternalPermission requests the write
 * permission only when its check fails. The notify flags and the permission state are plain stored
 * values that callers set and read, with defaults applied when nothing has been saved.
 */
package com.branerix.mscm.shell.utilities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Container class for all the permission love MSCM needs
 */

public class PermissionUtility {

    private PermissionUtility() {
        //hide constructor
    }

    private static final String PREFERENCE = "MSCMPERMISSION";
    private static final String SP_TAG_PERMISSION_STATE = "PERMISSIONSTATE";
    private static final String SP_TAG_NOTIFY_USER = "NOTIFYUSER";
    private static final String SP_TAG_NOTIFY_SHOW = "NOTIFYSHOW";
    /**
     * Allowed stored states; setPermissionState maps any value outside 200 to 203 to 200.
     */
    public static final int STATE_PERMISSION_DO_REQUEST = 200;
    public static final int STATE_PERMISSION_DENIED_ONCE = 201;
    public static final int STATE_PERMISSION_DENIED_DEFINITELY = 202;
    public static final int STATE_PERMISSION_ALLOWED = 203;

    public static final int VERSION_CODE_TIRAMISU = Build.VERSION_CODES.TIRAMISU;

    /**
     * Request code passed to requestPermissions so that the result callback can tell which request
     * it is answering.
     */
    public static final int REQUEST_CODE_WRITE_EXTRENAL = 10000;
    public static final int REQUEST_CODE_INTERNET = 10001;
    public static final int REQUEST_CODE_VIBRATE = 10002;
    public static final int REQUEST_CODE_ACCESS_NETWORK_STATE = 10003;
    public static final int REQUEST_CODE_ACCESS_WIFI_STATE = 10004;
    public static final int REQUEST_CODE_KILL_BACKGROUND_PROCESSES = 10005;
    public static final int REQUEST_CODE_READ_EXTERNAL = 10006;


    public static void checkWriteExternalPermission(Context context) {
        if(!isPermittedToWriteExternal(context)) {
            String[] reqPermissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            };
            // The context must be an Activity, since it is cast for the request.
            ActivityCompat.requestPermissions((Activity) context, reqPermissions, REQUEST_CODE_WRITE_EXTRENAL);
        }
    }

    public static boolean isPermittedToWriteExternal(Context context) {
        int WEperm = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // From API 33 this returns true whatever the grant result, so no write request is made
        // there.
        return (Build.VERSION.SDK_INT >= VERSION_CODE_TIRAMISU) || (WEperm == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean isPermittedToReadExternal(Context context) {
        int REperm = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        return (Build.VERSION.SDK_INT >= VERSION_CODE_TIRAMISU) || (REperm == PackageManager.PERMISSION_GRANTED);
    }

    public static void setNotifyUser(Context context, boolean notify) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SP_TAG_NOTIFY_USER, notify);
        editor.commit();
    }

    /**
     * Use this method to determine if notifyUser is true or false
     *
     * @param context the context
     * @return boolean flag whether Error message should be displayed or not
     */
    public static boolean shouldNotifyUser(Context context) {
        SharedPreferences sp = context.getSharedPreferences
                (PREFERENCE, Context.MODE_PRIVATE);

        // Defaults to true, so the user is notified until this is set to false.
        return sp.getBoolean(SP_TAG_NOTIFY_USER, true);
    }


    public static void setNotifyShowing(Context context, boolean notify) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SP_TAG_NOTIFY_SHOW, notify);
        editor.commit();
    }

    public static boolean isNotifyShowing(Context context) {
        SharedPreferences sp = context.getSharedPreferences
                (PREFERENCE, Context.MODE_PRIVATE);

        // Defaults to false until setNotifyShowing stores true.
        return sp.getBoolean(SP_TAG_NOTIFY_SHOW, false);
    }

    public static void setPermissionState(Context context, int permission_state) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The empty statements do nothing, and the four state cases fall through to one put, so
        // each of 200 to 203 is stored as given. Any other value, such as 199 or 204, is stored as
        // 200.
        switch (permission_state) {
            case STATE_PERMISSION_DO_REQUEST:
                ;
            case STATE_PERMISSION_DENIED_ONCE:
                ;
            case STATE_PERMISSION_DENIED_DEFINITELY:
                ;
            case STATE_PERMISSION_ALLOWED:
                editor.putInt(SP_TAG_PERMISSION_STATE, permission_state);
                break;
            default:
                editor.putInt(SP_TAG_PERMISSION_STATE, STATE_PERMISSION_DO_REQUEST);
                break;
        }
        editor.commit();
    }

    public static int getPermissionState(Context context) {
        SharedPreferences sp = context.getSharedPreferences
                (PREFERENCE, Context.MODE_PRIVATE);

        // Defaults to STATE_PERMISSION_DO_REQUEST (200) when nothing is stored.
        return sp.getInt(SP_TAG_PERMISSION_STATE, STATE_PERMISSION_DO_REQUEST);
    }
}
