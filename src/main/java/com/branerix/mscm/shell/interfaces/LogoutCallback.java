/*
 * Single callback through which an implementer runs its cleanup work.
 */
package com.branerix.mscm.shell.interfaces;

public interface LogoutCallback {
    void cleanUp();
}
