/*
 * Resolves the server profile named by the "UID" intent extra, builds the login page URL from its
 * server address, wipes WebView and app caches, and loads the page in a JavaScript-enabled
 * WebView. Before loading, hasSupportedBrowser compares the Chrome version in the WebView user
 * agent with the versions listed in the bundled mscm.properties asset. If that check fails, an
 * info dialog is shown and the page loads only after the dialog is closed. The static activity
 * field is shared state that hasSupportedBrowser reads, so onCreate must assign it before the
 * check runs.
 */
package com.branerix.mscm.shell.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.data.ServerDetailCRUD;
import com.branerix.mscm.shell.models.ServerDetail;
import com.branerix.mscm.shell.utilities.ApplicationDataUtility;
import com.branerix.mscm.shell.utilities.CommonUtility;
import com.branerix.mscm.shell.utilities.LoggerUtility;
import com.branerix.mscm.shell.utilities.WebViewUtility;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SSOScreenActivity extends Activity {
    private static final String DEBUG_TAG = SSOScreenActivity.class.getSimpleName();

    private String baseURL;
    private int UID;
    private ServerDetailCRUD serverCRUD;
    WebView webView;
    private String mscmserver;
    private String tenantID;
    /**
     * Set in onCreate and read by the static hasSupportedBrowser for asset access and logging; it
     * holds whichever instance was created last.
     */
    public static Activity activity;

    /**
     * This Method is for setting the WebView Client and configure the Web request
     * to Launch the initial page based of the server and mobile
     * before launching the page , this method clears the cache
     *
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoggerUtility.i(DEBUG_TAG, "Entered Login Screen.", this);
        setContentView(R.layout.activity_sso_webview);
        setTitle(Html.fromHtml("<small>Mobile Supply Chain Management</small>"));
        getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        activity = this;



        serverCRUD = new ServerDetailCRUD(this);
        Intent intent = getIntent();
        String uid = intent.getStringExtra("UID");
        // Integer.parseInt throws NumberFormatException if the extra is missing or not numeric, so
        // the caller must pass the server's UID as a numeric string.
        UID = Integer.parseInt(uid);
        ServerDetail server = serverCRUD.getServer(UID);

        mscmserver = server.getmSCMServer();
        baseURL = CommonUtility.getBaseURL(mscmserver);

        tenantID = CommonUtility.getTenantID(mscmserver);
        webView = (WebView) findViewById(R.id.webview);
        final String webViewUrl_pre = baseURL + "/hh/user/";

        // With tenant ID "t1" the URL becomes baseURL + "/hh/user/t1"; a null tenant ID would
        // concatenate as the text "null", which the check below replaces.
        String webViewUrl_final = webViewUrl_pre + tenantID;
        // A null or blank tenant ID falls back to baseURL + "/hh/user/index.jsp".
        if (tenantID == null || tenantID.trim().equals("")) {
            webViewUrl_final = webViewUrl_pre + "index.jsp";
        }
        // Copied into a final local so the dialog's click listener can capture it.
        final String webViewUrl = webViewUrl_final;
        // Runs before any page load so the login page starts without cached content, history, form
        // data or cookies from an earlier session.
        clearCache();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setWebViewClient(new WebViewUtility(activity, server));
        CommonUtility.writeLogs("User agent string=" + webView.getSettings().getUserAgentString());

        // When the version check fails the page is still loaded, but only after the user dismisses
        // the dialog below.
        if (hasSupportedBrowser(webView)) {
            webView.loadUrl(webViewUrl);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            // mutate() gives this icon its own drawable state, so the color filter does not tint
            // other uses of the shared system icon.
            Drawable dr = ContextCompat.getDrawable(activity, android.R.drawable.ic_dialog_info).mutate();
            dr.setColorFilter(Color.parseColor("#FF9426"), PorterDuff.Mode.MULTIPLY);
            builder.setIcon(dr);

            builder.setTitle(R.string.option_log_info);
            builder.setMessage(R.string.msg_browser_is_still_running_on_older_version);

            builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    webView.loadUrl(webViewUrl);
                }
            });
            builder.show();
        }
    }

    /**
     * This method clears cache settings and history , will be called from onCreate
     * before launching the app
     *
     */

    private void clearCache() {
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        ApplicationDataUtility.clearCookies(this);
        ApplicationDataUtility.clearApplicationCache(this);
    }

    /**
     * This method checks for minimum required browser version required to run the app.
     * The supported Chrome version is read from the mscm.properties file
     *
     */

    public static Boolean hasSupportedBrowser(WebView webView) {
        // Stays false when the user agent has no Chrome version or the properties asset cannot be
        // read.
        Boolean result = false;
        String userAgentString = webView.getSettings().getUserAgentString();
        // The lookbehind captures the dotted version after "Chrome/", e.g. "Chrome/74.0.3729.157
        // Mobile" yields "74.0.3729.157"; a bare "Chrome/74" has no dotted part and does not
        // match.
        Pattern pattern = Pattern.compile("(?<=Chrome/)\\d+(?:\\.\\d+)+");
        Matcher matcher = pattern.matcher(userAgentString);
        try {
            Properties prop = new Properties();
            InputStream input = activity.getAssets().open("mscm.properties");
            prop.load(input);
            input.close();
            String supportedVersionList = prop.getProperty("supportedChromeVersion");
            if (matcher.find()) {
                result = CommonUtility.hasSupportedVersion(matcher.group(), supportedVersionList);
            }
        } catch (IOException e) {
            LoggerUtility.e(DEBUG_TAG, e.getMessage(), activity);
            e.printStackTrace();
        }
        return result;
    }
}
