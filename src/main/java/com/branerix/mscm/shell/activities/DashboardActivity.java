/*
 * Hosts the signed-in home screen: a grid of products read from the local product store, and a
 * WebView that opens the server's portal page and later its logout page. When the portal's first
 * page finishes loading, onLoginSuccess either resumes a pending install or starts a server check,
 * and results come back through the implemented callbacks processFinish, onCheckNewVersionFinish,
 * showCheckOldPackageDialog and downloadComplete. Old packages are offered for uninstall one at a
 * time, and each uninstall result re-enters checkOldAppPackages until none remain. Session timer
 * observers receive "StopTimer" or "ResetTimer" around downloads, results and logout, and the
 * static activity field lets logoutFromOtherApp reach the latest instance.
 */
package com.branerix.mscm.shell.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.adapters.IconAdpater;
import com.branerix.mscm.shell.asynctasks.CheckVersionAsyncTask;
import com.branerix.mscm.shell.asynctasks.DownloadNewInstaller;
import com.branerix.mscm.shell.asynctasks.ServerCheckerAsyncTask;
import com.branerix.mscm.shell.data.ProductsCRUD;
import com.branerix.mscm.shell.interfaces.AsyncTaskProcessor;
import com.branerix.mscm.shell.interfaces.AutoUpdate;
import com.branerix.mscm.shell.interfaces.LogoutCallback;
import com.branerix.mscm.shell.models.APK;
import com.branerix.mscm.shell.models.Product;
import com.branerix.mscm.shell.observer.SessionTimeoutObserver;
import com.branerix.mscm.shell.results.ResultTypeFactory;
import com.branerix.mscm.shell.utilities.ApplicationDataUtility;
import com.branerix.mscm.shell.utilities.AutoUpdateFormUtility;
import com.branerix.mscm.shell.utilities.AutoUpdateUtility;
import com.branerix.mscm.shell.utilities.BroadcastUtility;
import com.branerix.mscm.shell.utilities.CommonUtility;
import com.branerix.mscm.shell.utilities.CookieManagerUtility;
import com.branerix.mscm.shell.utilities.CustomAlertDialog;
import com.branerix.mscm.shell.utilities.LoggerUtility;
import com.branerix.mscm.shell.utilities.PermissionUtility;
import com.branerix.mscm.shell.utilities.SSLUtility;
import com.branerix.mscm.shell.utilities.UserObjectUtility;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DashboardActivity extends TimeoutObservableActivity implements AsyncTaskProcessor, ActivityCompat.OnRequestPermissionsResultCallback, AutoUpdate {
    private WebView webview;
    private GridView gridview;
    
    /**
     * Products shown in the grid, reloaded from ProductsCRUD in onResume and again when
     * processFinish saves a product list from the portal.
     */
    private List<Product> listOfProduct;
    
    private static final String DEBUG_TAG = "Dashboard_Activity";
    /**
     * Set to the newest instance in onCreate; shared with the static logoutFromOtherApp and passed
     * as the context to the update, permission and broadcast utilities.
     */
    private static Activity activity;
    
    /**
     * Request codes that let onActivityResult tell the unknown-sources settings screen apart from
     * the system uninstall screen.
     */
    public static final int REQUEST_CODE_INSTALL_UNKNOWN_SOURCES = 20001;
    public static final int REQUEST_CODE_UNINSTALL_OLD_PACKAGES = 30000;
    
    private static final String KEY_MSCM_SERVER = "mscmServer";
    private static final String URL_PORTAL = "/home/portal.jsp";
    private static final String URL_LOGOUT = "/logout.jsp";
    private static final String INSTALL_RESULT_TYPE = "install";
    
    /**
     * Package names of the four old apps, read from string resources in onCreate and checked in a
     * fixed order by checkOldAppPackages.
     */
    private String oldAndroidShell;
    private String oldMPC;
    private String oldPOU;
    private String oldRAD;
    
    /**
     * Both values are overwritten by showCheckOldPackageDialog and kept, because
     * checkOldAppPackages runs again after each uninstall result and still needs them to choose
     * between a version check and onCheckNewVersionFinish(0).
     */
    private boolean isAutoUpdateEnabled = true;
    String result = "";
    
    private AutoUpdateFormUtility mscmUpdater;
    private ImageButton notificationBell;
    private Button updateNowButton;
    
    /**
     * One progress dialog shared by the portal and logout flows; loadLogout replaces it with a new
     * instance, and its page-finished handler sets it to null.
     */
    private CustomAlertDialog customProgressDialog;
    private String uid;
    private ProductsCRUD productCRUD;
    /**
     * Kept as a field so onStart can read its status; an AsyncTask runs only once, so
     * startDownloading builds a new one for each download.
     */
    DownloadNewInstaller doDownload;
    /**
     * Guards onLoginSuccess so it runs once per activity instance, no matter how many pages the
     * portal WebView loads afterwards.
     */
    private boolean isPortalChecked = false;
    
    @Override
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoggerUtility.i(DEBUG_TAG, "Entered Apps Menu (Dashboard) Screen.", this);
        setContentView(R.layout.activity_dashboard);
        getActionBar().hide();
        // Must be set before the buttons and the download task below, because they use the static
        // field rather than this.
        activity = this;
        
        oldAndroidShell = getString(R.string.package_name_android_shell_old);
        oldMPC = getString(R.string.package_name_android_mpc_old);
        oldPOU = getString(R.string.package_name_android_pou_old);
        oldRAD = getString(R.string.package_name_android_rad_old);
        
        mscmUpdater = new AutoUpdateFormUtility(this);
        gridview = (GridView) findViewById(R.id.gridview);
        Button settingsButton = (Button) findViewById(R.id.settingsButton);
        Button logoutButton = (Button) findViewById(R.id.logoutButton);
        updateNowButton = (Button) findViewById(R.id.updateNowTextButton);
        notificationBell = (ImageButton) findViewById(R.id.new_notification);
        notificationBell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoggerUtility.i(DEBUG_TAG, "Triggered Notification Bell button.", DashboardActivity.this);
                mscmUpdater.showMSCMUpdaterAlert();
            }
        });
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogout();
            }
        });
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToSettingsActivity();
            }
        });
        updateNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoggerUtility.i(DEBUG_TAG, "Triggered Update Now button.", DashboardActivity.this);
                // Marks the update as started before downloading, so if the portal reloads in a
                // later instance, onLoginSuccess can resume installing APKs already in the folder.
                AutoUpdateUtility.setIsUpdateStarted(activity, true);
                DashboardActivity.this.startDownloading();
            }
        });
        // Created here only so onStart has a task to check; a new, unexecuted task has status
        // PENDING, so it does not stop the timer.
        doDownload = new DownloadNewInstaller(activity);
        webview = (WebView) findViewById(R.id.dashboardWebView);
        webview.getSettings().setJavaScriptEnabled(true);
        // Loading the portal also starts the post-login checks, once the first page finishes.
        loadMSCMPortal();
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // If a download is still running when the screen comes back, the session timer is stopped
        // again so the session does not expire during the download.
        if(doDownload.getStatus().equals(AsyncTask.Status.RUNNING)){
            this.notifyObservers("StopTimer");
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        try {
            // The SSL setting is applied on every resume, so a change made in the developer
            // options screen takes effect on return; on failure the exception is only logged and
            // the grid still loads.
            if (DeveloperOptionsActivity.getSSLSetting(getBaseContext())) {
                SSLUtility.turnOnSslChecking();
            } else {
                SSLUtility.turnOffSslChecking();
            }
        } catch (KeyManagementException e) {
            Log.v(DEBUG_TAG, e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            Log.v(DEBUG_TAG, e.getMessage());
        }
        // The product store is read again on every resume, so the grid reflects any products saved
        // while this screen was hidden.
        productCRUD = new ProductsCRUD(activity);
        listOfProduct = productCRUD.getAllProducts();
        gridview.setAdapter(new IconAdpater(listOfProduct, this));
    }
    
    @Override
    public void onDestroy() {
        mscmUpdater.forceDismissAlert();
        // Clears the update-started flag, so a later instance's onLoginSuccess goes to the server
        // check instead of resuming an install.
        AutoUpdateUtility.setIsUpdateStarted(activity, false);
        BroadcastUtility.broadcastShutdown(activity);
        super.onDestroy();
    }
    
    @Override
    public void onBackPressed() {
        // Back does not leave the screen directly; it opens the same logout confirmation as the
        // logout button.
        doLogout();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(DEBUG_TAG, "onActivityResult called");
        // After an install: if APKs remain in the folder, the state becomes
        // STATE_NEXT_INSTALLATION, otherwise 0; for example two downloaded APKs with one installed
        // leave one, so the next one is due.
        if (requestCode == AutoUpdateUtility.REQUEST_CODE_INSTALL_NEW_VERSION) {
            switch (resultCode) {
            case Activity.RESULT_OK:
                LoggerUtility.d(DEBUG_TAG, "Successfull install.", this);
                if (AutoUpdateUtility.getApksFromFolder(activity).length > 0) {
                    AutoUpdateUtility.setState(activity, AutoUpdateUtility.STATE_NEXT_INSTALLATION);
                } else {
                    AutoUpdateUtility.setState(activity, 0);
                }
                processFinish("success", false);
                break;

            // A cancelled install deletes the current APK file and removes its CURRENTAPKINSTALL
            // key before reporting "cancel".
            case Activity.RESULT_CANCELED:
                LoggerUtility.d(DEBUG_TAG, "Installation cancelled.", this);
                AutoUpdateUtility.setState(activity, AutoUpdateUtility.STATE_CANCELLED_INSTALLATION);
                AutoUpdateUtility.deleteApkFile(AutoUpdateUtility.getCurrentApkToInstall(activity));
                AutoUpdateUtility.removeSharedPreferenceKey(activity, "CURRENTAPKINSTALL");
                processFinish("cancel", false);
                break;

            // An install error only records the cancelled state; the APK file stays in place and
            // processFinish is not called.
            case Activity.RESULT_FIRST_USER:
                LoggerUtility.e(DEBUG_TAG, "Installation error.", this);
                AutoUpdateUtility.setState(activity, AutoUpdateUtility.STATE_CANCELLED_INSTALLATION);
                break;

            default:
                LoggerUtility.d(DEBUG_TAG, "Unknown installation result code.", this);
                break;
            }
            
        } else if (requestCode == REQUEST_CODE_INSTALL_UNKNOWN_SOURCES) {
            // The unknown-sources settings result is only logged; no install is retried from here.
            switch (resultCode) {
            case Activity.RESULT_OK:
                LoggerUtility.e(DEBUG_TAG, "Install unknown sources allowed.", this);
                break;

            case Activity.RESULT_CANCELED:
                LoggerUtility.e(DEBUG_TAG, "Install unknown sources cancelled.", this);
                break;

            case Activity.RESULT_FIRST_USER:
                LoggerUtility.e(DEBUG_TAG, "Install unknown sources error.", this);
                break;

            default:
                LoggerUtility.d(DEBUG_TAG, "Unknown installation result code.", this);
                break;
            }
            
        } else if (requestCode == REQUEST_CODE_UNINSTALL_OLD_PACKAGES) {
            // All three known uninstall results re-run checkOldAppPackages; since it checks the
            // packages in a fixed order, a declined uninstall offers the same package again, and a
            // completed one moves on to the next.
            switch (resultCode) {
                case Activity.RESULT_OK:
                    checkOldAppPackages();
                    LoggerUtility.e(DEBUG_TAG, "User triggered uninstall.", this);
                    break;

                case Activity.RESULT_CANCELED:
                    checkOldAppPackages();
                    LoggerUtility.e(DEBUG_TAG, "User cancelled uninstall.", this);
                    break;

                case Activity.RESULT_FIRST_USER:
                    checkOldAppPackages();
                    LoggerUtility.e(DEBUG_TAG, "User error uninstall.", this);
                    break;

                default:
                    LoggerUtility.d(DEBUG_TAG, "Unknown uninstall result code.", this);
                    break;
            }
            
        }
    }
    
    @Override
    public void processFinish(String result, boolean saveListOfProductFromPortal) {
        // Registers the session timeout observer on the first result if none is registered yet, so
        // the following ResetTimer reaches it.
        if (observers.isEmpty()) {
            this.registerObserver(SessionTimeoutObserver.getInstance(this));
        }
        this.notifyObservers("ResetTimer");
        // When the result carries a product list from the portal, it is saved first and the grid
        // rebuilt from the store before the result is dispatched.
        if (saveListOfProductFromPortal) {
            CommonUtility.saveProducts(result, activity);
            productCRUD = new ProductsCRUD(activity);
            listOfProduct = productCRUD.getAllProducts();
            gridview.setAdapter(new IconAdpater(listOfProduct, this));
        }
        // The result string picks the handler; this class passes "install", "success", "cancel"
        // and "permissionrequest".
        ResultTypeFactory.createResultTypeManager(activity, result).process();
    }
    
    @Override
    public void startDownloading() {
        // The timer stops before the permission check, so it also stays stopped while the
        // permission prompt is open.
        this.notifyObservers("StopTimer");
        // Without write permission no download starts; the request is made and the answer arrives
        // in onRequestPermissionsResult.
        if (PermissionUtility.isPermittedToWriteExternal(activity)) {
            List<APK> filesToBeDownload = AutoUpdateUtility.getForDownloadProcess(this.getApplicationContext());
            if (!filesToBeDownload.isEmpty()) {
                doDownload = new DownloadNewInstaller(activity);
                doDownload.execute(filesToBeDownload);
            } else {
                // With nothing left to download but APKs already in the folder, it goes straight
                // to the install step; with both empty, nothing happens.
                if (AutoUpdateUtility.getApksFromFolder(activity).length > 0) {
                    processFinish(INSTALL_RESULT_TYPE, false);
                }
            }
        } else {
            PermissionUtility.checkWriteExternalPermission(activity);
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtility.setNotifyUser(this, true); // used for
        // identification of user
        // response in
        // requesting permissions
        if (PermissionUtility.REQUEST_CODE_WRITE_EXTRENAL == requestCode) {
            // grantResults is read in step with permissions, one entry per requested permission.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    Log.i(DEBUG_TAG, "Permission Granted");
                } else {
                    Boolean userChecked = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
                    if (userChecked) {
                        // if user just click deny with no checked
                        PermissionUtility.setPermissionState(activity, PermissionUtility.STATE_PERMISSION_DENIED_ONCE);
                    } else {
                        // If user checked don't ask again and denied
                        // permission.
                        PermissionUtility.setPermissionState(activity, PermissionUtility.STATE_PERMISSION_DENIED_DEFINITELY);
                    }
                    // Each denied permission deletes downloaded APKs and reports
                    // "permissionrequest", which also resets the session timer; a granted one is
                    // only logged.
                    AutoUpdateUtility.deleteDownloadedAPKS(activity);
                    processFinish("permissionrequest", false);
                }
            }
        }
    }
    
    @Override
    public void onCheckNewVersionFinish(int totalUpdateAvailable) {
        // A positive count shows the updater and the bell; zero hides the bell, which also happens
        // when auto update is off and checkOldAppPackages passes 0.
        if (totalUpdateAvailable > 0) {
            mscmUpdater.showMSCMUpdater();
            notificationBell.setVisibility(View.VISIBLE);
        } else {
            notificationBell.setVisibility(View.GONE);
        }
        
    }
    
    @Override
    public void downloadComplete() {
        processFinish(INSTALL_RESULT_TYPE, false);
    }
    
    /**
     * Reads "UID" from the stored user object into the field; if the key is missing, the value
     * from an earlier read, or null if none, is returned.
     */
    public String getUID() {
        UserObjectUtility userObj = new UserObjectUtility(activity);
        JSONObject jsonResult = userObj.getUserObject();
        try {
            uid = jsonResult.getString("UID");
        } catch (JSONException e) {
            Log.e(DEBUG_TAG, e.getMessage());
        }
        return uid;
    }
    
    private void onLoginSuccess() {
        // A started update with APKs still in the folder resumes installing; a started update with
        // an empty folder has its flag cleared and falls through to the server check like a normal
        // login.
        if (AutoUpdateUtility.isUpdateStarted(activity) == true) {
            if (AutoUpdateUtility.getApksFromFolder(activity).length > 0) {
                processFinish(INSTALL_RESULT_TYPE, false);
            }else{
                AutoUpdateUtility.setIsUpdateStarted(activity, false);
                new ServerCheckerAsyncTask(activity).execute();
            }
        } else {
            new ServerCheckerAsyncTask(activity).execute();
        }
    }
    
    /**
     * Asks for confirmation; only Yes loads the logout page, and cleanup runs once that page
     * reports that logout has finished.
     */
    private void doLogout() {
        LoggerUtility.i(DEBUG_TAG, "Triggered Logout button.", this);
        final CustomAlertDialog customAlertDialog = new CustomAlertDialog(activity);
        customAlertDialog.setTitle(R.string.app_name);
        customAlertDialog.setMessage(getString(R.string.message_are_you_sure_you_want_to_logout));
        customAlertDialog.setPositiveButton(R.string.button_yes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customAlertDialog.dismiss();
                loadLogout(new LogoutCallback() {
                    @Override
                    public void cleanUp() {
                        //Finish session
                        DashboardActivity.this.notifyObservers("StopTimer");
                        BroadcastUtility.broadcastShutdown(activity);
                        ApplicationDataUtility.clearApplicationCache(activity);
                        ApplicationDataUtility.clearCookies(activity);
                        
                        //Go back to login page
                        Intent intent = new Intent(activity, HomeActivity.class);
                        // NEW_TASK with CLEAR_TASK clears the task, so Back from the login screen
                        // cannot return to this dashboard.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // Tells the login screen not to sign in again on its own right after a
                        // logout.
                        intent.putExtra("SUPPRESS_DIRECT_LOGIN", true);
                        activity.startActivity(intent);
                        DashboardActivity.this.finish();
                    }
                });
            }
        });
        customAlertDialog.setNegativeButton(R.string.button_no, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customAlertDialog.dismiss();
            }
        });
        customAlertDialog.show();
    }
    
    private void goToSettingsActivity() {
        LoggerUtility.i(DEBUG_TAG, "Triggered Settings button.", this);
        UserObjectUtility userObj = new UserObjectUtility(activity);
        JSONObject jsonResult = userObj.getUserObject();
        
        try {
            // If the key is missing, the settings screen gets the UID from an earlier read, or
            // null.
            uid = jsonResult.getString("UID");
        } catch (JSONException e) {
            Log.e(DEBUG_TAG, e.getMessage());
        }
        
        Intent intent = new Intent(this, SettingsActivity.class);
        intent.putExtra("UID", uid);
        startActivity(intent);
        // The same animation is used for both the entering and exiting screens.
        overridePendingTransition(R.anim.right_to_left, R.anim.right_to_left);
    }
    
    /**
     * Logs out from outside without a confirmation dialog, using the latest instance; a
     * DashboardActivity must have been created first, since the static field is cast to both
     * types.
     */
    public static void logoutFromOtherApp() {
        TimeoutObservableActivity timeOutActivity = (TimeoutObservableActivity) activity;
        
        //Finish session
        timeOutActivity.notifyObservers("StopTimer");
        BroadcastUtility.broadcastShutdown(activity);
        ((DashboardActivity) activity).loadLogout(new LogoutCallback() {
            @Override
            public void cleanUp() {
                //Go back to login page
                Intent intent = new Intent(activity, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("SUPPRESS_DIRECT_LOGIN", true);
                activity.startActivity(intent);
                activity.finish();
            }
        });
        
    }
    
    /**
     * Returns the server value from the stored user object, or an empty string after logging if it
     * is missing or cannot be read.
     */
    private String getMSCMServer() {
        UserObjectUtility userObj = new UserObjectUtility(activity);
        JSONObject jsonResult = userObj.getUserObject();
        try {
            return jsonResult.getString(KEY_MSCM_SERVER);
        } catch (JSONException e) {
            LoggerUtility.e(DEBUG_TAG, "JSONException: " + Arrays.toString(e.getStackTrace()), activity);
        } catch (Exception e) {
            LoggerUtility.e(DEBUG_TAG, "Exception: " + Arrays.toString(e.getStackTrace()), activity);
        }
        return "";
    }
    
    private void loadMSCMPortal() {
        String mscmServer = getMSCMServer();
        // The page address is the server's base URL followed by /home/portal.jsp.
        mscmServer = CommonUtility.getBaseURL(mscmServer);
        mscmServer = mscmServer + URL_PORTAL;
        
        customProgressDialog = new CustomAlertDialog(this);
        customProgressDialog.setAsProgressDialog();
        customProgressDialog.setMessage(getString(R.string.message_please_wait));
        // Touching outside the dialog does not close it; it is dismissed only when a page
        // finishes.
        customProgressDialog.setCanceledOnTouchOutside(false);
        if (customProgressDialog != null) {
            customProgressDialog.show();
        }
        
        webview.loadUrl(mscmServer);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded inside this WebView and the default handling is
                // skipped, so portal links stay in the app.
                view.loadUrl(url);
                return true;
            }
            
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The progress dialog is shown again for each new page, including redirects, and
                // dismissed when that page finishes.
                if (customProgressDialog != null) {
                    customProgressDialog.show();
                }
            }
            
            @Override
            public void onPageFinished(WebView webview, String url) {
                // Cookies are saved after each finished page, before the first-page check below.
                CookieManagerUtility.saveCookiesFromWebView(webview, url);
                if (customProgressDialog != null) {
                    customProgressDialog.dismiss();
                }
                // Only the portal's first page runs the check; later pages are the user's.
                if (!isPortalChecked) {
                    isPortalChecked = true;
                    onLoginSuccess();
                }
            }
        });
        
    }
    
    private void loadLogout(final LogoutCallback logoutCallback) {
        final String mscmServer = getMSCMServer();
        
        // The logout address is the base URL followed by /logout.jsp.
        String logoutUrl = CommonUtility.getBaseURL(mscmServer);
        logoutUrl = logoutUrl + URL_LOGOUT;
        
        CommonUtility.getTenantID(mscmServer);
        
        LoggerUtility.d(DEBUG_TAG, "Logout URL: " + logoutUrl, activity);
        
        customProgressDialog = new CustomAlertDialog(this);
        customProgressDialog.setAsProgressDialog();
        customProgressDialog.setMessage(getString(R.string.signing_out));
        customProgressDialog.setCanceledOnTouchOutside(false);
        webview.loadUrl(logoutUrl);
        // Replaces the portal client, so from now on page loads drive logout completion and no
        // longer trigger onLoginSuccess.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webview, String url, Bitmap favicon) {
                if (customProgressDialog != null) {
                    customProgressDialog.show();
                }
            }
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
            
            @Override
            public void onReceivedError(WebView webview, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(webview, request, error);
                try {
                    // Error details need API 23 or higher, so on older devices the error is only
                    // passed to the superclass.
                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        LoggerUtility.d(DEBUG_TAG, "Logout URL onReceivedHttpError-errorCode: " + error.getErrorCode(), activity);
                        LoggerUtility.d(DEBUG_TAG, "Logout URL onReceivedHttpError-URL: " + new URL(request.getUrl().toString()).toString(), activity);
                    }
                    
                } catch (MalformedURLException e) {
                    LoggerUtility.e(DEBUG_TAG, e.getClass().getName() + ": " + Arrays.toString(e.getStackTrace()), activity);
                } catch (Exception e) {
                    LoggerUtility.e(DEBUG_TAG, e.getClass().getName() + ": " + Arrays.toString(e.getStackTrace()), activity);
                }
            }
            
            @Override
            public void onPageFinished(WebView webview, String url) {
                LoggerUtility.d(DEBUG_TAG, "Logout URL Redirection: " + url, activity);
                String portalUrl = CommonUtility.getBaseURL(mscmServer);
                portalUrl = portalUrl + URL_PORTAL;
                boolean isLogoutProcessFinished = false;
                
                List<String> urls = new ArrayList<>();
                urls.add("?wa=wsignout");
                urls.add("_action=LOGOUT");
                urls.add("login.jsp");
                
                for (String urlKeyword: urls){
                    if (url.contains(urlKeyword)) {
                        isLogoutProcessFinished = true;
                    }
                }
                
                if (url.contains(portalUrl) || isLogoutProcessFinished) {
                    if (customProgressDialog != null) {
                        // The dialog is set to null after dismissal, so later page starts in this
                        // flow no longer show it.
                        customProgressDialog.dismiss();
                        customProgressDialog = null;
                    }
                    if (logoutCallback != null) {
                        logoutCallback.cleanUp();
                    }
                }
            }
        });
    }

    /**
     * Opens the settings page to allow installing apps from unknown sources.
     */
    @Override
    public void showInstallUnknownSources(){
        // Opens the per-app unknown-sources setting for this package; its result comes back under
        // REQUEST_CODE_INSTALL_UNKNOWN_SOURCES.
        startActivityForResult(
                new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES")
                        .setData(Uri.parse(String.format("package:%s", getPackageName()))), REQUEST_CODE_INSTALL_UNKNOWN_SOURCES
        );
    }

    /**
     * Check if package name is installed.
     */
    protected boolean isPackageInstalled(String packageName) {
        PackageManager packageManager = getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, so
            // the exception is turned into false.
            packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Trigger uninstall of package.
     */
    protected void uninstallPackage(String packageNameToUninstall) {
        Uri packageURI = Uri.parse("package:" + packageNameToUninstall);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        // The uninstall result comes back to onActivityResult, which continues the old-package
        // chain.
        startActivityForResult(uninstallIntent, REQUEST_CODE_UNINSTALL_OLD_PACKAGES);
    }

    /**
     * Show popup to uninstall old packages
     */
    @Override
    public void showCheckOldPackageDialog(boolean isSharedPreferenceSet, String value) {
        this.isAutoUpdateEnabled = isSharedPreferenceSet;
        this.result = value;

        // With no old package present it skips the dialog and goes straight on; otherwise the user
        // must press OK, since the dialog cannot be cancelled.
        if(!isOldPackagePresent()){
            checkOldAppPackages();

        } else {
            AlertDialog.Builder uninstallOldPackagesAlert = new AlertDialog.Builder(this);

            uninstallOldPackagesAlert.setTitle(R.string.app_name);
            uninstallOldPackagesAlert.setMessage(getString(R.string.detected_old_packages_error_message));
            uninstallOldPackagesAlert.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    checkOldAppPackages();
                }
            });

            AlertDialog alert = uninstallOldPackagesAlert.create();
            alert.setCancelable(false);
            LoggerUtility.w(DEBUG_TAG, "Shown popup: " + getString(R.string.detected_old_packages_error_message), this);
            alert.show();
        }
    }

    /**
     * Triggers uninstall of old packages if it is present in device,
     * otherwise checks for new versions when auto update is enabled
     */
    private void checkOldAppPackages(){
        // Only one uninstall starts per call, always for the first installed package in this
        // order; the next call comes from onActivityResult after the uninstall screen closes.
        if(isPackageInstalled(oldAndroidShell)){
            uninstallPackage(oldAndroidShell);

        } else if(isPackageInstalled(oldMPC)){
            uninstallPackage(oldMPC);

        } else if(isPackageInstalled(oldPOU)){
            uninstallPackage(oldPOU);

        } else if(isPackageInstalled(oldRAD)){
            uninstallPackage(oldRAD);

        } else {
            // Runs only once no old package remains: a version check with the stored result, or a
            // report of zero updates when auto update is off.
            if(isAutoUpdateEnabled) {
                new CheckVersionAsyncTask(this, result).execute();
            }else{
                onCheckNewVersionFinish(0);
            }
        }
    }

    /**
     * Returns true if old packages are present
     */
    private boolean isOldPackagePresent(){
        // Checks the same four packages as checkOldAppPackages, stopping at the first one
        // installed.
        return isPackageInstalled(oldAndroidShell) || isPackageInstalled(oldMPC) || isPackageInstalled(oldPOU) || isPackageInstalled(oldRAD);
    }
}
