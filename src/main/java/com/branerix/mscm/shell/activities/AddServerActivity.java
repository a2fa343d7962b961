package com.branerix.mscm.shell.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.JsonReader;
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

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * An activity for adding a MSCM server to a list of available servers.
 *
 */
public class AddServerActivity extends Activity implements
		HealthCheckCallbacks {

	private static final String DEBUG_TAG = "AddServerActivity";

	private Activity activity;
	private EditText mscmServer;
	private EditText profileName;
	private Toast toast;
	private ServerDetailCRUD serverCRUD;
	/**
	 * Reloaded in onResume and passed to the validator, so duplicate checks see servers saved
	 * elsewhere.
	 */
	private List<ServerDetail> serversList = new ArrayList<ServerDetail>();

	private static final int REQUEST_CODE_FILE_READ = 1002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoggerUtility.i(DEBUG_TAG, "Entered Add Server Screen", this);

		setContentView(R.layout.activity_add_server);

		// set back/home button
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));

		activity = this;
		mscmServer = (EditText) findViewById(R.id.mscmServerEditText);
		profileName = (EditText) findViewById(R.id.profileNameEditText);
		Button btn_test_connection = (Button) findViewById(R.id.btn_test_connection);
		serverCRUD = new ServerDetailCRUD(this);
		// Created here so onDestroy can always cancel a non-null toast.
		toast = Toast
				.makeText(activity, R.string.message_connection_failed, Toast.LENGTH_LONG);
		btn_test_connection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				doAddMSCMServer(false);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		serversList = serverCRUD.getAllServer();
	}

	/**
	 * Only a successful check with the message "SuccessConnection" saves the server. Every other
	 * result is handed to ResultTypeFactory.
	 */
	@Override
	public void healthCheckFinish(String message, boolean success) {
		if (success
				&& ("SuccessConnection".equalsIgnoreCase(message))) {
			// check if the mscm server url already exist
			ServerDetail serverDetail =  serverCRUD.getServerByMSCMServer(mscmServer.getText().toString());
			// A lookup with no match returns a detail whose server is null. The match uses the
			// exact text in the edit box.
			if(serverDetail.getmSCMServer() == null) {
				// not exist, add a new one
				ServerDetail server = new ServerDetail();
				// Servers added by hand are stored with an empty endpoint.
				server.setEndpoint("");
				server.setmSCMServer(mscmServer.getText().toString());
				server.setProfileName(profileName.getText().toString());

				serverCRUD.addServer(server);
				// The screen closes only after a save. On a duplicate it stays open so the entries
				// can be changed.
				activity.finish();
			} else {
				// already exist, show error message pop-up
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(R.string.app_name);
				builder.setMessage(getString(R.string.message_enter_new_mscm_details));
				builder.setPositiveButton(getString(R.string.button_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								LoggerUtility.w(DEBUG_TAG, "Shown popup: " + getString(R.string.message_enter_new_mscm_details), AddServerActivity.this);
								dialog.dismiss();
							}
						});

				AlertDialog alert = builder.create();
				alert.show();
			}
		} else {
			// show the message to the service user
			ResultTypeFactory.createResultTypeManager(activity, message).process();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.add_server, menu);
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		// The ACTION_OPEN_DOCUMENT intent was sent with the request code
		// REQUEST_CODE_FILE_READ. If the request code seen here doesn't match, it's the
		// response to some other intent, and the code below shouldn't run at all.

		super.onActivityResult(requestCode, resultCode, resultData);
		if (requestCode == REQUEST_CODE_FILE_READ) {
			// The document selected by the user won't be returned in the intent.
			// Instead, a URI to that document will be contained in the return intent
			// provided to this method as a parameter.
			// Pull that URI using resultData.getData().
			if (resultCode == RESULT_OK && resultData != null && resultData.getData() != null) {
				Uri uri = resultData.getData();
				boolean success = false;
				// A new CRUD is made here because this can run before onResume has run again.
				serverCRUD = new ServerDetailCRUD(activity);

				try {
					InputStream inputStream = activity
							.getContentResolver().openInputStream(uri);
					InputStreamReader inputReader = new InputStreamReader(
							inputStream);
					JsonReader jstream = new JsonReader(inputReader);

					// get the server information from the file
					ServerDetail server = this.readServerDetails(activity, jstream);

					// The file must name a non-empty server. The values only fill the edit boxes,
					// and adding still goes through validation and the health check.
					if(server != null && server.getmSCMServer() != null && !server.getmSCMServer().isEmpty()) {
						// have read server information from document.
						// set edit text box values but do not trigger health check
						String endpoint = server.getEndpoint();
						// A detail with a non-null endpoint is rejected with the same message as a
						// duplicate server.
						if (endpoint == null) {
							profileName.setText(server.getProfileName());
							mscmServer.setText(server.getmSCMServer());
							success = true;
						} else {
							// show error message pop-up
							AlertDialog.Builder builder = new AlertDialog.Builder(activity);
							builder.setTitle(R.string.app_name);
							builder.setMessage(getString(R.string.message_enter_new_mscm_details));
							builder.setPositiveButton(getString(R.string.button_ok),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											LoggerUtility.w(DEBUG_TAG, "Shown popup: " + getString(R.string.message_enter_new_mscm_details), AddServerActivity.this);
											dialog.dismiss();
										}
									});

							AlertDialog alert = builder.create();
							alert.show();
						}
					} else {
						// show error message pop-up
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setTitle(R.string.app_name);
						builder.setMessage(getString(R.string.message_file_read_no_server));
						builder.setPositiveButton(getString(R.string.button_ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										LoggerUtility.w(DEBUG_TAG, "Shown popup: " + getString(R.string.message_file_read_no_server), AddServerActivity.this);
										dialog.dismiss();
									}
								});

						AlertDialog alert = builder.create();
						alert.show();
					}

					//show alert for add
					if(success) {
						LoggerUtility.w(DEBUG_TAG, "Shown toast: " + getString(R.string.message_import_success), this);
						toast = Toast
								.makeText(activity, R.string.message_import_success, Toast.LENGTH_LONG);
					} else {
						LoggerUtility.w(DEBUG_TAG, "Shown toast: " + getString(R.string.message_import_failed), this);
						toast = Toast
								.makeText(activity, R.string.message_import_failed, Toast.LENGTH_LONG);
					}
					toast.show();
				} catch (Exception e) {
					LoggerUtility.e(DEBUG_TAG, "REQUEST_CODE_FILE_READ Exception: " + e.getMessage(), this);
					// show error message pop-up
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle(R.string.app_name);
					builder.setMessage(getString(R.string.message_file_read_error));
					builder.setPositiveButton(getString(R.string.button_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									LoggerUtility.w(DEBUG_TAG, "Shown popup: " + getString(R.string.message_file_read_error), AddServerActivity.this);
									dialog.dismiss();
								}
							});

					AlertDialog alert = builder.create();
					alert.show();
				}
			} else if (resultCode == RESULT_CANCELED) {
				LoggerUtility.w(DEBUG_TAG, "Shown toast: " + getString(R.string.message_import_cancel), this);
				// show a cancelled message
				toast = Toast
						.makeText(activity, R.string.message_import_cancel, Toast.LENGTH_LONG);
				toast.show();
			} else {
				LoggerUtility.w(DEBUG_TAG, "Shown toast: " + getString(R.string.message_import_failed), this);
				toast = Toast
						.makeText(activity, R.string.message_import_failed, Toast.LENGTH_LONG);
				toast.show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		toast.cancel();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) { // Handle action bar item
		// clicks here.
		if (item.getItemId() == R.id.action_add_mscm_servers) {
			LoggerUtility.i(DEBUG_TAG, "Triggered ADD button", this);
			doAddMSCMServer(true);
			return false;
		}
		if (item.getItemId() == R.id.action_import_details) {
			startReadIntent(this);
			return true;
		}
		LoggerUtility.i(DEBUG_TAG, "Triggered BACK button", this);
		onBackPressed();
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Removes the soft keyboard, validates the current entries in the edit texts and
	 * either triggers a health check with them or shows an alert with the first validation error.
	 * @param fromMenu whether the action was triggered from the menu
	 * @return always true
	 */
	private boolean doAddMSCMServer(boolean fromMenu) {
		// get handle to the edit text
		// dismiss edit text soft keyboard
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

		// Validated against serversList as last loaded in onResume.
		BeanValidator validator = new ServerDetailValidator(new ServerDetail(profileName.getText().toString(), mscmServer.getText().toString()), null,
				ServerDetailValidator.ADD_MODE, serversList);
		boolean notExists = false;
		try {
			// Either a thrown ValidationException or a non-empty error list leads to the alert.
			// The list holds string resource ids, and the first one is shown.
			validator.validate();
		} catch (ValidationException e) {
			LoggerUtility.e(DEBUG_TAG, e.getMessage(), this);
			notExists = true;
		}
		if (validator.getErrors().isEmpty() && !notExists) {
			// The check runs asynchronously and reports back through healthCheckFinish. fromMenu
			// is passed along unchanged.
			new HealthCheckAsyncTask(activity, mscmServer.getText()
					.toString(), fromMenu).execute();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					activity);
			builder.setTitle(R.string.app_name);
			builder.setMessage(getString((Integer) validator.getErrors().get(0)));
			builder.setPositiveButton(getString(R.string.button_ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							LoggerUtility.w(DEBUG_TAG, "Shown popup: Validation error", AddServerActivity.this);
							dialog.dismiss();
						}
					});

			AlertDialog dialog = builder.create();
			dialog.show();
		}

		return true;
	}

	/**
	 * Activity action used to start an Intent to read a file
	 * @param activity  The activity
	 */
	public static void startReadIntent(Activity activity) {
		// A null activity makes this a no-op.
		if (activity == null) {
			return;
		}

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		// Any MIME type can be picked. The content is parsed as JSON whatever its type.
		intent.setType("*/*");
		intent.putExtra(Intent.EXTRA_TITLE, activity.getString(R.string.file_name));

		// starting the activity result action
		activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.title_file_chooser)), REQUEST_CODE_FILE_READ);
	}

	/**
	 * Gets ServerDetails from the jsonReader.
	 * @param activity - The activity with the strings to match with
	 * @param jsonReader - The jsonReader
	 * @return a ServerDetail populated from the jsonReader
	 * @throws IOException if reading from the file reader fails.
	 */
	public ServerDetail readServerDetails(Activity activity, JsonReader jsonReader)
			throws IOException {
		// Expects one flat JSON object. nextString accepts strings and numbers but throws
		// IllegalStateException on nested objects, arrays, booleans or null.
		ServerDetail serverDetails = new ServerDetail();
		jsonReader.beginObject();

		while (jsonReader.hasNext()) {

			// Keys match when they contain the resource string, and the profile name key is
			// checked first. If a key repeats, the last value wins.
			String key = jsonReader.nextName();

			String value = jsonReader.nextString();

			if (key.contains(activity.getString(R.string.object_key_profile_name))) {
				serverDetails.setProfileName(value);
			} else if (key.contains(activity.getString(R.string.object_key_mscm_server))) {
				serverDetails.setmSCMServer(value);
			} // other keys, such as the endpoint, are ignored
		}

		// Fields absent from the file keep their ServerDetail defaults.
		jsonReader.endObject();
		return serverDetails;
	}

}
