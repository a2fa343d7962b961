/*
 * Subject side of an observer pattern: observers register, unregister and receive broadcast string
 * messages.
 */
package com.branerix.mscm.shell.interfaces;

public interface TimeoutObservable {
    public void registerObserver(Observer observer);
    public void removeObserver(Observer observer);
    public void notifyObservers(String message);
}
