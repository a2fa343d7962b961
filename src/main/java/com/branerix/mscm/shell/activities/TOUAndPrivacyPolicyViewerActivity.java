package com.branerix.mscm.shell.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebView;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.utilities.LoggerUtility;

/**
 * Shows the terms of use or privacy policy page in a WebView, chosen from the "title" extra.
 */
public class TOUAndPrivacyPolicyViewerActivity extends TimeoutObservableActivity {
    private static final String DEBUG_TAG = TOUAndPrivacyPolicyViewerActivity.class.getSimpleName();

    /**
     * Load TOU(Terms of Use)/Privacypolicy based on the title passed in the intent.
     *
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LoggerUtility.i(DEBUG_TAG, "Entered Terms of Use and Privacy Policy Screen.", this);
        setContentView(R.layout.activity_tou_and_privacy_policy_viewer);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        String pageTitle = getIntent().getStringExtra("title");

        setTitle(pageTitle);
        String url="";
        // The "title" extra is required. A null title throws here. Any title other than the
        // terms-of-use string loads the privacy page.
        if (pageTitle.equals(getString(R.string.terms_of_use))) {
            url = "https://www.vendor.example/about/legal";
        }else{
            url = "https://www.vendor.example/about/privacy";
        }
        WebView webview = (WebView) findViewById(R.id.tou_privacy_policy_webview);
        // No WebViewClient is set, so link clicks inside the page follow the WebView default
        // handling.
        webview.loadUrl(url);
    }

    /**
     * Specifies action to take when a user presses Back button on the Android device.
     * Note: This method is used to redirect the user to previous activity.
     *
     */

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LoggerUtility.i(DEBUG_TAG, "Triggered BACK button.", this);
        overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
    }

    /**
     * Takes action depending on the element pressed and calls associated activity.
     * Back arrow: redirect the user to previous activity.
     *
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // No break is needed. This is the only case, and control reaches the log and super
            // call either way.
            case android.R.id.home:
                onBackPressed();
        }
        Log.v(DEBUG_TAG, "" + item);
        return super.onOptionsItemSelected(item);
    }
}
