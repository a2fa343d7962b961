package com.branerix.mscm.shell.activities;

import android.os.Bundle;
import android.view.MenuItem;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.adapters.LoggingActivityAdapter;
import com.branerix.mscm.shell.utilities.LoggerUtility;

/**
 * This activity class is responsible for all UI logic on the Logging Activity Screen.
 */
public class LoggingSettingsActivity extends TimeoutObservableActivity {
    private static final String DEBUG_TAG = LoggingSettingsActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Log User Entered this screen
        LoggerUtility.i(DEBUG_TAG, "Entered Logging Screen.", this);

        // Load Adapter for Logging Screen
        LoggingActivityAdapter loggingActivityAdapter = new LoggingActivityAdapter(LoggingSettingsActivity.this, true);
        loggingActivityAdapter.onCreate();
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


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (android.R.id.home == item.getItemId()) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


}
