/*
 * Receiver of string messages pushed to it by an observable subject.
 */
package com.branerix.mscm.shell.interfaces;

public interface Observer {
    public void update(String message);
}
