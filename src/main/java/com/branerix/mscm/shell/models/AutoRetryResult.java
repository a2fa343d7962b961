/*
 * Carries one public, mutable result string set by the constructor.
 */
package com.branerix.mscm.shell.models;

public class AutoRetryResult {
    public String result = "";

    public AutoRetryResult(String result) {
        this.result = result;
    }
}
