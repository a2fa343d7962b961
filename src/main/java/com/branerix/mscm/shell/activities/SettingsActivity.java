/*
 * Shows the settings menu. Each settings row registers this activity as its click listener, and
 * onClick maps the clicked row's id to a sub-screen, or to a feature-not-available dialog for the
 * zoom row. proceedToNextActivity forwards the "UID" extra this screen received to the started
 * screen, so each sub-screen works on the same server profile. The title-bar home button routes
 * through onBackPressed, so both back paths use the same exit animation.
 */
package com.branerix.mscm.shell.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.utilities.LoggerUtility;

public class SettingsActivity extends TimeoutObservableActivity implements View.OnClickListener {
    private static final String DEBUG_TAG = "Update_Server_Activity";
    /**
     * Holds this instance as the Context for dialog builders and intents created in onClick and
     * proceedToNextActivity; it is assigned in onCreate before any click can arrive.
     */
    private Activity activity;
    public static final int REQUEST_CODE_FILE_WRITE = 1001;

    /**
     * Initializes the layout elements for Settings Screen
     *
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoggerUtility.i(DEBUG_TAG, "Entered Settings Screen.", this);
        setContentView(R.layout.activity_settings);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        activity = this;

        // Each lookup assumes activity_settings defines the id; a missing id returns null, and the
        // setOnClickListener call below would then throw.
        RelativeLayout updateServerSettings = (RelativeLayout) findViewById(R.id.rl_container_appsettings_serverdetails);
        RelativeLayout appZoomSettings = (RelativeLayout) findViewById(R.id.rl_container_appsettings_appzoom);
        RelativeLayout barcodeScanTypeSettings = (RelativeLayout) findViewById(R.id.rl_container_appsettings_barcodescansound);
        RelativeLayout defaultMsgOptionsSettings = (RelativeLayout) findViewById(R.id.rl_container_appsettings_defaultmessagingoptions);
        RelativeLayout appThemes = (RelativeLayout) findViewById(R.id.rl_container_appsettings_themes);
        RelativeLayout loggingSettings = (RelativeLayout) findViewById(R.id.rl_container_appsettings_logging);
        RelativeLayout developerOptions = (RelativeLayout) findViewById(R.id.rl_container_others_developeroptions);
        RelativeLayout aboutUs = (RelativeLayout) findViewById(R.id.aboutUsRelative);

        // All eight rows share this activity as their listener; onClick tells them apart by view
        // id.
        updateServerSettings.setOnClickListener(this);
        appZoomSettings.setOnClickListener(this);
        barcodeScanTypeSettings.setOnClickListener(this);
        defaultMsgOptionsSettings.setOnClickListener(this);
        loggingSettings.setOnClickListener(this);
        developerOptions.setOnClickListener(this);
        aboutUs.setOnClickListener(this);
        appThemes.setOnClickListener(this);

        // The developer options and app zoom rows are hidden with GONE, so they take no space and
        // cannot be clicked, even though their cases remain in onClick.
        developerOptions.setVisibility(View.GONE);
        appZoomSettings.setVisibility(View.GONE);
    }

    /**
     * Redirects to previous activity same as pressing the back button.
     * this function is called when back button is pressed on the title bar or on the Android navigation bar.
     *
     */

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity; the transition set afterwards replaces the
        // default exit animation.
        super.onBackPressed();
        LoggerUtility.i(DEBUG_TAG, "Triggered BACK button.", this);
        overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
    }

    /**
     * Handles clicks on the settings elements and opens the screen that matches the element pressed.
     *
     */

    @Override
    public void onClick(View v) {
        // The builder is created on every click but is only shown for the app zoom row.
        AlertDialog.Builder exceptionAlert = new AlertDialog.Builder(activity);
        exceptionAlert.setTitle(R.string.app_name);

        switch (v.getId()) {
            case R.id.rl_container_appsettings_serverdetails:
                LoggerUtility.i(DEBUG_TAG, "Triggered Server Details button.", this);
                proceedToNextActivity(ServerDetailsActivity.class);
                break;
            case R.id.rl_container_appsettings_appzoom:
                // The dialog only informs; its OK button just dismisses it.
                exceptionAlert.setMessage(R.string.message_settings_feature_not_available);
                exceptionAlert.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = exceptionAlert.create();
                alert.show();
                break;
            case R.id.rl_container_appsettings_barcodescansound:
                LoggerUtility.i(DEBUG_TAG, "Triggered Barcode Scan Sound button.", this);
                proceedToNextActivity(BarcodeScanSoundActivity.class);
                break;
            case R.id.rl_container_appsettings_defaultmessagingoptions:
                LoggerUtility.i(DEBUG_TAG, "Triggered Default Messaging Options button.", this);
                proceedToNextActivity(DefaultMessagingOptionsActivity.class);
                break;
            case R.id.rl_container_appsettings_logging:
                LoggerUtility.i(DEBUG_TAG, "Triggered Logging button.", this);
                proceedToNextActivity(LoggingSettingsActivity.class);
                break;
            case R.id.rl_container_others_developeroptions:
                proceedToNextActivity(DeveloperOptionsActivity.class);
                break;
            case R.id.aboutUsRelative:
                LoggerUtility.i(DEBUG_TAG, "Triggered About Us button.", this);
                proceedToNextActivity(AboutActivity.class);
                break;
            case R.id.rl_container_appsettings_themes:
                LoggerUtility.i(DEBUG_TAG, "Triggered Themes button.", this);
                proceedToNextActivity(ThemesActivity.class);
                break;
            // Clicks from views not listed above are ignored.
            default:
                break;
        }
    }

    /**
     * Specifies actions to take when a user presses any of the menu button (back) on the title bar.
     * The function also specifies which action to take depending on the element pressed.
     *
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home is the title-bar up arrow enabled in onCreate; it is handled like the device back
        // button, and the call still falls through to super, whose return value is what the
        // framework receives.
        if (id == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Moves to the desired activity based on the element pressed/selected on Settings screen.
     *
     */

    private void proceedToNextActivity(@SuppressWarnings("rawtypes") Class activityClassName) {
        // The UID comes from the intent that opened this screen; if it is absent, null is
        // forwarded, and ServerDetailsActivity and ThemesActivity, which parse it with
        // Integer.parseInt, would fail on start.
        Intent callingActivityIntent = getIntent();
        String UID = callingActivityIntent.getStringExtra("UID"); // to store currently selected UID
        Intent nextActivityIntent = new Intent(activity, activityClassName); //create new Intent from current activity to activityClassName
        nextActivityIntent.putExtra("UID", UID);
        startActivity(nextActivityIntent);
        // Applies the slide animation to forward navigation; the sub-screens' back handlers use
        // right_to_left then left_to_right for the return.
        overridePendingTransition(R.anim.right_to_left, R.anim.right_to_left);
    }
}
