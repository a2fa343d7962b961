/*
 * Each constant builds its own ResultType subclass for an activity and result, and carries the key
 * that the handler's process returns.
 */
package com.branerix.mscm.shell.results;

import android.app.Activity;

public enum ResultTypeManager {
    ADD("add") {
        public ResultType getResultTypeManagerObject(Activity activity, String result) {
            return new ResultAdd(activity, result);
        }
    },

    INSTALL("install") {
        public ResultType getResultTypeManagerObject(Activity activity, String result) {
            return new ResultInstall(activity, result);
        }
    },

    SUCCESS("success") {
        public ResultType getResultTypeManagerObject(Activity activity, String result) {
            return new ResultSuccess(activity, result);
        }
    },

    /**
     * The stored key is lowercase successconnection, while the factory looks this constant up
     * under SuccessConnection; the two strings are not interchangeable.
     */
    TESTSUCCESS("successconnection") {
        public ResultType getResultTypeManagerObject(Activity activity, String result) {
            return new ResultTestConnection(activity, result);
        }
    },

    FAILED("failed") {
        public ResultType getResultTypeManagerObject(Activity activity, String result) {
            return new ResultFailed(activity, result);
        }
    },

    CANCEL("cancel") {
        public ResultType getResultTypeManagerObject(Activity activity, String result) {
            return new ResultCancel(activity, result);
        }
    },

    PERMISSIONREQUEST("permissionrequest") {
        public ResultType getResultTypeManagerObject(Activity activity, String result) {
            return new ResultPermissionRequest(activity, result);
        }
    };

    /**
     * Key set once by the constructor; several factory strings can map to one constant, so this is
     * not always the incoming text.
     */
    private String resultType;

    public String getResultType() {
        return resultType;
    }

    ResultTypeManager(String resultType) {
        this.resultType = resultType;
    }

    /**
     * Each constant overrides this to return a new handler on every call.
     */
    public abstract ResultType getResultTypeManagerObject(Activity activity, String result);
}
