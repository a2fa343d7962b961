/*
 * Lets the user pick a good-scan tone and a bad-scan tone for one server profile, and stores the
 * choice per profile name. The server is found from the numeric "UID" intent extra, and its
 * profile name keys the stored BarcodeSound row. onCreate shows the stored spinner positions or
 * falls back to defaults. Each spinner's listener then writes its selected position, as a string,
 * into the shared barcodesound model. Pressing back saves that model, adding a row for a new
 * profile or updating an existing one, before the screen closes.
 */
package com.branerix.mscm.shell.activities;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.data.BarcodeSoundCRUD;
import com.branerix.mscm.shell.data.ServerDetailCRUD;
import com.branerix.mscm.shell.models.BarcodeSound;
import com.branerix.mscm.shell.models.ServerDetail;
import com.branerix.mscm.shell.utilities.LoggerUtility;
import com.branerix.mscm.shell.utilities.ThemesUtility;

/**
 * This activity provides the ability to customize barcode tones.
 */
public class BarcodeScanSoundActivity extends TimeoutObservableActivity
		implements AdapterView.OnItemSelectedListener {

	private static final String DEBUG_TAG = "BarcodeScanSoundActivity";
	private ServerDetailCRUD serverCRUD;
	/**
	 * In-memory selection for this screen. Its tone fields are set only by the spinner listeners
	 * and its profile name only in onBackPressed, so it holds nothing from storage until a
	 * selection callback runs.
	 */
	private BarcodeSound barcodesound;
	private BarcodeSoundCRUD barcodeCRUD;
	private Activity activity;

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		LoggerUtility.i(DEBUG_TAG, "Entered Barcode Scan Sound Screen", this);

		barcodesound = new BarcodeSound();
		barcodeCRUD = new BarcodeSoundCRUD(this);


		setContentView(R.layout.activity_barcode_scan_sound);

		// set back/home button
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));
		activity = this;
		Spinner goodScanToneSpinner = (Spinner) findViewById(R.id.spn_good_scan_tone);
		Spinner badScanToneSpinner = (Spinner) findViewById(R.id.spn_bad_scan_tone);

		// In the dark theme the spinner backgrounds are tinted white; SRC_ATOP keeps the
		// drawable's shape and replaces its color.
		if (ThemesUtility.isDarkTheme()) {
			goodScanToneSpinner.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
			badScanToneSpinner.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
		}

		// One adapter feeds both spinners, so a stored tone value is a position in the
		// option_scan_tone array and means the same option in either spinner.
		ArrayAdapter<CharSequence> spinnerArrayAdapter = ArrayAdapter
				.createFromResource(this, R.array.option_scan_tone,
						R.layout.custom_spinner_item);
		spinnerArrayAdapter
				.setDropDownViewResource(R.layout.custom_spinner_item);
		goodScanToneSpinner.setAdapter(spinnerArrayAdapter);
		badScanToneSpinner.setAdapter(spinnerArrayAdapter);

		// Stored positions take priority; the defaults apply only when no row exists for this
		// profile.
		boolean isBarcodeExists = setValuesFromCaches();
		if (!isBarcodeExists) {
			setDefaultValues();
		}

		goodScanToneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				LoggerUtility.i(DEBUG_TAG, "Triggered Good Scan Sound dropdown selectection.", BarcodeScanSoundActivity.this);
				// The position is stored as its decimal string, e.g. position 3 becomes "3", which
				// setValuesFromCaches later turns back into a selection with Integer.parseInt.
				barcodesound.setGoodSound(Integer.toString(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// not required
			}
		});

		badScanToneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				LoggerUtility.i(DEBUG_TAG, "Triggered Bad Scan Sound dropdown selectection.", BarcodeScanSoundActivity.this);
				barcodesound.setFailSound(Integer.toString(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// not required
			}
		});

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// call back method

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// call back method
	}

	@Override
	public void onBackPressed() {
		LoggerUtility.i(DEBUG_TAG, "Triggered BACK button.", this);
		serverCRUD = new ServerDetailCRUD(this);
		// Requires a numeric "UID" extra: a missing or non-numeric value makes Integer.parseInt
		// throw NumberFormatException before anything is saved.
		String uid = getIntent().getStringExtra("UID");
		Integer index = Integer.parseInt(uid);
		ServerDetail serverDetail = serverCRUD.getServer(index);

		BarcodeSoundCRUD barcodeSoundCRUD = new BarcodeSoundCRUD(activity);

		// The profile name is set just before saving, so the add or update call writes under the
		// name read from the server record.
		barcodesound.setProfileName(serverDetail.getProfileName());
		// Existence is checked by profile name: the first back press for a profile adds a row, and
		// later ones update it.
		if (!barcodeSoundCRUD.checkBarcodeProfileExist(serverDetail
				.getProfileName())) {
			barcodeCRUD.addBarcodeSound(barcodesound);
			Log.i(DEBUG_TAG, "save called");

		} else {
			barcodeCRUD.updateBarcodeSound(barcodesound);
			Log.i(DEBUG_TAG, "update called");

		}
		// Saving runs before super.onBackPressed, so the selection is stored before the activity
		// finishes.
		super.onBackPressed();
		// set the transition animation for going back.
		overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	private void setDefaultValues() {
		Spinner goodScanToneSpinner = (Spinner) findViewById(R.id.spn_good_scan_tone);
		Spinner badScanToneSpinner = (Spinner) findViewById(R.id.spn_bad_scan_tone);
		// Defaults are position 2 for a good scan and position 1 for a bad scan in the shared
		// option list.
		goodScanToneSpinner.setSelection(2);
		badScanToneSpinner.setSelection(1);
	}

	private boolean setValuesFromCaches() {
		serverCRUD = new ServerDetailCRUD(this);
		String uid = getIntent().getStringExtra("UID");
		Integer index = Integer.parseInt(uid);
		ServerDetail serverDetail = serverCRUD.getServer(index);
		BarcodeSound storedBarcodeSound = new BarcodeSoundCRUD(activity)
				.getBarcodeSoundByProfile(serverDetail.getProfileName());

		boolean isProfileExist = false;
		// A stored record with a null profile name counts as no stored row for this profile, and
		// the caller then applies the defaults.
		if (storedBarcodeSound.getProfileName() == null) {
			isProfileExist = false;
		} else {
			Spinner goodScanToneSpinner = (Spinner) findViewById(R.id.spn_good_scan_tone);
			Spinner badScanToneSpinner = (Spinner) findViewById(R.id.spn_bad_scan_tone);
			Log.i(DEBUG_TAG, "BarcodeSound Dropdown updated from db");
			// Stored strings are parsed back into positions; e.g. a stored good tone of "2" and
			// fail tone of "1" give the same selection as the defaults.
			goodScanToneSpinner.setSelection(Integer.parseInt(storedBarcodeSound.getGoodSound()));
			badScanToneSpinner.setSelection(Integer.parseInt(storedBarcodeSound.getFailSound()));
			isProfileExist = true;
		}
		return isProfileExist;
	}
}
