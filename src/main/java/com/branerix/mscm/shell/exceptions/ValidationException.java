package com.branerix.mscm.shell.exceptions;

/**
 * Checked exception for a validation that could not be carried out; the cause is kept.
 */
public class ValidationException extends Exception {
    public ValidationException(String message, Throwable cause) {
        super(message, cause);
    }
}
