package com.branerix.mscm.shell.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.branerix.mscm.shell.R;

import java.util.Map;
import java.util.Set;

/**
 * Single purpose class
 * To display the Alert Dialog box
 */
public class AlertDialogUtility {
    /**
     * Log tag, the simple class name.
     */
    public static final String DEBUG_TAG = AlertDialogUtility.class.getSimpleName();
    /**
     * Private Constructor As no need to create an instance
     */
    private AlertDialogUtility() {
    }

    /**
     * Alert types only pick the icon: WARNING and ERROR get a tinted icon, while INFO or any other
     * value shows the dialog with no icon.
     */
    public static final int ALERT_TYPE_WARNING = 1;
    public static final int ALERT_TYPE_ERROR = 2;
    public static final int ALERT_TYPE_INFO = 3;

    /**
     * public static void to display the alert dialog box with resource message ID and finish activity if required
     * Further it starts the given activity when ok is clicked
     * @param context - will be the activity context
     * @param destinationActivity - The activity to start when clicked ok
     * @param msgResId - resource message ID
     * @param finishActivity - true to finish activity on ok click, false to not finishing activity
     * @param alertType - type of the alert, decides the icon
     * @param data - string extras passed to the started activity
     */
    public static void displayAlertDialogOkOnlyStartNewActivity(final Context context, final Class<? extends Activity> destinationActivity, final int msgResId, final boolean finishActivity,final int alertType, final Map<String, String>  data) {
        // The context must be an Activity, because the click handler casts it. The data map must
        // not be null, since its keys are read when OK is clicked.
        AlertDialog.Builder alertDialog=createBasicAlertDialogBuilder(context,msgResId,alertType);
        alertDialog.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent startActivityIntent = new Intent(context, destinationActivity);
                Set<String> entry = data.keySet();
                // Every entry becomes a String extra under the same key; an empty map starts the
                // activity with no extras.
                for (String currentKey : entry) {
                    startActivityIntent.putExtra(currentKey, data.get(currentKey));
                }
                ((Activity) context).startActivity(startActivityIntent);
                ((Activity)context).overridePendingTransition(R.anim.right_to_left, R.anim.right_to_left);
                // The old activity is finished only after the new one has been started, so the
                // user always has a screen to land on.
                if (finishActivity) {
                    ((Activity) context).finish();
                }
            }
        });

        AlertDialog alert = alertDialog.create();
        // The resolved message text is logged at warning level each time a popup is shown.
        LoggerUtility.w(DEBUG_TAG, "Shown popup: "+context.getString(msgResId) , context);
        alert.show();
    }

    /**
     * public static void to display the alert dialog box with resource message ID and finish activity if required
     */
    public static void displayAlertDialogOkOnly(final Context context,final int msgResId,final boolean finishActivity,final int alertType) {

        AlertDialog.Builder alertDialog=createBasicAlertDialogBuilder(context, msgResId, alertType);

        alertDialog.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (finishActivity) {
                    ((Activity) context).finish();
                }
            }
        });

        AlertDialog alert = alertDialog.create();
        LoggerUtility.w(DEBUG_TAG, "Shown popup: "+context.getString(msgResId) , context);
        alert.show();
    }

    /**
     * Returns null for any type other than WARNING or ERROR, so callers must check before setting
     * it.
     */
    private static Drawable getIcon(final Context context,final int alertType){
        Drawable icon=null;
        switch (alertType) {
            case ALERT_TYPE_WARNING:
                // mutate() gives this drawable its own state, so the colour filter does not tint
                // the shared system icon used elsewhere.
                icon = ContextCompat.getDrawable(context, android.R.drawable.ic_dialog_info).mutate();
                icon.setColorFilter(Color.parseColor("#FF9426"), PorterDuff.Mode.MULTIPLY);
                break;

            case ALERT_TYPE_ERROR:
                icon = ContextCompat.getDrawable(context, android.R.drawable.ic_dialog_alert).mutate();
                icon.setColorFilter(Color.parseColor("#E84F4F"), PorterDuff.Mode.MULTIPLY);
                break;
        }
        return icon;
    }
    /**
     * Every dialog gets the app name as its title; the icon is set only when the alert type maps
     * to one.
     */
    private static AlertDialog.Builder createBasicAlertDialogBuilder(final Context context,final int msgResId, final int alertType){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(R.string.app_name);
        alertDialog.setMessage(msgResId);
        Drawable icon=getIcon(context,alertType);
        if (icon != null) {
            alertDialog.setIcon(icon);
        }
        return alertDialog;
    }



}
