package com.branerix.mscm.shell.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.utilities.LoggerUtility;

/**
 * This activity class is responsible for all UI logic on the Developer Setting screen
 */
public class DeveloperOptionsActivity extends Activity {
    /**
     * Debugging tag for logging information related to this class.
     * <p>
     * Used for DEBUG and ERROR logs.
     */
    private static final String DEBUG_TAG = DeveloperOptionsActivity.class.getSimpleName();

    /**
     * Boolean switch control to set whether SSL certificates are validated.
     */
    private Switch sslSwitch = null;

    /**
     * Called when the activity is starting. This is where most initialization should go.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoggerUtility.i(DEBUG_TAG, "Entered Developer Options Screen.", this);

        setContentView(R.layout.activity_developer_options);

        // Display Back Arrow on Action Bar and hide Application Icon.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        // On Activity Start...
        // Attach and set up SSL Toggle Switch.
        sslSwitch = (Switch) findViewById(R.id.sw_dev_options_ssl_certificate);
        // Add Listener to remember if the SSL Certificate validation should be turned on or off
        sslSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LoggerUtility.i(DEBUG_TAG, "Triggered SSL Certificate Validation slider.", DeveloperOptionsActivity.this);
                // Store the SSL Switch State so we remember on Activity Start
                setSSLSetting(getBaseContext(), isChecked);
            }
        });
    }

    /**
     * Called after onRestoreInstanceState(Bundle), onRestart(), or onPause(), for your activity
     * to start interacting with the user. This is where most initialization should go.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Initialize SSL Toggle Switch to be synced with the stored SSL setting.
        boolean sslSetting = getSSLSetting(getBaseContext());
        sslSwitch.setChecked(sslSetting);
    }

    /**
     * Called when the back button is pressed on your phone's main screen. This calls the original
     * android onBackPressed() method (which finishes current activity and returns to the previous activity).
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LoggerUtility.i(DEBUG_TAG, "Triggered BACK button.", this);
        overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
    }

    /**
     * Function handles the Back arrow action on the Activity Action Bar.
     *
     * @param item the Back arrow menu item.
     * @return the super class call result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This function updates shared preference file with any changes to the SSL Switch slider UI element
     * to remember if we should turn on SSL Certificate Validation or not.
     *
     * @param isChecked a flag indicating whether the SSL setting is checked (if user turned the switch On).
     */
    private static void setSSLSetting(Context context, boolean isChecked) {
        final String PREF_FILES = "SSL_SETTING"; // Shared Preference File Name to Store Boolean

        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_FILES, MODE_PRIVATE).edit();
        editor.putBoolean("SSL_TURNED_ON", isChecked);
        editor.commit();
    }

    /**
     * Check whether or not SSL setting has been turned on.
     *
     * @param context the Context instance (passed as parameter from Activity).
     * @return boolean value of whether SSL Certificates are validated.
     */
    public static boolean getSSLSetting(Context context) {
        final String PREF_FILES = "SSL_SETTING";
        SharedPreferences settings = context.getSharedPreferences(PREF_FILES, MODE_PRIVATE);
        return settings.getBoolean("SSL_TURNED_ON", true);
    }
}
