/*
 * Checked exception for server profile file failures, carrying a message and optionally the
 * underlying cause.
 */
package com.branerix.mscm.shell.exceptions;

public class ServerProfileFileException extends Exception {
    public ServerProfileFileException(String message) {
        super(message);
    }
    public ServerProfileFileException(String message, Throwable cause) {
        super(message, cause);
    }
}
