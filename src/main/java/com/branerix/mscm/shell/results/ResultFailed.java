/*
 * Handles the failure results by showing an OK-only alert whose message depends on the raw result
 * text, logging it, and returning the failed key.
 */
package com.branerix.mscm.shell.results;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.utilities.LoggerUtility;

public class ResultFailed extends ResultType {

    private final static String DEBUG_TAG = "ResultFailed";

    public ResultFailed(Activity activity, String result) {
        super(activity, result);
    }

    @Override
    public String process() {
        // error message if encounter other exception
        AlertDialog.Builder error = new AlertDialog.Builder(activity);
        error.setTitle(R.string.app_name);

        // Example: failedSSLConnection shows the invalid-certificate text,
        // failedInsufficientPermission the permission text, and failed or ConnectionError fall to
        // the generic connection-failed text.
        if (result.equals(FAILED_SSL_CONNECTION)) {
            error.setMessage(R.string.ssl_certificate_is_invalid);
        } else if (result.equals(FAILED_INSUFFICIENT_PERMISSION)) {
            error.setMessage(R.string.insufficient_permission);
        } else {
            error.setMessage(R.string.message_connection_failed);
        }

        error.setPositiveButton(activity.getString(R.string.button_ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK only closes the dialog; no retry follows.
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = error.create();

        // The log line quotes the connection-failed string, whichever message was chosen above.
        LoggerUtility.w(DEBUG_TAG,
                "Popup shown: " + activity.getString(R.string.message_connection_failed), activity);
        alert.show();

        return ResultTypeManager.FAILED.getResultType();
    }

}
