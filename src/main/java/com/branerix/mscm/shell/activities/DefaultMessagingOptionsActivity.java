package com.branerix.mscm.shell.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.utilities.LoggerUtility;

/**
 * This activity class is responsible for all UI logic on the Display Defaulting Messaging Settings screen.
 */
public class DefaultMessagingOptionsActivity extends TimeoutObservableActivity {

    // Debugging tag for logging information related to this class. Used for DEBUG and ERROR logs.
    private static final String DEBUG_TAG = DefaultMessagingOptionsActivity.class.getSimpleName();
    // UI Elements
    // Boolean Switch Control to set whether the defaulting message is shown.
    private Switch showDefaultingMessageSwitch = null;

    /**
     * Called when the activity is starting.  This is where most initialization should go.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Log User Entered this screen
        LoggerUtility.i(DEBUG_TAG, "Entered Default Messageing Options Screen", this);

        setContentView(R.layout.activity_default_messaging_options);

        // Display Back Arrow on Action Bar and hide Application Icon.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        // On Activity Start...
        // Attach and set up the Show Defaulting Message Toggle Switch.
        showDefaultingMessageSwitch = (Switch) findViewById(R.id.sw_show_defaulting_message);

        // Add Listener to remember if the defaulting message should be shown or not
        showDefaultingMessageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LoggerUtility.i(DEBUG_TAG, "Triggered Show Default Message Setting slider.", DefaultMessagingOptionsActivity.this);
                // If switch is on, colour the thumb button on the slider
                showDefaultingMessageSwitch.getThumbDrawable().setColorFilter(
                        isChecked ? getResources().getColor(R.color.uplift_default) : Color.WHITE, PorterDuff.Mode.MULTIPLY);

                // Store the Switch State so we remember on Activity Start
                DefaultMessagingOptionsActivity.setShowDefaultingMessageSetting(getBaseContext(), isChecked);
            }
        });
    }

    /**
     * Called after onRestoreInstanceState(Bundle), onRestart(), or onPause(), for your activity to start interacting with the user.
     * This is where most initialization should go.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Initialize the Toggle Switch to be synced with the stored setting.
        showDefaultingMessageSwitch.setChecked(DefaultMessagingOptionsActivity.getShowDefaultingMessageSetting(getBaseContext()));
    }

    /**
     * Called when the back button is pressed on your phone's main screen.  This calls the original android
     * onBackPressed() method (which finishes current activity and returns to the previous activity).
     */
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        LoggerUtility.i(DEBUG_TAG, "Triggered BACK button.", this);
        overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
    }


    /**
     * Function handles the Back arrow action on the Activity Action Bar
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This function updates shared preference file with any changes to the Show Defaulting Message Switch slider
     * UI element to remember if the defaulting message should be shown or not.
     */
    private static void setShowDefaultingMessageSetting(Context context, boolean isChecked) {
        final String PREF_FILES = "SHOW_DEFAULTING_MSG_SETTING"; // Shared Preference File Name to Store Boolean

        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_FILES, MODE_PRIVATE).edit();
        editor.putBoolean("SHOW_DEFAULTING_MSG_ON", isChecked);
        editor.commit();
    }

    /**
     * Check whether or not SHOW DEFAULT MESSAGE settings has been turned on
     * @param context Application Context
     * @return boolean value of whether default message should be shown to user or not
     */
    public static boolean getShowDefaultingMessageSetting(Context context) {
        final String PREF_FILES = "SHOW_DEFAULTING_MSG_SETTING";
        SharedPreferences settings = context.getSharedPreferences(PREF_FILES, MODE_PRIVATE);
        // If shared preference is not already set, default to having it turned on.
        return settings.getBoolean("SHOW_DEFAULTING_MSG_ON", true);
    }
}
