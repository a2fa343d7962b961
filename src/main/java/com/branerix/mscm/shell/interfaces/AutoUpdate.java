/*
 * Callbacks for an update flow: version check result, package dialog, install-unknown-sources
 * prompt, and download start and completion.
 */
package com.branerix.mscm.shell.interfaces;

public interface AutoUpdate {
    void showInstallUnknownSources();
    void onCheckNewVersionFinish(int sMAX_VERSION);
    void showCheckOldPackageDialog(boolean isSamePackage, String sDownloadPackage);
    void downloadComplete();
    void startDownloading();
}
