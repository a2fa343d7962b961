/*
 * Loads server profiles from a JSON file on external storage into a caller's list and the profile
 * store, checks storage permissions, and reports whether the file exists. Below Q the file sits at
 * the storage root; on Q and above it sits in the app-specific external files directory. With read
 * permission, requestExternalStoragePermission optionally clears the list, loads the file,
 * optionally deletes stored servers, then stores the list or opens the add-server screen. Without
 * permission it only requests it. Loading validates each new entry, warns about duplicates and
 * throws when entries are invalid.
 */
package com.branerix.mscm.shell.utilities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.activities.HomeActivity;
import com.branerix.mscm.shell.data.ServerDetailCRUD;
import com.branerix.mscm.shell.exceptions.ServerProfileFileException;
import com.branerix.mscm.shell.exceptions.ValidationException;
import com.branerix.mscm.shell.models.ServerDetail;
import com.branerix.mscm.shell.validators.BeanValidator;
import com.branerix.mscm.shell.validators.ServerDetailValidator;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ServerProfileFileUtility {

  private static final String DEBUG_TAG = "FileIOUtility";

  /**
   * Public and not final; each path builder in these utilities reads it when it runs, so a change
   * affects later loads, exports and existence checks.
   */
  public static String MSCM_SERVER_FILE = "mscmservers.json";

  private ServerProfileFileUtility() {}

  /**
   * With deleteExistingServerList true the file replaces the stored servers and must exist; with
   * false its entries are added to what the list and store already hold.
   */
  public static void requestExternalStoragePermission(
      Context context,
      List<ServerDetail> bootstrapServerList,
      ServerDetailCRUD serverDetailCRUD,
      boolean deleteExistingServerList)
      throws ServerProfileFileException {
    if (PermissionUtility.isPermittedToReadExternal(context)) {
      LoggerUtility.d(
          DEBUG_TAG, "Permission to read files from external storage is already granted.", context);
      if (deleteExistingServerList) {
        // Without the file there is nothing to replace the stored profiles with.
        if (!checkServerProfileExists(context)) {
          throw new ServerProfileFileException("The server profiles file is missing.");
        }
        // Clearing first means file entries are not compared against the old profiles, which would
        // otherwise make each of them count as a duplicate.
        bootstrapServerList.clear();
      }
      // Load the contents of the file
      ServerProfileFileUtility.loadJsonMscmServerFile(context, bootstrapServerList);
      if (deleteExistingServerList) {
        serverDetailCRUD.deleteAllServer();
      }
      // Every entry in the list is added, which with deleteExistingServerList false includes any
      // entries it held before the load.
      if (!bootstrapServerList.isEmpty()) {
        serverDetailCRUD.addServers(bootstrapServerList);
      } else if (context instanceof HomeActivity) {
        ((HomeActivity) context).doOpenAddMscmServerScreen();
      }
    } else {
      Log.d(
          DEBUG_TAG,
          "App has no permission to read files from public storage. Will request for permission");
      // Request for permission
      ActivityCompat.requestPermissions(
          (Activity) context,
          new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
          PermissionUtility.REQUEST_CODE_READ_EXTERNAL);
    }
  }

  /**
   * The request is asynchronous: this returns false at once and the user's answer arrives later in
   * the activity's permission callback under REQUEST_CODE_WRITE_EXTRENAL.
   */
  public static boolean requestExternalStoragePermissionWrite(
      Context context, List<ServerDetail> bootstrapServerList) throws ServerProfileFileException {

    boolean writePermission = PermissionUtility.isPermittedToWriteExternal(context);

    if (!writePermission) {
      Log.d(
          DEBUG_TAG,
          "App has no permission to read files from public storage. Will request for permission");
      // Request for permission
      ActivityCompat.requestPermissions(
          (Activity) context,
          new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
          PermissionUtility.REQUEST_CODE_WRITE_EXTRENAL);
    }
    return writePermission;
  }

  /** @param inputServerProfiles List to be loaded with the MSCM Servers from the json file */
  public static void loadJsonMscmServerFile(
      Context context, List<ServerDetail> inputServerProfiles) throws ServerProfileFileException {
    File file;
    // On API 29 and above, use the app-specific external files directory
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      File outputDir = context.getExternalFilesDir("/");
      file = new File(outputDir + File.separator + MSCM_SERVER_FILE);
    } else {
      file =
          new File(
              Environment.getExternalStorageDirectory().getAbsolutePath()
                  + File.separator
                  + MSCM_SERVER_FILE);
    }

    LoggerUtility.d(DEBUG_TAG, "MSCM File absolute path: " + file.getAbsolutePath(), context);

    // A missing file is not an error: the list is left as it was, and because this returns before
    // the try, the options menu is not invalidated.
    if (!file.exists()) {
      return;
    }
    ObjectMapper mapper = new ObjectMapper();
    boolean hasInvalid = false, isNotUnique = false;
    try {
      List<ServerDetail> serverProfiles =
          mapper.readValue(file, new TypeReference<List<ServerDetail>>() {});

      // Entries added earlier in this loop count too: a file holding A twice adds the first A and
      // marks the second as not unique.
      for (ServerDetail aServerProfile : serverProfiles) {
        // An entry without a name or URL is left to the validator, as equals needs both.
        if (aServerProfile.getProfileName() == null
            || aServerProfile.getmSCMServer() == null
            || !inputServerProfiles.contains(aServerProfile)) {
          BeanValidator<ServerDetail> validator =
              new ServerDetailValidator(aServerProfile, null, ServerDetailValidator.ADD_MODE, null);
          try {
            validator.validate();
            // Either reported errors or a ValidationException drop the entry and mark the load as
            // having an invalid profile.
            if (validator.getErrors().isEmpty()) {
              inputServerProfiles.add(aServerProfile);
            } else {
              hasInvalid = true;
            }
          } catch (ValidationException e) {
            hasInvalid = true;
            LoggerUtility.e(DEBUG_TAG, e.getMessage(), context);
          }
        } else {
          isNotUnique = true;
        }
      }

      // Duplicates take precedence: with one duplicate and one invalid entry, only the warning is
      // shown and nothing is thrown.
      if (isNotUnique) {
        AlertDialogUtility.displayAlertDialogOkOnly(
            context, R.string.mscm_servers_non_unique, false, AlertDialogUtility.ALERT_TYPE_WARNING);
      } else if (hasInvalid) {
        // The emptiness test covers the whole list, so entries it held before the load also avoid
        // the "No valid profiles" message.
        if (inputServerProfiles.isEmpty()) {
          throw new ServerProfileFileException("No valid profiles in file");
        } else {
          throw new ServerProfileFileException("At least one profile is invalid.");
        }
      }

    } catch (JsonMappingException e) {
      throw new ServerProfileFileException(e.toString(), e);
    } catch (JsonParseException e) {
      throw new ServerProfileFileException(e.toString(), e);
    } catch (IOException e) {
      throw new ServerProfileFileException(e.toString(), e);
    } finally {
      ((Activity) context).invalidateOptionsMenu();
    }
  }

  /**
   * Builds the path with the same rule as the loader and exporter, so all three look at the same
   * file on a given API level.
   */
  public static boolean checkServerProfileExists(Context context) {
    // Check if there is existing server_profile_file in storage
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

    return file.exists();
  }
}
