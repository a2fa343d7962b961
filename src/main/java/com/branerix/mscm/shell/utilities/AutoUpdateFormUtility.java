/*
 * Shows an update dialog that offers to update now, remind later, or stop asking, and saves the
 * choice in private preferences named MSCMUPDATER. showMSCMUpdater is the entry point: it acts
 * only when a connection exists, and shows the dialog either when no REMIND key is stored or when
 * REMIND is true and the stored reminder time has passed. The context must be an Activity that
 * implements AutoUpdate, because it is cast to both. Through that interface it is told to start
 * downloading or to ask for install permission. The dialog is built once, cached in alert, and
 * reused on later calls; forceDismissAlert can hide it.
 */
package com.branerix.mscm.shell.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.interfaces.AutoUpdate;

import java.util.Calendar;

/**
 * Class to show the MSCM loader Form to select options
 */

public class AutoUpdateFormUtility {

    private static final String DEBUG_TAG = AutoUpdateFormUtility.class.getSimpleName();

    /**
     * Preference file and keys; REMIND being absent, true or false selects the three states that
     * showMSCMUpdater checks.
     */
    private final String PREFERENCE = "MSCMUPDATER";
    private final String SP_TAG_REMIND = "REMIND";
    private final String SP_TAG_REMIND_TIME = "REMIND_TIME";
    private final String SP_TAG_DISABLE_UPDATER = "DISABLE_UPDATER";

    private SharedPreferences sharedPref;
    private Context context;

    /**
     * This is the same object as context, cast in the constructor.
     */
    private AutoUpdate delegate = null;
    /**
     * Built on the first showMSCMUpdaterAlert call; later calls only show it again if it is
     * hidden, so the layout and listeners are created once.
     */
    private CustomAlertDialog alert = null;
    private AlertDialog.Builder builder = null;

    public AutoUpdateFormUtility (Context mContext) {
        this.context = mContext;
        this.sharedPref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        // Throws ClassCastException when the context does not implement AutoUpdate.
        delegate = (AutoUpdate)mContext;
    }

    /**
     * Show the MSCM Loader Form
     */
    public void showMSCMUpdater() {

        // With no connection nothing is shown and no preference changes.
        if (CommonUtility.isConnected(context)) {

            // The key is absent on first use and after Update now or No (both call
            // resetRemindFlag), so the dialog appears on every call in that state.
            if (!sharedPref.contains(SP_TAG_REMIND))
            {
                showMSCMUpdaterAlert();
            }
            else
            {
                // Key present: true means a reminder is pending, false means the user chose not to
                // update, and then checkRemindTime never shows the dialog.
                checkRemindTime();
            }
        }
    }

