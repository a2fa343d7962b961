/*
 * Handles a successful server response by choosing between installing a pending update and showing
 * the old-package check dialog on the activity, which must implement AutoUpdate.
 */
package com.branerix.mscm.shell.results;

import android.app.Activity;
import android.os.Build;

import com.branerix.mscm.shell.interfaces.AutoUpdate;
import com.branerix.mscm.shell.utilities.AutoUpdateUtility;
import com.branerix.mscm.shell.utilities.PermissionUtility;

import java.io.File;

public class ResultSuccess extends ResultType {

    public ResultSuccess(Activity activity, String result) {
        super(activity, result);
    }

    @Override
    public String process() {
        // Both the app-level and tenant-wide switches must be on; otherwise the dialog is shown
        // with false and an empty result.
        if (AutoUpdateUtility.getEnableAutoUpdate(activity) && AutoUpdateUtility.getEnableAutoUpdateTenantWide(activity)) {
            if (PermissionUtility.isPermittedToWriteExternal(activity)) {
                File[] apks = AutoUpdateUtility.getApksFromFolder(activity);

                // Installs directly only when an APK exists and the state is
                // STATE_NEXT_INSTALLATION; otherwise the dialog receives true and the raw result.
                if (apks.length > 0 && AutoUpdateUtility.getState(activity) == AutoUpdateUtility.STATE_NEXT_INSTALLATION) {
                    String path = apks[apks.length -1].getAbsoluteFile().toString();
                    AutoUpdateUtility.installNewVersion(activity, path);
                } else {
                    ((AutoUpdate) activity).showCheckOldPackageDialog(true, result);
                }

            } else {
                // Without write permission, asks only if the user may be notified and no
                // permission dialog is up; on Android O and later the dialog also opens.
                if (PermissionUtility.shouldNotifyUser(activity) && !PermissionUtility.isNotifyShowing(activity)) {
                    PermissionUtility.checkWriteExternalPermission(activity);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ((AutoUpdate) activity).showCheckOldPackageDialog(true, result);
                    }
                }
            }
        } else {
            ((AutoUpdate) activity).showCheckOldPackageDialog(false, "");
        }

        return ResultTypeManager.SUCCESS.getResultType();
    }

}
