/*
 * Asks the user to confirm an export of server profiles, then writes the list as pretty-printed
 * JSON to the profiles file on external storage. After confirmation, ServerProfileFileUtility
 * checks write permission; only when it is already held does performExport run, otherwise a
 * permission request is made and this call writes nothing. performExport picks the same path rule
 * as the loader, writes the file, then reports success or failure with an OK-only dialog and
 * refreshes the options menu, so the context must be an Activity.
 */
package com.branerix.mscm.shell.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Environment;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.exceptions.ServerProfileFileException;
import com.branerix.mscm.shell.models.ServerDetail;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class ServerProfileExportUtility {

  private static final String DEBUG_TAG = ServerProfileExportUtility.class.getSimpleName();

  private ServerProfileExportUtility() {}

  /**
   * Handler for the yes button: it dismisses the dialog first, then exports only when write
   * permission is already granted; a ServerProfileFileException is logged and produces no dialog.
   */
  private static DialogInterface.OnClickListener createPositiveOnClickListener(
      final Context context, final List<ServerDetail> bootstrapServerList) {
    DialogInterface.OnClickListener onClickListener =
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
            try {
              if (ServerProfileFileUtility.requestExternalStoragePermissionWrite(
                  context, bootstrapServerList)) {
                performExport(context, bootstrapServerList);
              }
            } catch (ServerProfileFileException e) {
              LoggerUtility.e(DEBUG_TAG, Arrays.toString(e.getStackTrace()), context);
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

  /**
   * Only builds and shows the confirmation; nothing is serialized or written until the yes handler
   * runs.
   */
  public static void processExport(
      final Context context, final List<ServerDetail> bootstrapServerList) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(R.string.app_name);
    builder.setMessage(context.getString(R.string.message_export_load_confirmation));

    builder.setPositiveButton(
        context.getString(R.string.button_yes),
        createPositiveOnClickListener(context, bootstrapServerList));
    builder.setNegativeButton(
        context.getString(R.string.button_no), createNegativeOnClickListener());

    AlertDialog alertDialog = builder.create();
    LoggerUtility.w(
        DEBUG_TAG,
        "Shown popup: " + context.getString(R.string.message_export_load_confirmation),
        context);
    alertDialog.show();
  }

  public static void performExport(
      final Context context, final List<ServerDetail> bootstrapServerList) {
    ObjectWriter mapper = new ObjectMapper().writer().withDefaultPrettyPrinter();
    FileWriter mscmServerWriter = null;
    BufferedWriter bufferedWriter = null;
    // Starts as the failure message, so any exception path leaves the error text and error dialog
    // type for the finally block.
    int message = R.string.message_export_failed;
    try {
      String exportAsString = mapper.writeValueAsString(bootstrapServerList);
      // Storage-root path used below Q; on Q and above it is replaced by a path in the
      // app-specific external files directory, matching the loader.
      File file =
          new File(
              Environment.getExternalStorageDirectory().getAbsolutePath()
                  + "/"
                  + ServerProfileFileUtility.MSCM_SERVER_FILE);
      // On API 29 and above, use the app-specific external files directory
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        File outputDir = context.getExternalFilesDir("/");
        file = new File(outputDir + File.separator + ServerProfileFileUtility.MSCM_SERVER_FILE);
      }
      mscmServerWriter = new FileWriter(file);
      bufferedWriter = new BufferedWriter(mscmServerWriter);
      bufferedWriter.write(exportAsString);
      // Reached only when serialization and the write call both returned without an exception.
      message = R.string.message_export_load_success;
    } catch (JsonProcessingException e) {
      LoggerUtility.e(DEBUG_TAG, Arrays.toString(e.getStackTrace()), context);
    } catch (IOException e) {
      LoggerUtility.e(DEBUG_TAG, Arrays.toString(e.getStackTrace()), context);
    } finally {
      // Closing the buffered writer passes its buffered text on to the file writer before the file
      // is closed.
      IOUtility.closeResourceQuietly(bufferedWriter, mscmServerWriter);
      // The dialog type follows the message: the failure message gives an error dialog, the
      // success message gives an info dialog.
      AlertDialogUtility.displayAlertDialogOkOnly(
          context, message, false, message == R.string.message_export_failed
              ? AlertDialogUtility.ALERT_TYPE_ERROR : AlertDialogUtility.ALERT_TYPE_INFO);
      ((Activity) context).invalidateOptionsMenu();
    }
  }
}
