package com.branerix.mscm.shell.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.activities.DashboardActivity;
import com.branerix.mscm.shell.activities.DeveloperOptionsActivity;
import com.branerix.mscm.shell.models.ServerDetail;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class to be used when Web View will be used
 */
public class WebViewUtility extends WebViewClient {

    private static final String DEBUG_TAG = "WebViewUtility";

    private Activity activity;
    private ProgressDialog bar;

    private int UID;
    private String mscmserver; // To store user-entered server url
    private String baseURL; // Extracted base url
    private String tenantID; // Extracted tenant
    private String htmlBodyContent;

    public WebViewUtility(Activity context, ServerDetail serverDetail) {
        activity = context;

        UID = serverDetail.getID();
        mscmserver = serverDetail.getmSCMServer();
        baseURL = CommonUtility.getBaseURL(mscmserver);
        tenantID = CommonUtility.getTenantID(mscmserver);

        // Initialize ProgressDialog to be displayed while pages load
        bar = new ProgressDialog(context);
        bar.setCancelable(false);
        bar.setCanceledOnTouchOutside(false);
        bar.setMessage(context.getApplicationContext().getString(R.string.message_please_wait));
    }

    /**
     * Shows a ProgressBar when the page starts loading
     *
     * @param view    : The loaded WebView
     * @param url     : URL to be loaded
     * @param favicon : Image to be displayed
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (!bar.isShowing()) {
            bar.show();
        }
    }

    /**
     * Specify the scenario when the redirect is the response
     *
     * @param view: The WebView
     * @param url:  The redirected URL to be loaded
     * @return true, as the URL is loaded in the given WebView
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.contains("auth/user")) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        // Continue loading the redirect url
        view.loadUrl(url);
        return true;
    }

    /**
     * Retrieve the JSON information when the page is done loading and take it then store it to a SharedPreference
     *
     * @param view : The loaded WebView
     * @param url  : The actual URL loaded
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        CookieManagerUtility.saveCookiesFromWebView(view, url);

        final WebView webView = view;

        // Read the text content of the loaded page body
        htmlBodyContent = "(function() { return (document.getElementsByTagName('body')[0].textContent); })();";
        final ValueCallback<String> onReceiveSyncCallback = new ValueCallback<String>() {

            // The results are not parsable unless it's sanitized
            @Override
            public void onReceiveValue(String value) {
                String valueJSONObject = value.substring(1, value.length()-1).replace("\\\\\\\"","&quot;").replace("\\","");

                try {
                    JSONObject jsonObject = new JSONObject(valueJSONObject);
                    webView.setVisibility(View.GONE);

                    // UID, mscmServer, baseURL and tenantID will be stored in JSON
                    jsonObject.put("UID", UID);
                    jsonObject.put("mscmServer", mscmserver);
                    jsonObject.put("baseURL", baseURL);
                    jsonObject.put("tenantID", tenantID);

                    // Set JSON Object as shared preference
                    UserObjectUtility uou = new UserObjectUtility(activity.getApplicationContext());
                    uou.setUserObject(jsonObject.toString());

                    // Proceed to Dashboard page
                    Intent intent = new Intent(activity, DashboardActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.right_to_left,R.anim.right_to_left);
                } catch (JSONException e) {
                    Log.d(DEBUG_TAG,"JsonObjectException: " + Arrays.toString(e.getStackTrace()));
                    webView.setVisibility(View.VISIBLE);
                }
            }
        };

        view.evaluateJavascript(htmlBodyContent, onReceiveSyncCallback);

        // Stop showing the ProgressBar once the page finishes loading
        bar.dismiss();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (DeveloperOptionsActivity.getSSLSetting(activity)) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            alertDialog.setTitle(R.string.app_name);
            alertDialog.setMessage(R.string.ssl_certificate_is_invalid);
            alertDialog.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    activity.finish();
                }
            });

            LoggerUtility.w(DEBUG_TAG, "Shown popup: " + activity.getString(R.string.ssl_certificate_is_invalid), activity);
            AlertDialog alert = alertDialog.create();
            alert.show();
        } else {
            handler.proceed();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        AlertDialogUtility.displayAlertDialogOkOnly(activity, R.string.message_connection_failed, true, AlertDialogUtility.ALERT_TYPE_ERROR);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler, final String host, String realm) {
        LoggerUtility.i(DEBUG_TAG, String.format("Showing basic auth dialog for host(%s).", host), activity);

        final LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);

        final EditText editTextUserName = new EditText(activity);
        editTextUserName.setHint(R.string.username);
        layout.addView(editTextUserName);

        final EditText editTextPassword = new EditText(activity);
        editTextPassword.setHint(R.string.password);
        editTextPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(editTextPassword);

        new AlertDialog.Builder(activity)
            .setCancelable(false)
            .setTitle(R.string.sign_in)
            .setMessage(String.format(activity.getString(R.string.url_requires_a_username_and_password), host))
            .setView(layout)
            .setPositiveButton(R.string.sign_in, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    handler.proceed(editTextUserName.getText().toString(), editTextPassword.getText().toString());
                }
            })
            .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    handler.cancel();
                }
            })
            .show();
    }
}
