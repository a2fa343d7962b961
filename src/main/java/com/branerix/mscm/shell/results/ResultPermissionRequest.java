/*
 * Reacts to the external-write permission state: it requests the permission directly, explains a
 * single denial with a dialog that asks again, or once explains a permanent denial. A shared
 * notify-showing flag keeps a second dialog from stacking on one already shown, and the
 * permission-request key is returned in every case.
 */
package com.branerix.mscm.shell.results;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.utilities.PermissionUtility;

public class ResultPermissionRequest extends ResultType {

    public ResultPermissionRequest(Activity activity, String result) {
        super(activity, result);
    }

    @Override
    public String process() {
        AlertDialog.Builder permissionDialogBuilder = new AlertDialog.Builder(activity);
        permissionDialogBuilder.setTitle(R.string.app_name);

        switch (PermissionUtility.getPermissionState(activity)){

            // First request: ask straight away, so the builder made above goes unused.
            case PermissionUtility.STATE_PERMISSION_DO_REQUEST:
                PermissionUtility.checkWriteExternalPermission(activity); //ask permission
                break;

            case PermissionUtility.STATE_PERMISSION_DENIED_ONCE: {
                permissionDialogBuilder.setMessage(activity.getString(R.string.message_permission_deny_once));

                permissionDialogBuilder.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PermissionUtility.setNotifyShowing(activity, false);
                        PermissionUtility.checkWriteExternalPermission(activity); //ask permission again
                    }
                });
                // Not cancelable, so Yes is the only way out and the only place the showing flag
                // is cleared.
                permissionDialogBuilder.setCancelable(false);
                AlertDialog permissionDialog = permissionDialogBuilder.create();
                // The flag is set before show and cleared in the Yes handler, so a repeat call
                // while the dialog is up shows nothing.
                if (!PermissionUtility.isNotifyShowing(activity)) {
                    PermissionUtility.setNotifyShowing(activity, true);
                    permissionDialog.show();
                }
                break;
            }

            case PermissionUtility.STATE_PERMISSION_DENIED_DEFINITELY:
                if (PermissionUtility.shouldNotifyUser(activity)) {
                    // Clearing notify-user first means this message appears at most once until
                    // that flag is set true again.
                    PermissionUtility.setNotifyUser(activity, false);

                    permissionDialogBuilder.setMessage(activity.getString(R.string.message_permission_deny_definitely));

                    permissionDialogBuilder.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            PermissionUtility.setNotifyShowing(activity, false);
                        }
                    });
                    permissionDialogBuilder.setCancelable(false);
                    AlertDialog permissionDialog = permissionDialogBuilder.create();
                    if (!PermissionUtility.isNotifyShowing(activity)) {
                        PermissionUtility.setNotifyShowing(activity, true);
                        permissionDialog.show();
                    }
                }
                // Any other state falls out of the switch with no request and no dialog.
                break;
        }

        return ResultTypeManager.PERMISSIONREQUEST.getResultType();
    }

}
