/*
 * Holds one APK's size, name and URL folder as plain mutable fields, plus a download directory
 * path built from the device's external storage root.
 */
package com.branerix.mscm.shell.models;

import android.os.Environment;

public class APK {

    public String getDownloadPath() {
        // The path ends in a slash, so a file name can be appended directly.
        return Environment.getExternalStorageDirectory() + "/MSCM/";
    }

    private int apkSize;
	private String apkName;
	private String urlFolder;

	public APK(int apkSize, String apkName, String urlFolder) {
		this.apkSize = apkSize;
		this.apkName = apkName;
		this.urlFolder = urlFolder;
	}

	public int getApkSize() {
		return apkSize;
	}

	public void setApkSize(int apkSize) {
		this.apkSize = apkSize;
	}

	public String getApkName() {
		return apkName;
	}

	public void setApkName(String apkName) {
		this.apkName = apkName;
	}

	public String getUrlFolder() {
		return urlFolder;
	}

	public void setUrlFolder(String urlFolder) {
		this.urlFolder = urlFolder;
	}

}
