/*
 * Holds one queued module update as plain strings with getters and setters, plus an ID that can
 * only be set. AutoUpdateRulesTest reads moduleName and packageName back from
 * AutoUpdateUtility.getPendingProcess to check what was queued and in what order.
 */
package com.branerix.mscm.shell.models;

/**
 * An app module queued for auto-update: its APK name, package, download folder, size, new
 * version and the action to take.
 */
public class Module {

    private int ID;
    /**
     * As that test shows, the queued package name is the one actually installed: RAD.apk is paired
     * with the product-first package when only that one is installed.
     */
    private String moduleName;
    private String packageName;
    private String urlFolder;
    private String size;
    private String newVersion;
    private String action;

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getUrlFolder() {
        return urlFolder;
    }

    public void setUrlFolder(String urlFolder) {
        this.urlFolder = urlFolder;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
