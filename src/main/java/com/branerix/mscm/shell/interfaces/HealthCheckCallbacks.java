package com.branerix.mscm.shell.interfaces;

/**
 * Receives the result of a health check.
 */
public interface HealthCheckCallbacks {
    /**
     * The sslError flag is reported alongside the response text of the check.
     */
    public void healthCheckFinish(String response, boolean sslError);
}
