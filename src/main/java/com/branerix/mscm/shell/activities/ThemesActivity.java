/*
 * Lets the user pick a theme and a color for the current user and server profile, and saves the
 * choice. onCreate reads the user name from the stored user JSON, the profile name from the server
 * record named by the "UID" extra, and the saved Theme. It then fills two spinners from resource
 * string arrays and preselects either the saved values or defaults. Spinner selections write only
 * into the shared theme field. Apply runs ThemesAsyncTask, which inserts or updates that theme off
 * the main thread, then restarts this activity with its original intent so onCreate reloads the
 * saved theme.
 */
package com.branerix.mscm.shell.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.data.ServerDetailCRUD;
import com.branerix.mscm.shell.data.ThemeCRUD;
import com.branerix.mscm.shell.models.ServerDetail;
import com.branerix.mscm.shell.models.Theme;
import com.branerix.mscm.shell.utilities.CustomAlertDialog;
import com.branerix.mscm.shell.utilities.LoggerUtility;
import com.branerix.mscm.shell.utilities.ThemesUtility;
import com.branerix.mscm.shell.utilities.UserObjectUtility;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemesActivity extends TimeoutObservableActivity implements AdapterView.OnItemSelectedListener {
    private static final String DEBUG_TAG = "Themes_Activity";
    private String profileName;
    private String userName;
    private Activity activity;
    private Theme theme;
    /**
     * Display labels and stored constants are parallel arrays: one spinner position indexes both,
     * so option_theme and option_theme_const, and option_color and option_color_const, must keep
     * the same order and length.
     */
    private String[] themeArray;
    private String[] themeArrayConst;
    private String[] colorArray;
    private String[] colorArrayConst;

    /**
     * Does AsyncTask to save theme settings to local cache
     * and shows the progress dialog
     * during the AsyncTask.
     *
     */
    public class ThemesAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * Used only for the progress dialog; the background work reads the outer activity, theme,
         * userName and profileName fields directly through this non-static inner class.
         */
        private Context context;
        private CustomAlertDialog customProgressDialog;

        public ThemesAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Stamps the current user and profile onto the shared theme, then inserts a record
            // when none exists for that user and profile pair and updates it otherwise, so a
            // second Apply for the same pair updates rather than adds.
            ThemeCRUD themeCRUD = new ThemeCRUD(activity);
            theme.setProfileName(profileName);
            theme.setUserName(userName);
            if (!(themeCRUD.checkThemeUserAndProfileExist(userName, profileName))) {
                themeCRUD.addTheme(theme);
            } else {
                themeCRUD.updateTheme(theme);
            }
            return null;
        }// end doInBackground

        @Override
        protected void onPreExecute() {
            customProgressDialog = new CustomAlertDialog(context);
            customProgressDialog.setAsProgressDialog();
            customProgressDialog.setMessage(context.getString(R.string.message_please_wait));
            // Touching outside does not dismiss the dialog, so it stays up until onPostExecute
            // dismisses it after the save.
            customProgressDialog.setCanceledOnTouchOutside(false);
            customProgressDialog.show();
        }// end onPreExecute

        @Override
        protected void onPostExecute(Void result) {
            customProgressDialog.dismiss();
            // Restarting with the same intent keeps the "UID" extra, so the new instance finds the
            // same server profile; finish runs first so only the new instance remains.
            Intent intent = getIntent();
            activity.finish();
            activity.startActivity(intent);
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }//end onPostExecute
    }//end ThemesAsyncTask

    /**
     * Does Apply theme code/functionality
     * Does the logic to populate view & does logic to maintain local cache values.
     *
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoggerUtility.i(DEBUG_TAG, "Entered Themes Screen.", this);
        activity = this;
        UserObjectUtility userObjectUtility = new UserObjectUtility(getApplicationContext());
        JSONObject userObject = userObjectUtility.getUserObject();
        try {
            // If the user object lacks "userName", the error is logged and userName stays null,
            // and that null is then saved with the theme.
            userName = userObject.getString("userName");
        } catch (JSONException e) {
            LoggerUtility.e(DEBUG_TAG, "JsonObjectException: " + Arrays.toString(e.getStackTrace()), this);
        }
        ServerDetailCRUD serverCRUD = new ServerDetailCRUD(this);
        Intent intent = getIntent();
        String uid = intent.getStringExtra("UID");
        // Integer.parseInt throws NumberFormatException when the extra is missing or non-numeric,
        // so the caller must supply it.
        int UID = Integer.parseInt(uid);
        ServerDetail server = serverCRUD.getServer(UID);
        profileName = server.getProfileName();

        setContentView(R.layout.activity_themes);
        // Must be loaded before setValuesFromCaches, which reads the profile name and selections
        // from it; the spinner listeners later modify this same object.
        theme = ThemesUtility.getSavedTheme(this);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        Spinner theme_spinner = (Spinner) findViewById(R.id.spn_theme);
        Spinner color_spinner = (Spinner) findViewById(R.id.spn_color);
        // In the dark theme, both spinner backgrounds are tinted with R.color.white using
        // SRC_ATOP.
        if (ThemesUtility.isDarkTheme()) {
            theme_spinner.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            color_spinner.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }
        themeArray = getResources().getStringArray(R.array.option_theme);
        themeArrayConst = getResources().getStringArray(R.array.option_theme_const);
        colorArray = getResources().getStringArray(R.array.option_color);
        colorArrayConst = getResources().getStringArray(R.array.option_color_const);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.option_theme, R.layout.custom_spinner_item);
        adapter.setDropDownViewResource(R.layout.custom_spinner_item);
        theme_spinner.setAdapter(adapter);

        ArrayAdapter<CharSequence> color_adapter = ArrayAdapter.createFromResource(this, R.array.option_color, R.layout.custom_spinner_item);
        color_adapter.setDropDownViewResource(R.layout.custom_spinner_item);
        color_spinner.setAdapter(color_adapter);

        // A theme counts as cached when its profile name is non-null; otherwise the fixed default
        // positions are selected.
        boolean themeIsSet = setValuesFromCaches();

        if (!themeIsSet) {
            setDefaultValues();
        }

        Button applyBtn = (Button) findViewById(R.id.btn_apply_theme);
        applyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoggerUtility.i(DEBUG_TAG, "Triggered Apply button.", ThemesActivity.this);

                // Each press starts a new task, which saves the current spinner choices held in
                // theme.
                new ThemesAsyncTask(activity).execute();
            }
        });
        theme_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the constant, not the displayed label; for example, position 2 stores
                // themeArrayConst[2].
                theme.setSelectedTheme(themeArrayConst[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        color_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                theme.setSelectedColor(colorArrayConst[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }//end onCreate

    /**
     * Specifies actions to take when a user presses Back button on the Android device.
     * Note: This method is used to redirect the user to previous activity.
     *
     */
    @Override
    public void onBackPressed() {
        LoggerUtility.i(DEBUG_TAG, "Triggered BACK button.", this);
        super.onBackPressed();
        overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
    }//end onBackPressed

    /**
     * Takes action depending on the element pressed and calls associated activity.
     * Back arrow: redirect the user to previous activity.
     *
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(DEBUG_TAG, "onOptionsItemSelected");
        int id = item.getItemId();
        if (id == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }//end onOptionsItemSelected

    /**
     * Selects the default theme and color in the spinners.
     *
     */
    private void setDefaultValues() {
        Spinner theme_spinner = (Spinner) findViewById(R.id.spn_theme);
        Spinner color_spinner = (Spinner) findViewById(R.id.spn_color);
        // Selects index 3 of option_theme and index 0 of option_color, so reordering those arrays
        // changes which entries are the defaults.
        theme_spinner.setSelection(3);
        color_spinner.setSelection(0);
    }//end setDefaultValues

    /**
     * Selects the saved theme and color in the spinners when a theme is cached.
     * Returns whether a cached theme was found.
     *
     */
    private boolean setValuesFromCaches() {
        if (null != theme.getProfileName()) {
            Spinner theme_spinner = (Spinner) findViewById(R.id.spn_theme);
            Spinner color_spinner = (Spinner) findViewById(R.id.spn_color);
            // indexOf maps the stored constant back to its spinner position, the reverse of what
            // the selection listeners write; if the saved theme equals themeArrayConst[1], the
            // theme spinner is set to position 1.
            int themePositon = Arrays.asList(themeArrayConst).indexOf(theme.getSelectedTheme());
            theme_spinner.setSelection(themePositon);
            int colorPosition = Arrays.asList(colorArrayConst).indexOf(theme.getSelectedColor());
            color_spinner.setSelection(colorPosition);
            return true;
        }
        return false;
    }//end setValuesFromCaches

    /**
     * Required by the AdapterView.OnItemSelectedListener interface this class implements; the
     * spinners in this class are given anonymous listeners, and the activity is not registered on
     * either spinner.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
