package com.branerix.mscm.shell.interfaces;

/**
 * Callback for retried connections: a way to retry the request and to report that retrying failed.
 */
public interface AutoRetryConnectionCallback {
    /**
     * Reruns the request; autoRetryFailed is the separate path for when retrying failed.
     */
    void executeRequest();
    void autoRetryFailed();
}