    public void showMSCMUpdaterAlert(){
        if (alert != null) {
            if (!alert.isShowing()) {
                alert.show();
            }
        } else {
            final CustomAlertDialog customAlertDialog = new CustomAlertDialog(context);
            alert = customAlertDialog;
            // The context is cast to Activity to reach its layout inflater.
            LayoutInflater adbInflater = ((Activity)context).getLayoutInflater();

            View customView = adbInflater.inflate(R.layout.dialog_dashboard_update, null);

            customAlertDialog.setResLayoutID(customView);

            final RadioGroup rgOptionContainer = (RadioGroup) customView.findViewById(R.id.rg_option_container);
            final RadioButton rbOption1 = (RadioButton) customView.findViewById(R.id.rb_update_now);
            final RadioButton rbOption2 = (RadioButton) customView.findViewById(R.id.rb_remind_me_after);
            final RadioButton rbOption3 = (RadioButton) customView.findViewById(R.id.rb_dont_update);
            final Spinner spnTimeOption = (Spinner) customView.findViewById(R.id.spn_time);
            ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(context,
                    R.array.option_update_time, R.layout.custom_spinner_item);
            spinnerAdapter.setDropDownViewResource(R.layout.custom_spinner_item);

            spnTimeOption.setAdapter(spinnerAdapter);
            // In the dark theme the spinner background is tinted white with SRC_ATOP.
            if (ThemesUtility.isDarkTheme())
            {
                spnTimeOption.getBackground().setColorFilter(context.getResources().getColor(R.color.white),PorterDuff.Mode.SRC_ATOP);
            }


            // The time spinner stays disabled until the remind option is checked, which the
            // listeners set in onShow handle.
            spnTimeOption.setEnabled(false);
            spnTimeOption.setClickable(false);

            customAlertDialog.setTitle(R.string.title_dialog_update_now);

            customAlertDialog.setPositiveButton(R.string.button_yes, new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    LoggerUtility.i(DEBUG_TAG, "Triggered Yes button in Auto-Update popup.", context);
                    customAlertDialog.dismiss();

                    // If no option is checked this is -1, so the default branch returns after the
                    // dismiss and saves nothing.
                    int selectedId = rgOptionContainer.getCheckedRadioButtonId();
                    switch (selectedId) {
                        case R.id.rb_update_now:
                            // On API 26+ without install permission, the delegate asks the user to
                            // allow it, and the return leaves every preference unchanged.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                if (!context.getPackageManager().canRequestPackageInstalls()) {
                                    delegate.showInstallUnknownSources();
                                    return;
                                }
                            }
                            // Clearing REMIND makes the next showMSCMUpdater call show the dialog
                            // again without checking a time.
                            resetRemindFlag();
                            //If the previous popup was set the disable updater flag then reset that value
                            setDisableUpdater(false);
                            //Marks that the update has been started
                            AutoUpdateUtility.setIsUpdateStarted(context, true);

                            delegate.startDownloading();
                            break;
                        case R.id.rb_remind_me_after:
                            setRemind(true);
                            //If the previous popup was set the disable updater flag then reset that value
                            setDisableUpdater(false);

                            // The reminder time is now plus the chosen delay: index 0 adds 12
                            // hours, 1 adds a day and 2 adds three days. A choice at 09:00 with
                            // index 0 stores 21:00 that day. Any other index stores the current
                            // time, so the dialog is due on the next check.
                            Calendar c = Calendar.getInstance();
                            int index = spnTimeOption.getSelectedItemPosition();
                            if (index == 0)
                                c.add(Calendar.HOUR, 12);
                            else if (index == 1)
                                c.add(Calendar.DAY_OF_YEAR, 1);
                            else if (index == 2)
                                c.add(Calendar.DAY_OF_YEAR, 3);

                            // Saved as epoch milliseconds, which checkRemindTime reads back.
                            setRemindTime(c.getTimeInMillis());
                            break;
                        case R.id.rb_dont_update:
                            // Storing false rather than removing the key makes showMSCMUpdater
                            // skip the dialog until resetRemindFlag removes it.
                            setRemind(false);
                            //It is used to determine that do not show the Updater form again.
                            setDisableUpdater(true);

                            break;
                        default:
                            return;
                    }
                    // The return statements above skip this log.
                    LoggerUtility.d(DEBUG_TAG, "Selected option: " + ((RadioButton) rgOptionContainer.findViewById(selectedId)).getText(), context);
                }
            });

            // onShow runs on each show, so the checked-change listeners are set again each time;
            // they enable the spinner only while "remind me after" is checked.
            customAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                public void onShow(DialogInterface dialog) {
                    spnTimeOption.setClickable(false);
                    rbOption1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                spnTimeOption.setEnabled(false);
                                spnTimeOption.setClickable(false);
                            }
                        }
                    });
                    rbOption2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                spnTimeOption.setEnabled(true);
                                spnTimeOption.setClickable(true);
                            }
                        }
                    });
                    rbOption3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                spnTimeOption.setEnabled(false);
                                spnTimeOption.setClickable(false);
                            }
                        }
                    });
                }
            });

            customAlertDialog.setNegativeButton(R.string.button_no, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoggerUtility.i(DEBUG_TAG, "Triggered NO button in Auto-update popup.", context);
                    customAlertDialog.dismiss();
                    // Removing the reminder keys means the dialog is offered again on the next
                    // showMSCMUpdater call.
                    resetRemindFlag();
                    setDisableUpdater(false);
                    //Marks that the update has not been started
                    AutoUpdateUtility.setIsUpdateStarted(context, false);
                }
            });
            customAlertDialog.setCancelable(false);


            LoggerUtility.w(DEBUG_TAG, "Shown Auto-Update popup." , context);
            customAlertDialog.show();
        }
    }

    /**
     * To dismiss an alert form from another activity
     */
    public void forceDismissAlert() {
        // Does nothing if the dialog was never built or is already hidden.
        if (alert != null) {
            if (alert.isShowing()) {
                alert.dismiss();
            }
        }
    }

    private void checkRemindTime() {
        // If REMIND is true but no time is stored, getRemindTime returns 0, so the reminder counts
        // as past and the dialog shows.
        if (isRemind()) {
            Calendar currentCal = Calendar.getInstance();
            Calendar reminderCal = Calendar.getInstance();
            reminderCal.setTimeInMillis(getRemindTime());

            int diff = currentCal.compareTo(reminderCal);
            // compareTo returns a positive value only when now is strictly after the stored
            // reminder time.
            if (diff > 0) {
                showMSCMUpdaterAlert();
            }
        }
    }

    private void setRemind(boolean value) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(SP_TAG_REMIND, value);
        editor.commit();
    }

    private boolean isRemind() {
        return sharedPref.getBoolean(SP_TAG_REMIND, false);
    }

    private void setRemindTime(long remindTime) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong(SP_TAG_REMIND_TIME, remindTime);
        editor.commit();
    }

    private long getRemindTime() {
        return sharedPref.getLong(SP_TAG_REMIND_TIME, 0);
    }

    /**
     * Removes both keys, so the next showMSCMUpdater treats the state as first use.
     */
    private void resetRemindFlag()
    {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove(SP_TAG_REMIND);
        editor.commit();

        editor.remove(SP_TAG_REMIND_TIME);
        editor.commit();
    }

    /**
     *
     * @param value "True" will not show the dialog again and
     *              "False" will show the auto-updater dialog again.
     */
    private void setDisableUpdater(boolean value) {
        // Only written here; callers read it through isDisableUpdater.
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(SP_TAG_DISABLE_UPDATER, value);
        editor.commit();
    }

    /**
     * @return "True" will not show the dialog again and
     *  "False" will show the auto-updater dialog again.
     */
    public boolean isDisableUpdater() {
        // Defaults to false when the key has never been written.
        return sharedPref.getBoolean(SP_TAG_DISABLE_UPDATER, false);
    }
}
