package com.branerix.mscm.shell.utilities;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Utility class to create a {@link ProgressDialog} UI for loading state
 */

public class LoadingUtility {

    private LoadingUtility() {}

    /**
     * Returns a {@link ProgressDialog} for loading state
     *
     * @param context context of the View
     * @param message message to show to user
     * @param cancelable flag to make progress dialog cancellable
     * @return Progress Dialog
     */
    public static ProgressDialog getProgressDialog(Activity context, String message,
                                                   boolean cancelable){
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }
}
