/*
 * Sets up the log settings screen for a host activity. It picks one of two layouts depending on
 * whether a theme is applied, configures the action bar, and binds two spinners for log level and
 * log size. Each spinner choice is saved at once through LoggerUtility, and setDefaultValues then
 * selects the stored values. With a theme applied, custom spinner item layouts are used, and under
 * a dark theme the spinner backgrounds are tinted white.
 */
package com.branerix.mscm.shell.adapters;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.utilities.LoggerUtility;
import com.branerix.mscm.shell.utilities.ThemesUtility;

/**
 * Class that adapts the logging activity.
 * 
 */
public class LoggingActivityAdapter {

	/**
	 * Spinner positions and stored level values are the same numbers: position 0 saves 0 and
	 * position 1 saves 1, so the value from getLogLevel can go straight back into setSelection.
	 */
	private static final int INFO = 0;
	private static final int DEBUG = 1;

	/**
	 * Sizes saved for spinner positions 0, 1 and 2. setDefaultValues compares the stored float
	 * with these exact constants, and the comparison holds because only these values are saved
	 * here.
	 */
	private static final float LOG_SIZE_0_5 = 0.5f;
	private static final float LOG_SIZE_1 = 1.0f;
	private static final float LOG_SIZE_2 = 2.0f;

	private static final String DEBUG_TAG = LoggingActivityAdapter.class
			.getSimpleName();

	private boolean isThemeApplied = false;
	private Activity activity;

	public LoggingActivityAdapter(Activity activity, boolean isThemeApplied) {
		this.activity = activity;
		this.isThemeApplied = isThemeApplied;
	}

	@SuppressWarnings("deprecation")
	public void onCreate() {

		// Both layouts must contain spn_logging_log_level and spn_logging_log_size, since those
		// ids are looked up below and in setDefaultValues.
		if (this.isThemeApplied)
			this.activity.setContentView(R.layout.activity_logging_settings);
		else
			this.activity.setContentView(R.layout.activity_logging);

		this.activity.getActionBar().setDisplayHomeAsUpEnabled(true);
		// A transparent drawable replaces the action bar icon, while the up arrow enabled above
		// stays.
		this.activity.getActionBar().setIcon(
				new ColorDrawable(this.activity.getResources().getColor(
						android.R.color.transparent)));

		Spinner logLevelSpinner = (Spinner) this.activity
				.findViewById(R.id.spn_logging_log_level);
		Spinner logSizeSpinner = (Spinner) this.activity
				.findViewById(R.id.spn_logging_log_size);

		if (this.isThemeApplied && ThemesUtility.isDarkTheme()) {
			// SRC_ATOP paints white only over the drawn pixels of each spinner background, such as
			// its arrow, keeping them visible on a dark background.
			logLevelSpinner
					.getBackground()
					.setColorFilter(
							this.activity.getResources().getColor(
									R.color.white), PorterDuff.Mode.SRC_ATOP);
			logSizeSpinner
					.getBackground()
					.setColorFilter(
							this.activity.getResources().getColor(
									R.color.white), PorterDuff.Mode.SRC_ATOP);
		}

		ArrayAdapter<CharSequence> logLevelAdapter = null;

		if (this.isThemeApplied) {
			logLevelAdapter = ArrayAdapter.createFromResource(this.activity,
					R.array.option_log_level, R.layout.custom_spinner_item);
			logLevelAdapter
					.setDropDownViewResource(R.layout.custom_spinner_item);
		} else {
			logLevelAdapter = ArrayAdapter.createFromResource(this.activity,
					R.array.option_log_level,
					android.R.layout.simple_spinner_item);
			logLevelAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}

		logLevelSpinner.setAdapter(logLevelAdapter);

		logLevelSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Any position other than 0 or 1 saves nothing.
						switch (position) {
						case INFO:
							LoggerUtility.saveLogLevelToSharedPreference(
									activity, INFO);
							break;

						case DEBUG:
							LoggerUtility.saveLogLevelToSharedPreference(
									activity, DEBUG);
							break;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		ArrayAdapter<CharSequence> logSizeAdapter = null;

		if (this.isThemeApplied) {
			logSizeAdapter = ArrayAdapter.createFromResource(this.activity,
					R.array.option_log_size, R.layout.custom_spinner_item);
			logSizeAdapter.setDropDownViewResource(R.layout.custom_spinner_item);
		} else {
			logSizeAdapter = ArrayAdapter.createFromResource(this.activity,
					R.array.option_log_size,
					android.R.layout.simple_spinner_item);
			logSizeAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}

		logSizeSpinner.setAdapter(logSizeAdapter);
		logSizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// For example, choosing the second entry (position 1) saves 1.0f; a position past
				// 2 saves nothing.
				switch (position) {
				case 0:
					LoggerUtility.saveLogSizeToSharedPreference(activity,
							LOG_SIZE_0_5);
					break;

				case 1:
					LoggerUtility.saveLogSizeToSharedPreference(activity,
							LOG_SIZE_1);
					break;

				case 2:
					LoggerUtility.saveLogSizeToSharedPreference(activity,
							LOG_SIZE_2);
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Runs after both adapters are set, because setSelection needs the spinner entries to be
		// loaded.
		setDefaultValues();

	}

	private void setDefaultValues() {
		Spinner logLevelSpinner = (Spinner) this.activity
				.findViewById(R.id.spn_logging_log_level);
		Spinner logSizeSpinner = (Spinner) this.activity
				.findViewById(R.id.spn_logging_log_size);

		logLevelSpinner.setSelection(LoggerUtility
				.getLogLevel(this.activity));

		float logSize = LoggerUtility.getLogSize(this.activity);

		// If the stored size matches none of the three constants, the spinner keeps its current
		// selection.
		if (LOG_SIZE_0_5 == logSize) {
			logSizeSpinner.setSelection(0);
		} else if (LOG_SIZE_1 == logSize) {
			logSizeSpinner.setSelection(1);
		} else if (LOG_SIZE_2 == logSize) {
			logSizeSpinner.setSelection(2);
		}
	}

}
