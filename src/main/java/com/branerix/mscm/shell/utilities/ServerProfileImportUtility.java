/*
 * Starts an import of server profiles from the JSON file into the list shown on screen and the
 * profile store, then refreshes the list view's ListServerAdapter. When the list is empty it
 * imports at once and adds to what is stored. When the list is not empty it asks for confirmation
 * first and then replaces the stored servers. Load failures are logged and shown in an error
 * dialog; when no profiles remain, that dialog leads to AddServerActivity.
 */
package com.branerix.mscm.shell.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.activities.AddServerActivity;
import com.branerix.mscm.shell.adapters.ListServerAdapter;
import com.branerix.mscm.shell.data.ServerDetailCRUD;
import com.branerix.mscm.shell.exceptions.ServerProfileFileException;
import com.branerix.mscm.shell.models.ServerDetail;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ServerProfileImportUtility {

  private static final String DEBUG_TAG = ServerProfileImportUtility.class.getSimpleName();

  private ServerProfileImportUtility() {}

  /**
   * Handler for the yes button, which passes true so the file replaces both the list and the
   * stored servers.
   */
  private static DialogInterface.OnClickListener createPositiveOnClickListener(
      final Context context,
      final List<ServerDetail> bootstrapServerList,
      final ServerDetailCRUD serverDetailCRUD,
      final ListView listProfiles) {
    DialogInterface.OnClickListener onClickListener =
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
            try {
              // The adapter is refreshed even when this call only requested permission and loaded
              // nothing.
              ServerProfileFileUtility.requestExternalStoragePermission(
                  context, bootstrapServerList, serverDetailCRUD, true);
              ((ListServerAdapter) listProfiles.getAdapter()).notifyDataSetChanged();
            } catch (ServerProfileFileException e) {
              LoggerUtility.e(DEBUG_TAG, Arrays.toString(e.getStackTrace()), context);
              // The file's valid entries may already be in the list: show what the store holds.
              bootstrapServerList.clear();
              // The throw skips deleteAllServer and addServers, so the store still holds the
              // servers from before the import and this restores the earlier list.
              bootstrapServerList.addAll(serverDetailCRUD.getAllServer());
              ((ListServerAdapter) listProfiles.getAdapter()).notifyDataSetChanged();
              // Profiles are still stored, so a plain error is shown; with none stored the dialog
              // leads on to adding a server.
              if (!bootstrapServerList.isEmpty()) {
                AlertDialogUtility.displayAlertDialogOkOnly(
                    context, R.string.message_error_reading_mscmserver_file, false, AlertDialogUtility.ALERT_TYPE_ERROR);
              } else {
                AlertDialogUtility.displayAlertDialogOkOnlyStartNewActivity(
                    context,
                    AddServerActivity.class,
                    R.string.message_error_reading_mscmserver_file,
                    false,
                    AlertDialogUtility.ALERT_TYPE_ERROR,
                    new HashMap<String, String>());
              }
            }
          }
        };
    return onClickListener;
  }

  private static DialogInterface.OnClickListener createNegativeOnClickListener() {
    DialogInterface.OnClickListener onClickListener =
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
          }
        };
    return onClickListener;
  }

  public static void processImport(
      final Context context,
      final List<ServerDetail> bootstrapServerList,
      final ServerDetailCRUD serverDetailCRUD,
      final ListView listProfiles) {

    LoggerUtility.i(DEBUG_TAG, "Triggered Import button.", context);
    // A non-empty list means an import would replace existing profiles, so the user is asked
    // first.
    if (!bootstrapServerList.isEmpty()) {
      LoggerUtility.w(
          DEBUG_TAG,
          "Popup is shown: " + context.getString(R.string.message_import_load_confirmation),
          context);

      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setTitle(R.string.app_name);
      builder.setMessage(context.getString(R.string.message_import_load_confirmation));

      builder.setPositiveButton(
          context.getString(R.string.button_yes),
          createPositiveOnClickListener(context, bootstrapServerList, serverDetailCRUD, listProfiles));
      builder.setNegativeButton(
          context.getString(R.string.button_no), createNegativeOnClickListener());

      AlertDialog alertDialog = builder.create();
      alertDialog.show();
    } else {
      try {
        // Passing false skips the file-existence check and the delete; if the file is missing the
        // list stays empty and a HomeActivity context opens the add-server screen.
        ServerProfileFileUtility.requestExternalStoragePermission(
            context, bootstrapServerList, serverDetailCRUD, false);
        ((ListServerAdapter) listProfiles.getAdapter()).notifyDataSetChanged();
      } catch (ServerProfileFileException e) {
        LoggerUtility.e(DEBUG_TAG, Arrays.toString(e.getStackTrace()), context);
        // This path always offers the add-server screen, even if valid entries reached the list
        // before the throw, since none of them were stored.
        AlertDialogUtility.displayAlertDialogOkOnlyStartNewActivity(
            context,
            AddServerActivity.class,
            R.string.message_error_reading_mscmserver_file,
            false,
            AlertDialogUtility.ALERT_TYPE_ERROR,
            new HashMap<String, String>());
      }
    }
  }
}
