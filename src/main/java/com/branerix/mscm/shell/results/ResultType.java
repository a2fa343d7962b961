/*
 * Base for result handlers: each keeps the activity and raw result text, and process performs its
 * UI action and returns its type key.
 */
package com.branerix.mscm.shell.results;

import android.app.Activity;

public abstract class ResultType {

    protected Activity activity;
    protected String result;

    public final static String PREFERENCE = "RESULTTYPE";
    /**
     * Also used as factory keys that route to ResultFailed.
     */
    public static final String FAILED_SSL_CONNECTION = "failedSSLConnection";
    public static final String FAILED_INSUFFICIENT_PERMISSION = "failedInsufficientPermission";
    public static final String SP_TAG_RESULT = "RESULT";

    public ResultType(Activity activity, String result) {
        this.activity = activity;
        this.result = result;
    }

    public abstract String process();
}
