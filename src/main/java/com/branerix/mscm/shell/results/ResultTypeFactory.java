/*
 * Maps a raw result string to a ResultTypeManager constant and asks it to build the matching
 * handler, passing the original text through.
 */
package com.branerix.mscm.shell.results;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class ResultTypeFactory {
    static Map<String, ResultTypeManager> type = new HashMap<>();

    static {
        type.put("add", ResultTypeManager.ADD);
        type.put("success", ResultTypeManager.SUCCESS);
        type.put("SuccessConnection", ResultTypeManager.TESTSUCCESS);
        type.put("install", ResultTypeManager.INSTALL);
        type.put("failed", ResultTypeManager.FAILED);
        type.put("ConnectionError", ResultTypeManager.FAILED);
        type.put("cancel", ResultTypeManager.CANCEL);
        type.put("permissionrequest", ResultTypeManager.PERMISSIONREQUEST);
        type.put(ResultType.FAILED_SSL_CONNECTION, ResultTypeManager.FAILED);
        type.put(ResultType.FAILED_INSUFFICIENT_PERMISSION, ResultTypeManager.FAILED);
    }

    public static ResultType createResultTypeManager(Activity act, String result) {

        String resultValue = result;

        // Any text containing < is treated as an XML success body, so it routes to success while
        // the handler still gets the full text.
        if (result.contains("<")) {
            //Success xml
            resultValue = "success";
        }

        // Lookup is exact and case-sensitive; an unmapped string makes get return null, so this
        // call throws NullPointerException.
        return type.get(resultValue).getResultTypeManagerObject(act, result);
    }
}
