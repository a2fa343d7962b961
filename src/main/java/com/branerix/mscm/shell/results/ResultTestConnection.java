package com.branerix.mscm.shell.results;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.utilities.LoggerUtility;

public class ResultTestConnection extends ResultType {

    private final static String DEBUG_TAG = "ResultTestConnection";

    public ResultTestConnection(Activity activity, String result) {
        super(activity, result);
    }

    @Override
    public String process() {
        // Tells the user the server answered; nothing is saved.
        AlertDialog.Builder success = new AlertDialog.Builder(activity);
        success.setTitle(R.string.app_name);
        success.setMessage(R.string.message_connection_success);
        success.setPositiveButton(activity.getString(R.string.button_ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = success.create();

        LoggerUtility.w(DEBUG_TAG,
                "Popup shown: " + activity.getString(R.string.message_connection_success), activity);
        alert.show();

        return ResultTypeManager.TESTSUCCESS.getResultType();
    }

}
