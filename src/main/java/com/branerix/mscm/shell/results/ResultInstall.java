/*
 * Installs the last APK file found in the update folder, if any, and returns the install key
 * either way.
 */
package com.branerix.mscm.shell.results;

import android.app.Activity;

import com.branerix.mscm.shell.utilities.AutoUpdateUtility;

import java.io.File;

public class ResultInstall extends ResultType {

    public ResultInstall(Activity activity, String result) {
        super(activity, result);
    }

    @Override
    public String process() {
        File[] apks = AutoUpdateUtility.getApksFromFolder(activity);
        // An empty folder skips installation without error.
        if (apks.length > 0) {
            String path = apks[apks.length -1].getAbsoluteFile().toString();
            AutoUpdateUtility.installNewVersion(activity, path);
        }

        return ResultTypeManager.INSTALL.getResultType();
    }

}
