/*
 * Callback that receives a server address and whether it proved valid.
 */
package com.branerix.mscm.shell.interfaces;

public interface AsyncTaskProcessor {
    void processFinish(String mscmServer, boolean isValidServer);
}
