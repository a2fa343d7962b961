package com.branerix.mscm.shell.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.adapters.ListServerAdapter;
import com.branerix.mscm.shell.data.ServerDetailCRUD;
import com.branerix.mscm.shell.exceptions.ServerProfileFileException;
import com.branerix.mscm.shell.exceptions.ValidationException;
import com.branerix.mscm.shell.models.ServerDetail;
import com.branerix.mscm.shell.observer.SessionTimeoutObserver;
import com.branerix.mscm.shell.utilities.AlertDialogUtility;
import com.branerix.mscm.shell.utilities.LoggerUtility;
import com.branerix.mscm.shell.utilities.LoginRedirectUtility;
import com.branerix.mscm.shell.utilities.PermissionUtility;
import com.branerix.mscm.shell.utilities.SSLUtility;
import com.branerix.mscm.shell.utilities.ServerProfileExportUtility;
import com.branerix.mscm.shell.utilities.ServerProfileFileUtility;
import com.branerix.mscm.shell.utilities.ServerProfileImportUtility;
import com.branerix.mscm.shell.validators.BeanValidator;
import com.branerix.mscm.shell.validators.ServerDetailValidator;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This is the initial activity class presented to the user upon launching the application from the Android home screen (main menu).
 * <p>
 * The class contains the logic around displaying the list of pre-existing M3 servers that the user optionally
 * selected from or the option to add a new M3 Server if the list is empty.
 */
