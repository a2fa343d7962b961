/*
 * Handles a tap on a dashboard icon by first checking that the target package is installed, then
 * running a background connection test against the server in the stored user object. Depending on
 * the status string the test returns, it offers a retry, shows a failure message, logs the user
 * out back to the home screen, or launches the target app. The launch passes a query string built
 * from user, tenant, profile, theme, barcode sound and log settings, plus cookies and the
 * remaining session time. The constructor loads the user object, server detail, barcode sound and
 * last login. onClick fills mscmServer and tenantID before the inner task runs, and the task reads
 * them through the enclosing instance.
 */
package com.branerix.mscm.shell.listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.activities.DashboardActivity;
import com.branerix.mscm.shell.activities.DefaultMessagingOptionsActivity;
import com.branerix.mscm.shell.activities.DeveloperOptionsActivity;
import com.branerix.mscm.shell.activities.HomeActivity;
import com.branerix.mscm.shell.data.BarcodeSoundCRUD;
import com.branerix.mscm.shell.data.ServerDetailCRUD;
import com.branerix.mscm.shell.data.ThemeCRUD;
import com.branerix.mscm.shell.models.BarcodeSound;
import com.branerix.mscm.shell.models.ServerDetail;
import com.branerix.mscm.shell.models.Theme;
import com.branerix.mscm.shell.observer.SessionTimeoutObserver;
import com.branerix.mscm.shell.utilities.ApplicationDataUtility;
import com.branerix.mscm.shell.utilities.BroadcastUtility;
import com.branerix.mscm.shell.utilities.CommonUtility;
import com.branerix.mscm.shell.utilities.CookieManagerUtility;
import com.branerix.mscm.shell.utilities.CustomAlertDialog;
import com.branerix.mscm.shell.utilities.LoggerUtility;
import com.branerix.mscm.shell.utilities.SOAPCallUtility;
import com.branerix.mscm.shell.utilities.UserObjectUtility;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provide click handler functionality for each icon in dashboard activity.
 */
public class IconClickListener implements View.OnClickListener {
    private static final String DEBUG_TAG = "IconClickListener";
    private String packageName;
    private Activity mActivity;
    private ServerDetail getServer = null;
    /**
     * Static, so each new listener replaces the Toast shared by all instances.
     */
    public static Toast toast;
    /**
     * Holds the latest connection test; the retry button replaces it with a fresh task.
     */
    protected TestConnectionAsyncTask mCallSoapService = null;
    /**
     * mscmServer and tenantID are filled by onClick; tenantID and lastLogin are later written into
     * the launch query string.
     */
    private String mscmServer = "", tenantID = "", lastLogin = "";
    private UserObjectUtility authObjectUtility;
    private ServerDetailCRUD serverCRUD;
    private JSONObject userObject;
    private BarcodeSound barcodesound;
    private ServerDetail serverDetail;
    /**
     * Set only when the hosting activity is a DashboardActivity; otherwise it stays null when
     * passed to getServer.
     */
    private Integer UID;
    private Theme theme;


    public IconClickListener (String packageName, Activity activity) {
        this.packageName = packageName;
        this.mActivity = activity;
        this.toast = Toast.makeText(mActivity, "", Toast.LENGTH_LONG);
        this.authObjectUtility = new UserObjectUtility(mActivity.getApplicationContext());
        this.userObject = authObjectUtility.getUserObject();
        this.serverCRUD = new ServerDetailCRUD(mActivity);
        if (mActivity instanceof DashboardActivity) {
            // getUID returns a String; parseInt throws NumberFormatException if it is not a
            // decimal integer.
            UID = Integer.parseInt(((DashboardActivity) mActivity).getUID());
        }
        // The profile name of this server keys the barcode sound lookup below and the theme lookup
        // when the app is launched.
        serverDetail = serverCRUD.getServer(UID);
        this.barcodesound = new BarcodeSoundCRUD(activity).getBarcodeSoundByProfile(serverDetail.getProfileName());
        this.lastLogin = authObjectUtility.getLastLogin();

    }

