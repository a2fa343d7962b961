/*
 * Edits a stored server profile, tests the server connection and exports the profile to a document
 * the user chooses. onCreate loads the record by the UID extra and keeps its original profile name
 * and URL for change detection and validation. The test button and the save menu item both go
 * through updateServer, which validates the input and starts HealthCheckAsyncTask. The task
 * answers through healthCheckFinish, which saves and closes, hands the result to
 * ResultTypeFactory, or, when isExporting is set, opens the system document picker. The picker's
 * result is then written out in onActivityResult.
 */
package com.branerix.mscm.shell.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.asynctasks.HealthCheckAsyncTask;
import com.branerix.mscm.shell.data.ServerDetailCRUD;
import com.branerix.mscm.shell.exceptions.ValidationException;
import com.branerix.mscm.shell.interfaces.HealthCheckCallbacks;
import com.branerix.mscm.shell.models.ServerDetail;
import com.branerix.mscm.shell.results.ResultTypeFactory;
import com.branerix.mscm.shell.utilities.LoggerUtility;
import com.branerix.mscm.shell.validators.BeanValidator;
import com.branerix.mscm.shell.validators.ServerDetailValidator;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity used for updating and exporting an existing server's
 * information.
 */

public class UpdateServerActivity extends Activity implements
HealthCheckCallbacks {

  private static final String DEBUG_TAG =
      UpdateServerActivity.class.getSimpleName();

  public static final int REQUEST_CODE_FILE_WRITE = 1001;
  /**
   * Set by the export menu item so that the next healthCheckFinish opens the document picker
   * instead of saving or reporting the result.
   */
  private boolean isExporting = false;
  private static final String EXPORT_FILE_NAME = "MSCM Server details";
  private Activity activity;
  private ServerDetailCRUD serverCRUD;
  /**
   * Refreshed in each onResume and passed to the validator in updateServer.
   */
  private List<ServerDetail> serversList = new ArrayList<ServerDetail>();

  private EditText profileNameEditText;
  private EditText mscmServerEditText;

  private int uid;
  private String profileNameKey;
  /**
   * Both this and mscmserver hold the URL as loaded in onCreate. mscmserver is used for change
   * detection and for finding the record on export; this one forms the original pair given to the
   * validator.
   */
  private String serverUrlKey;
  private String mscmserver;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    LoggerUtility.i(DEBUG_TAG, "Entered Update Server Screen.", this);
    setContentView(R.layout.activity_update_server);

    getActionBar().setDisplayHomeAsUpEnabled(true);
    getActionBar().setIcon(
        new ColorDrawable(getResources().getColor(android.R.color.transparent)));
    this.activity = this;
    this.serverCRUD = new ServerDetailCRUD(this);

    // The UID extra must be a decimal string; a missing or non-numeric extra makes parseInt throw,
    // and the screen fails to open.
    uid =
        Integer.parseInt(getIntent().getStringExtra("UID"));

    // get the information from key, this information will not be changed
    ServerDetail serverDetail =
        serverCRUD.getServer(uid);
    mscmserver = serverDetail.getmSCMServer();
    profileNameKey = serverDetail.getProfileName();
    serverUrlKey = serverDetail.getmSCMServer();

    profileNameEditText =
        ((EditText) findViewById(R.id.profileNameEditText));
    profileNameEditText.setText(profileNameKey);
    mscmServerEditText =
        (EditText) findViewById(R.id.mscmServerEditText);
    mscmServerEditText.setText(mscmserver);

    // editServerButton
    final Button editServerButton = (Button) findViewById(R.id.btn_test_connection);
    // The test-connection button runs the same validation and health check as saving, but with
    // saveRequested false. A successful check therefore goes to ResultTypeFactory and nothing is
    // stored.
    editServerButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        updateServer(false);
      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
    serversList = serverCRUD.getAllServer();
  }

  private boolean isProfileChanged() {

    // The comparison is against the values loaded in onCreate, not the last saved ones. Because
    // updateServer trims the URL field in place, a URL that differs only by surrounding spaces
    // counts as unchanged after a test.
    if (!mscmServerEditText.getText().toString().equals(mscmserver)
        || !profileNameEditText.getText().toString().equals(profileNameKey)) {

      return true;
    }

    return false;
  }

  @Override
  public void onBackPressed() {

    LoggerUtility.i(DEBUG_TAG, "Triggered BACK button.", this);

    // If nothing changed, the screen closes without a prompt. Otherwise Yes finishes the activity
    // without saving, and No keeps the user on the screen.
    if (isProfileChanged()) {
      String message = getString(R.string.message_discard);
      LoggerUtility.w(DEBUG_TAG, "Popup is shown: " + message, this);
      AlertDialog.Builder alertDialogBuilder =
          new AlertDialog.Builder(activity);
      alertDialogBuilder
      .setTitle(R.string.app_name)
      .setMessage(message)
      .setPositiveButton(getString(R.string.button_yes),
          new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          activity.finish();
        }
      })
      .setNegativeButton(getString(R.string.button_no),
          new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
          dialog.dismiss();
        }
      });
      AlertDialog alertDialog =
          alertDialogBuilder.create();
      alertDialog.show();
    } else {
      super.onBackPressed();
    }

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode,
      Intent resultData) {
    super.onActivityResult(requestCode, resultCode, resultData);
    if (requestCode == REQUEST_CODE_FILE_WRITE) {
      if (resultCode == Activity.RESULT_OK && resultData != null
          && resultData.getData() != null) {
        Uri uri =
            resultData.getData();
        serverCRUD = new ServerDetailCRUD(activity);
        // The record is looked up by the URL loaded in onCreate, so unsaved edits in the fields
        // are not exported, while the stored endpoint is.
        ServerDetail serverDetail =
            serverCRUD.getServerByMSCMServer(mscmserver);
        String objProfileName =
            "\"" + getString(R.string.object_key_profile_name) + "\":\"" + serverDetail.getProfileName() + "\"";
        String objServerUrl =
            "\"" + getString(R.string.object_key_mscm_server)
            + "\":\"" + serverDetail.getmSCMServer() + "\"";
        String objEndpoint =
            "\"" + getString(R.string.object_key_endpoint) + "\":\"" + serverDetail.getEndpoint() + "\"";
        // The three pairs are joined by plain string concatenation, giving for example {"<profile
        // key>":"Lab","<server key>":"host","<endpoint key>":""}, where the keys come from string
        // resources.
        String valuesWrittenInFile =
            "{" + objProfileName + "," + objServerUrl + "," + objEndpoint + "}";
        FileOutputStream fileOutputStream = null;
        try {
          // The URI chosen in the picker is opened in write mode. A failure here or in write shows
          // the export-failed toast, and the finally block closes the stream in either case.
          ParcelFileDescriptor pfd =
              activity.getContentResolver().openFileDescriptor(uri, "w");
          fileOutputStream =
              new FileOutputStream(pfd.getFileDescriptor());
          fileOutputStream.write(valuesWrittenInFile.getBytes());
          Toast.makeText(activity, R.string.message_export_success,
              Toast.LENGTH_LONG).show();
        } catch (Exception e) {
          LoggerUtility.e(DEBUG_TAG, e.getMessage(), this);
          Toast.makeText(activity, R.string.message_export_failed,
              Toast.LENGTH_LONG).show();
        } finally {
          try {
            if (fileOutputStream != null) {
              fileOutputStream.close();
            }
          } catch (IOException e) {
            Log.v(DEBUG_TAG, e.getMessage());
          }
        }
      } else if (resultCode == Activity.RESULT_CANCELED) {
        String message = getString(R.string.message_export_cancel);
        LoggerUtility.w(DEBUG_TAG, "Toast is shown: " + message, this);
        Toast.makeText(activity, R.string.message_export_cancel, Toast.LENGTH_LONG)
        .show();
      } else {
        String message = getString(R.string.message_export_failed);
        LoggerUtility.w(DEBUG_TAG, "Toast is shown: " + message, this);
        Toast.makeText(activity, R.string.message_export_failed, Toast.LENGTH_LONG).show();
      }
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.update_server, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id =
        item.getItemId();
    // Save returns true at once; home and export fall through to the superclass call after they
    // are handled.
    if (id == R.id.saveServer) {
      updateServer(true);
      return true;
    }
    if (id == android.R.id.home) {
      onBackPressed();
    } else if (id == R.id.exportServer) {
      LoggerUtility.i(DEBUG_TAG, "Triggered Export Server menu item.", this);
      // The health check starts with the save flag true, but because isExporting is set,
      // healthCheckFinish opens the picker whatever the check returns, and nothing is saved.
      isExporting = true;
      new HealthCheckAsyncTask(activity, mscmServerEditText.getText()
          .toString(), true).execute();
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * start intent for export file
   * @param activity
   */
  private void startWriteIntent(Activity activity) {
    if (activity == null) {
      return;
    }
    Intent intent =
        new Intent();
    // ACTION_CREATE_DOCUMENT lets the user choose where to create a new file, suggested under
    // EXPORT_FILE_NAME. The chosen URI returns to onActivityResult under REQUEST_CODE_FILE_WRITE.
    intent.setAction(Intent.ACTION_CREATE_DOCUMENT);
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    intent.setType(activity.getString(R.string.object_server_details_mimetype));
    Log.v(DEBUG_TAG, "Exporting MSCM server details: " + EXPORT_FILE_NAME);
    intent.putExtra(Intent.EXTRA_TITLE, EXPORT_FILE_NAME);
    activity.startActivityForResult(intent, REQUEST_CODE_FILE_WRITE);
  }

  /**
   * validate the server input and start the health check
   * 
   * @param saveRequested
   * whether the server is saved after a successful check
   */
  private void updateServer(final boolean saveRequested) {

    LoggerUtility.i(DEBUG_TAG, "Triggered Save button.", this);

    // hide keyboard
    View view =
        getCurrentFocus();
    // With no focused view there is no window token to hide the keyboard from, so this step is
    // skipped.
    if (view != null) {
      InputMethodManager inputManager =
          (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // use trim to remove surrounding whitespace
    mscmServerEditText.setText(mscmServerEditText.getText().toString().trim());
    // The edited pair, the original pair and the server list loaded in onResume are passed as
    // they stand.
    BeanValidator<ServerDetail> validator =
        new ServerDetailValidator(new ServerDetail(
            profileNameEditText.getText().toString(), mscmServerEditText
            .getText().toString()), new ServerDetail(profileNameKey,
                serverUrlKey), ServerDetailValidator.EDIT_MODE, serversList);

    // A ValidationException is logged and counts as a failure; without one, the validator's
    // collected error list decides.
    boolean unknownError = false;
    try {
      validator.validate();
    } catch (ValidationException ve) {
      unknownError = true;
      LoggerUtility.e(DEBUG_TAG, ve.getMessage(), this);
    }

    // The health check runs only when there are no collected errors and no exception. In the
    // dialog branch, the first collected error is used as a string resource id for getString.
    if (validator.getErrors().isEmpty() && !unknownError) {
      // checkTheConnection
      new HealthCheckAsyncTask(activity, mscmServerEditText.getText()
          .toString(), saveRequested).execute();
    } else {
      AlertDialog.Builder alertDialogBuilder =
          new AlertDialog.Builder(activity);
      alertDialogBuilder.setTitle(R.string.app_name).setMessage(
          getString(validator.getErrors().get(0))).setPositiveButton(
              getString(R.string.button_ok),
              new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

              LoggerUtility.w(DEBUG_TAG,
                  "Popup is show: Validation error", UpdateServerActivity.this);

              dialog.dismiss();
            }
          });

      AlertDialog alertDialog =
          alertDialogBuilder.create();
      alertDialog.show();

    }
  }

  /**
   * get result from HealthCheckAsyncTask
   * 
   * @param healthCheckResult
   * @param saveServer
   */

  @Override
  public void healthCheckFinish(String healthCheckResult, boolean saveServer) {
    if (isExporting == true) {
      isExporting = false;
      startWriteIntent(activity);
    } else {
      // Saving needs both the save flag and a case-insensitive "SuccessConnection" result. Any
      // other case, including a successful test with saveRequested false, goes to the handler that
      // ResultTypeFactory builds from the result string.
      if (saveServer && "SuccessConnection"
          .equalsIgnoreCase(healthCheckResult)) {
        ServerDetail server =
            new ServerDetail();
        // The saved record always has an empty endpoint, the uid loaded in onCreate and the URL as
        // trimmed in updateServer.
        server.setEndpoint("");
        server.setID(uid);
        server.setProfileName(profileNameEditText.getText().toString());
        server.setmSCMServer(mscmServerEditText.getText().toString());

        // update server in the local database
        serverCRUD.updateServer(server);
        activity.finish();

      } else { // createResultTypeManager
        ResultTypeFactory.createResultTypeManager(activity, healthCheckResult)
        .process();
      }
    }
    isExporting = false;
  }
}