public class HomeActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Debugging tag for logging information related to this class.
     * <p>
     * Used for DEBUG and ERROR logs.
     */
    private static final String DEBUG_TAG = HomeActivity.class.getSimpleName();

    private static final String KEY_CONFIG_ENABLED = "config_enabled";
    private static final String KEY_PROFILES = "profiles";
    private static final String KEY_PROFILE_NAME = "profileName";
    private static final String KEY_SERVER_URL = "serverUrl";
    /**
     * UI Element to display available M3 server url and descriptions.
     */
    private ListView listProfiles;

    /**
     * A custom List Server Adapter to support showing Profile Names.
     */
    private ListServerAdapter customAdapter;

    private ServerDetail selectedProfile;

    /**
     * Bootstrap file Will Contain list of server url mapping.
     */
    private List<ServerDetail> bootstrapServerList = new ArrayList<ServerDetail>();

    /**
     * Database CRUD Utility to for listing, adding, editing or removing M3 Servers.
     */
    private ServerDetailCRUD serverCRUD;

    private boolean isImport = false;

    private RestrictionsManager mRestrictionsManager;

    private boolean isAppConfigEnabled = false;

    /**
     * This function is called when the activity is instantiated. Loads the M3 Server List from the database
     * and initializes the view adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LoggerUtility.i(DEBUG_TAG, "Entered Profile List Screen", this);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            getWindow().setHideOverlayWindows(true);
        }

        setContentView(R.layout.activity_home);
        // Get our name for the TITLE and use the HTML Format to resize it.
        setTitle(Html.fromHtml("<small>" + getString(R.string.app_name) + "</small>"));

        // Hide Application Icon from Action Bar
        getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        // Initialize the Server CRUD Utility and attach view to the UI
        serverCRUD = new ServerDetailCRUD(this);

        // Initialize UI Element to List M3 Server Profiles.
        listProfiles = (ListView) findViewById(R.id.server_list);

        reloadProfiles(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            LoggerUtility.d(DEBUG_TAG, String.format("Device is Android 10 and above, will now check app config data."), this);
            mRestrictionsManager = (RestrictionsManager) this.getSystemService(Context.RESTRICTIONS_SERVICE);
            Bundle appRestrictions = mRestrictionsManager.getApplicationRestrictions();

            isAppConfigEnabled = appRestrictions.getBoolean(KEY_CONFIG_ENABLED, false);
            LoggerUtility.d(DEBUG_TAG, String.format("App config enabled: %s", String.valueOf(isAppConfigEnabled)), this);

            if (isAppConfigEnabled) {
                fetchProfilesFromAppConfig();
            } else {
                loadProfiles();
            }
        } else { // Android version is below 10
            loadProfiles();
        }
    }

    /**
     * Loads M3 server profile details from AppConfig.
     * Appends the fetched data to the existing list (excluding duplicates)
     * and reloads the profile list.
     */
    private void fetchProfilesFromAppConfig() {
        Set<ServerDetail> tempList = new HashSet<>();

        List<ServerDetail> existingList = serverCRUD.getAllServer();
        Bundle appRestrictions = mRestrictionsManager.getApplicationRestrictions();
        // On android version 10 and above, config data will be read from AppConfig.
        Parcelable[] profilesFromConfig = appRestrictions.getParcelableArray(KEY_PROFILES);

        if (profilesFromConfig != null && profilesFromConfig.length > 0) {
            for (int i = 0; i < profilesFromConfig.length; i++) {
                Bundle restriction = (Bundle) profilesFromConfig[i];
                String profileName = restriction.getString(KEY_PROFILE_NAME);
                String serverUrl = restriction.getString(KEY_SERVER_URL);

                LoggerUtility.d(DEBUG_TAG, String.format("Profile %d details profileName=%s serverUrl=%s", (i+1), profileName, serverUrl), this);

                ServerDetail server = new ServerDetail(profileName, serverUrl);

                if (isProfileValid(server, tempList)) {
                    tempList.add(server);
                }
            }

            if (!existingList.isEmpty()) {
                for (ServerDetail server : existingList) {
                    if (isProfileValid(server, tempList)) {
                        tempList.add(server);
                    }
                }
            }
        }

        if (!tempList.isEmpty()) {
            boolean deleteAll = false;
            try {
                serverCRUD.deleteAllServer();
                deleteAll = true;
                serverCRUD.addServers(new ArrayList<>(tempList));
            } catch (Exception e) {
                LoggerUtility.e(DEBUG_TAG, e.getMessage(), this);
                LoggerUtility.e(DEBUG_TAG, "reAddServers: " + deleteAll, this);
                if (deleteAll) {
                    /* If delete operation is successful but add fails,
                     * the app loses all data as the delete cannot be rolled back.
                     * The following block makes another attempt to add data to DB.
                     */
                    serverCRUD.addServers(new ArrayList<>(tempList));
                }
            }
        }

        reloadProfiles(true);
    }

    private boolean isProfileValid(ServerDetail server, Set<ServerDetail> tempList) {
        BeanValidator<ServerDetail> bv = new ServerDetailValidator(server, null, ServerDetailValidator.ADD_MODE, new ArrayList<>(tempList));
        boolean foundException = false;

        // Attempt to validate entered server information as being valid.
        try {
            bv.validate();
        } catch (ValidationException ve) {
            LoggerUtility.e(DEBUG_TAG, ve.getMessage(), this);
            // And flag that we found a validation exception as we catch the exception.
            foundException = true;
        }

        // If the bean validator reported errors or an exception was flagged, skip the profile.
        if (!bv.getErrors().isEmpty() || foundException) {
            LoggerUtility.d(DEBUG_TAG, String.format("Skipping profile %d due to duplicate profileName or serverUrl.", tempList.size() + 1), this);
            return false;
        }
        return true;
    }

    private void reloadProfiles(boolean isAppConfigAvailable) {
        List<ServerDetail> serverList = serverCRUD.getAllServer();

        // Update our local list of server profiles with the list from database.
        bootstrapServerList.clear();
        bootstrapServerList.addAll(serverList);

        customAdapter = new ListServerAdapter(this, bootstrapServerList);


        // set our adapter to the View
        listProfiles.setAdapter(customAdapter);


        listProfiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            /**
             * Called when user selects an M3 server profile from the listed profiles.
             */
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LoggerUtility.i(DEBUG_TAG, "Triggered Profile Name button.", HomeActivity.this);

                selectedProfile = bootstrapServerList.get(position);

                LoginRedirectUtility.testConnectionBeforeLogin(HomeActivity.this);
            }
        });

        customAdapter.notifyDataSetChanged();

        if (isAppConfigAvailable) {
            if (bootstrapServerList.isEmpty()) {
                doOpenAddMscmServerScreen();
            } else if (bootstrapServerList.size() == 1) {
                if(getIntent() != null) {
                    Intent intent = getIntent();
                    boolean isSuppressLogin = intent.getBooleanExtra("SUPPRESS_DIRECT_LOGIN", false);
                    if (!isSuppressLogin) {
                        LoginRedirectUtility.testConnectionBeforeLogin(HomeActivity.this, bootstrapServerList, serverCRUD);
                    }
                }
            }
        }
    }

    /**
     * Loads M3 Server profile details from local file (.mscmserver) or database to the profile list.
     */
    private void loadProfiles(){

        Intent intent = getIntent();

        bootstrapServerList = serverCRUD.getAllServer();
        if (bootstrapServerList.isEmpty()) {
            try {
                ServerProfileFileUtility.requestExternalStoragePermission(this, bootstrapServerList, serverCRUD, isImport);
            } catch (ServerProfileFileException ex) {
                Log.e(DEBUG_TAG, ex.getMessage());
                Log.d(DEBUG_TAG, Arrays.toString(ex.getStackTrace()));
                /* if any exception is encountered the AddMscmServer Screen will be shown to give
                 * opportunity to manually enter the profile details. */
                AlertDialogUtility.displayAlertDialogOkOnlyStartNewActivity(this, AddServerActivity.class,
                        R.string.message_error_reading_mscmserver_file, false, AlertDialogUtility.ALERT_TYPE_ERROR, new HashMap<>());
            }
        } else if (bootstrapServerList.size() == 1) {
            if(getIntent() != null) {
                boolean isSuppressLogin = intent.getBooleanExtra("SUPPRESS_DIRECT_LOGIN", false);
                if (!isSuppressLogin) {
                    LoginRedirectUtility.testConnectionBeforeLogin(HomeActivity.this, bootstrapServerList, serverCRUD);
                }
            }
        }
    }

    /**
     * Called after onRestoreInstanceState(Bundle), onRestart(), or onPause, for your activity to start
     * interacting with the user. This is where most initialization should go: calling managed queries,
     * playing sounds, etc.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Toggle SSL Certificate Validation based on whether the SSL Setting was previously turned on or off.
        try {
            if (DeveloperOptionsActivity.getSSLSetting(getBaseContext())) {
                SSLUtility.turnOnSslChecking();
            } else {
                SSLUtility.turnOffSslChecking();
            }
        } catch (KeyManagementException ex) {
            Log.v(DEBUG_TAG, ex.getMessage());
        } catch (NoSuchAlgorithmException ex) {
            Log.v(DEBUG_TAG, ex.getMessage());
        }

        invalidateOptionsMenu();

        // Is this a timeout log out? Show pop as app comes back to life on resume.
        if (SessionTimeoutObserver.isSessionEnded()) {
            // Setup builder for popup dialog and attach to context
            AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
            builder.setTitle(R.string.app_name);

            // Close the Popup Dialog Box if the user clicks "Ok" from the Popup
            builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LoggerUtility.w(DEBUG_TAG, "Popup is shown: " + HomeActivity.this.getString(R.string.you_session_has_timed_out), HomeActivity.this);
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.setMessage(getString(R.string.you_session_has_timed_out));
            alert.setCanceledOnTouchOutside(false);
            alert.show();
        }

        reloadProfiles(false);
    }

    /**
     * Initialize the view to create the top bar menu options.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        //Set our menu
        setMenu(menu);
        return true;
    }


    /**
     * set up default state of our menu options on initial view.
     */
    private void setMenu(Menu menu) {
        //Check if export file exists
        if (ServerProfileFileUtility.checkServerProfileExists(this)) {
            MenuItem menuExportServer = menu.getItem(1);
            if (menuExportServer != null) {
                menuExportServer.setEnabled(true);
            }
        }

        //Check number of servers saved
        if (!bootstrapServerList.isEmpty()) {
            MenuItem menuImportServer = menu.getItem(2);
            if (menuImportServer != null) {
                menuImportServer.setEnabled(true);
            }
        }

    }

    /**
     * Called to handle user menu choice.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.action_add_mscm_servers:
                LoggerUtility.i(DEBUG_TAG, "Triggered ADD Profile button.", this);
                Intent addMscmServerIntent = new Intent(this, AddServerActivity.class);
                overridePendingTransition(R.anim.right_to_left, R.anim.right_to_left);
                startActivity(addMscmServerIntent);
                break;

            case R.id.developerOptions:
                LoggerUtility.i(DEBUG_TAG, "Triggered Developer Options menu item.", this);
                Intent developerOptionsIntent = new Intent(this, DeveloperOptionsActivity.class);
                overridePendingTransition(R.anim.right_to_left, R.anim.right_to_left);
                startActivity(developerOptionsIntent);
                break;

            case R.id.exportServer:
                // Export Profiles
                ServerProfileExportUtility.processExport(this, bootstrapServerList);
                break;

            case R.id.importServer:
                // Import Profiles
                ServerProfileImportUtility.processImport(this, bootstrapServerList, serverCRUD, listProfiles);
                break;

            case R.id.logging:
                // Show Logging Screen
                LoggerUtility.i(DEBUG_TAG, "Triggered Logging menu item.", this);
                Intent loggingIntent = new Intent(this, LoggingActivity.class);
                overridePendingTransition(R.anim.right_to_left, R.anim.right_to_left);
                startActivity(loggingIntent);
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // menu items should be enabled by default
        menu.findItem(R.id.developerOptions).setEnabled(true);
        menu.findItem(R.id.logging).setEnabled(true);
        return true;
    }

    /**
     * Callback for the result from requesting permissions. This method
     * is invoked for every call on {@link #requestPermissions(String[], int)}.
     * <p>
     * <strong>Note:</strong> It is possible that the permissions request interaction
     * with the user is interrupted. In this case you will receive empty permissions
     * and results arrays which should be treated as a cancellation.
     * </p>
     *
     * @param requestCode  The request code passed in
     *                     {@link #requestPermissions(String[], int)}.
     * @param grantResults The grant results for the corresponding permissions
     *                     which is either {@link PackageManager#PERMISSION_GRANTED}
     *                     or {@link PackageManager#PERMISSION_DENIED}. Never null.
     * @see #requestPermissions(String[], int)
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int grantResultsLength = grantResults.length;

        // Reading is asked for an import, writing for an export.
        if (requestCode == PermissionUtility.REQUEST_CODE_READ_EXTERNAL) {
            if (isAppConfigEnabled) {
                fetchProfilesFromAppConfig();
            } else {
                importPermitted(grantResultsLength, grantResults);
            }
        } else if (requestCode == PermissionUtility.REQUEST_CODE_WRITE_EXTRENAL) {
            exportPermitted(grantResultsLength, grantResults);
        }
    }

    private void importPermitted(int grantResultsLength, int[] grantResults) {
        if (grantResultsLength > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            try {
                bootstrapServerList.clear();
                serverCRUD.deleteAllServer();
                // Read the profiles from the JSON server file
                ServerProfileFileUtility.loadJsonMscmServerFile(this, bootstrapServerList);
                if (!bootstrapServerList.isEmpty()) {
                    serverCRUD.addServers(bootstrapServerList);
                    ListServerAdapter listServerAdapter = (ListServerAdapter) listProfiles.getAdapter();
                    listServerAdapter.notifyDataSetChanged();
                } else {
                   doOpenAddMscmServerScreen();
                }
            } catch (ServerProfileFileException ex) {
                LoggerUtility.e(DEBUG_TAG, Arrays.toString(ex.getStackTrace()), this);
                /* if any exception is encountered the AddMscmServer Screen will be shown to give
                 * opportunity to manually enter the profile details. */
                AlertDialogUtility.displayAlertDialogOkOnlyStartNewActivity(this, AddServerActivity.class,R.string.message_error_reading_mscmserver_file, false, AlertDialogUtility.ALERT_TYPE_ERROR, new HashMap<>());
            }

        } else {
            doOpenAddMscmServerScreen();
        }
    }

    private void exportPermitted(int grantResultsLength, int[] grantResults) {
        if (grantResultsLength > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ServerProfileExportUtility.performExport(this, bootstrapServerList);
        }
    }

    public void doOpenAddMscmServerScreen() {
        Intent addMscmServerIntent = new Intent(this, AddServerActivity.class);
        overridePendingTransition(R.anim.right_to_left, R.anim.right_to_left);
        startActivity(addMscmServerIntent);
    }

    public ServerDetail getSelectedProfile() {
        return this.selectedProfile;
    }

    public void setSelectedProfile(ServerDetail selectedProfile) {
        this.selectedProfile = selectedProfile;
    }
}