    @Override
    public void onClick(View view) {
        /**
         *  Check the app is installed or not
         */

        boolean isAppInstalled = appInstalledOrNot(packageName);

        // An installed package starts the connection test; a missing one only shows an
        // informational dialog.
        if(isAppInstalled) {
            try {
                // A missing key makes getString throw JSONException, which is logged, and no test
                // is started.
                mscmServer = userObject.getString("mscmServer");
                tenantID = userObject.getString("tenantID");
                // The activity is passed as the context, so the task's progress and result dialogs
                // attach to it.
                mCallSoapService = new TestConnectionAsyncTask(mActivity, mscmServer, true);
                // execute runs onPreExecute on the UI thread, then doInBackground on a worker
                // thread, then onPostExecute back on the UI thread.
                mCallSoapService.execute();
            } catch (JSONException e) {
                LoggerUtility.e(DEBUG_TAG, "JsonObjectException: " + Arrays.toString(e.getStackTrace()), mActivity);
            }
        } else {

            LoggerUtility.w(DEBUG_TAG, "Shown popup: " + mActivity.getString(R.string.message_app_not_installed), mActivity);

            final CustomAlertDialog customAlertDialog = new CustomAlertDialog(mActivity);
            customAlertDialog.setTitle(R.string.app_name);
            customAlertDialog.setMessage(R.string.message_app_not_installed);
            customAlertDialog.setPositiveButton(R.string.button_ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customAlertDialog.dismiss();
                }
            });
            customAlertDialog.show();

        }
    }

    /**
     * Returns true only when getPackageInfo finds the package; NameNotFoundException is logged as
     * an error and turns into false.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = mActivity.getPackageManager();
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            LoggerUtility.e(DEBUG_TAG, "App Installed Exception: " + e.getMessage(), mActivity);
        }

        return false;
    }

    /**
     * Class to test the server connection
     */
    public class TestConnectionAsyncTask extends AsyncTask<String, Void, String> {

        /**
         * Server used both for the SOAP test and, through getBaseURL, for the mscmserver query
         * value; a retry reuses it.
         */
        private String mMscmServer;
        /**
         * Created in onPreExecute and dismissed first thing in onPostExecute.
         */
        private CustomAlertDialog customProgressDialog;
        private boolean isSaving;
        private Context context;
        public Toast toast;

        //constructor
        public TestConnectionAsyncTask(Context context, String mscmServer, boolean isSaving) {
            this.mMscmServer = mscmServer;
            this.context = context;
            this.isSaving = isSaving;
        }

        /**
         * Returns a status string; onPostExecute treats "ConnectionError", "failed",
         * "failedSSLConnection" and "ConnectionForbidden" specially and any other value as
         * success.
         */
        @Override
        protected String doInBackground(String... params) {
            // Do SOAP call in background to avoid main thread to wait on it
            return SOAPCallUtility.testConnectionSoapCall(context, mMscmServer);
        }

        @Override
        protected void onPreExecute() {
            //Do the pre-task initialization here. Show a progress dialog.
            customProgressDialog = new CustomAlertDialog(context);
            customProgressDialog.setAsProgressDialog();
            customProgressDialog.setMessage(context.getString(R.string.message_please_wait));
            customProgressDialog.setCanceledOnTouchOutside(false);
            customProgressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            // The spinner is closed before any result dialog is built, so the two never stack.
            customProgressDialog.dismiss();
            final CustomAlertDialog customAlertDialog = new CustomAlertDialog(context);
            customAlertDialog.setTitle(R.string.app_name);
            if (result.equals("ConnectionError")) {

                LoggerUtility.w(DEBUG_TAG, "Shown popup: " + mActivity.getString(R.string.message_server_connection_failed), context);

                customAlertDialog.setMessage(R.string.message_server_connection_failed);
                // Yes starts a new task rather than re-executing this one, because an AsyncTask
                // instance can be executed only once.
                customAlertDialog.setPositiveButton(R.string.button_yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customAlertDialog.dismiss();
                        //Rerun test connection
                        mCallSoapService = new TestConnectionAsyncTask(mActivity, mMscmServer, true);

                        mCallSoapService.execute();
                    }
                });
                // No just closes the dialog; the target app is not launched.
                customAlertDialog.setNegativeButton(R.string.button_no, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(DEBUG_TAG, "No button was clicked, cancelling process");
                        customAlertDialog.dismiss();
                    }
                });
                customAlertDialog.show();
            } else if (result.equals("failed") || result.equals("failedSSLConnection")) {

                    /**
                     * Certificate errors show "SSL certificate invalid", all other
                     * failures show "Server connection failed".
                     */
                if (result.equals("failedSSLConnection")) {
                    LoggerUtility.w(DEBUG_TAG, "Shown popup: " + mActivity.getString(R.string.ssl_certificate_is_invalid), context);

                    //"SSL certificate invalid."
                    customAlertDialog.setMessage(R.string.ssl_certificate_is_invalid);
                } else {
                    LoggerUtility.w(DEBUG_TAG, "Shown popup: " + mActivity.getString(R.string.message_connection_failed), context);

                    //"Server connection failed."
                    customAlertDialog.setMessage(R.string.message_connection_failed);
                }
                customAlertDialog.setPositiveButton(R.string.button_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customAlertDialog.dismiss();
                    }
                });
                customAlertDialog.show();
            } else if (result.equals("ConnectionForbidden")) {

                LoggerUtility.w(DEBUG_TAG, "Shown popup: " + mActivity.getString(R.string.connection_forbidden), context);

                // This branch uses a platform AlertDialog instead of CustomAlertDialog so it can
                // show a tinted info icon.
                final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                // mutate gives this dialog its own drawable state, so the color filter does not
                // tint other users of the same system icon.
                Drawable logo = ContextCompat.getDrawable(mActivity, android.R.drawable.ic_dialog_info).mutate();
                logo.setColorFilter(Color.parseColor("#FF9426"), PorterDuff.Mode.MULTIPLY);
                builder.setIcon(logo);
                builder.setTitle(R.string.option_log_info);
                builder.setMessage(R.string.connection_forbidden);
                builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closing this dialog performs a logout: shutdown broadcast, cache and
                        // cookie clearing, then a return to HomeActivity.
                        dialog.dismiss();

                        // Send system logout broadcast
                        BroadcastUtility.broadcastShutdown(mActivity);
                        ApplicationDataUtility.clearApplicationCache(mActivity);
                        ApplicationDataUtility.clearCookies(mActivity);

                        Intent intent = new Intent(mActivity, HomeActivity.class);
                        // NEW_TASK with CLEAR_TASK empties the current task, so Back cannot return
                        // to the dashboard.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        // suppress the direct login
                        intent.putExtra("SUPPRESS_DIRECT_LOGIN", true);

                        // The session timer is stopped and HomeActivity started only from a
                        // DashboardActivity; from any other activity only the clearing steps above
                        // run.
                        if (mActivity instanceof DashboardActivity) {
                            ((DashboardActivity) mActivity).notifyObservers("StopTimer");
                            mActivity.startActivity(intent);
                            mActivity.finish();
                        }
                    }
                });
                builder.show();
            } else {
                //Launch the app
                try {
                    // A null profile name means no stored sound settings were found, so the values
                    // "2" and "1" are used for good and fail sounds.
                    if ((barcodesound.getProfileName()) == null) {
                        barcodesound.setGoodSound("2");
                        barcodesound.setFailSound("1");
                    }
                    ThemeCRUD themescrud = new ThemeCRUD(mActivity);
                    // Themes are stored per user name and profile, so the same user can have
                    // different themes on different servers.
                    theme = themescrud.getThemeByUserAndProfile(userObject.getString("userName"), serverDetail.getProfileName());
                    //If no theme is stored for this profile, use the default
                    if ((theme.getProfileName()) == null){
                        theme.setSelectedTheme("Uplift Light");
                        theme.setSelectedColor("Default");
                    }
                    String goodBarcodeSound = barcodesound.getGoodSound();
                    String badBarcodeSound = barcodesound.getFailSound();
                    boolean isAuthenticated = true;
                    // Whitespace is removed and both parts lowercased, then joined with a dot; for
                    // example, "Uplift Light" and "Default" give "upliftlight.default".
                    String theme_str = (theme.getSelectedTheme().replaceAll("\\s+","")).toLowerCase() + "." + (theme.getSelectedColor().replaceAll("\\s+","")).toLowerCase();

                    //Log settings from developer options: log level, log size, ssl certificate setting
                    int logLevel = LoggerUtility.getLogLevel(context);
                    float logSize = LoggerUtility.getLogSize(context);
                    // The boolean SSL setting is sent as "1" or "0".
                    String sslLoggerSetting = DeveloperOptionsActivity.getSSLSetting(context) ? "1" : "0";

                    //Create url parameter, and initialize
                    String urlParam = String.format("?tenantID=%s&mscmserver=%s&isAuthenticated=%s&userName=%s&httpScheme=%s&endpoint=%s&profile=%s&name=%s&productline=%s&s3appversion=%s&barcodeGoodSound=%s&barcodeFailSound=%s&lastLogin=%s&showDefaultPopup=%s&theme=%s&logLevel=%s&logSize=%s&sslSetting=%s",
                            tenantID, (CommonUtility.getBaseURL(mMscmServer)), isAuthenticated, userObject.getString("userName"),
                            "https", "", "", userObject.getString("userName"), "", "", goodBarcodeSound, badBarcodeSound,
                            lastLogin, DefaultMessagingOptionsActivity.getShowDefaultingMessageSetting(mActivity), theme_str, logLevel, logSize, sslLoggerSetting);

                    LoggerUtility.d(DEBUG_TAG, "Starting application " + packageName + " with urlParam=" + urlParam, context);

                    // Cookies go to the launched app in their own extra rather than in the query
                    // string.
                    String cookieParam = CookieManagerUtility.getCookies(context);

                    // Cookie values are session secrets and are not written to the log
                    LoggerUtility.d(DEBUG_TAG, "cookieParam" + (cookieParam == null ? "null" : "[redacted]"), context);

                    //to open appropriate activity
                    Intent mIntent = mActivity.getPackageManager().getLaunchIntentForPackage(packageName);
                    mIntent.putExtra("urlParam", urlParam);
                    mIntent.putExtra("cookies", cookieParam);
                    // Remaining milliseconds before the session times out, sent as a decimal
                    // string.
                    mIntent.putExtra("TimeoutTimer", Long.toString(SessionTimeoutObserver.getMillisToTimeout()));
                    // NEW_TASK is needed to start another package's activity in its own task;
                    // CLEAR_TOP brings an existing instance forward and clears activities above
                    // it.
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mActivity.startActivity(mIntent);
                    // The same slide animation is used for both the entering and the exiting
                    // activity.
                    mActivity.overridePendingTransition(R.anim.right_to_left, R.anim.right_to_left);
                } catch (JSONException e) {
                    LoggerUtility.e(DEBUG_TAG, "JsonObjectException: " + Arrays.toString(e.getStackTrace()), mActivity);
                }
            }
        }
    }
}
