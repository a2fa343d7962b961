/*
 * Handles a successful connection test: process() shows an OK-only info dialog with the success
 * message and returns the TESTSUCCESS result type, so the caller can tell the outcome apart.
 */
package com.branerix.mscm.shell.results;

import android.app.Activity;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.utilities.AlertDialogUtility;

public class ResultTestConnection extends ResultType {

    public ResultTestConnection(Activity activity, String result) {
        super(activity, result);
    }

    @Override
    public String process() {
        // Tells the user the server answered; nothing is saved.
        AlertDialogUtility.displayAlertDialogOkOnly(activity, R.string.message_connection_success, false,
                AlertDialogUtility.ALERT_TYPE_INFO);
        return ResultTypeManager.TESTSUCCESS.getResultType();
    }

}
