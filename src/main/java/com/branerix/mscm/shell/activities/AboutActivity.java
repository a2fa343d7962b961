/*
 * Shows the About screen: a version line for each of four related packages, plus privacy policy
 * and terms of use rows that open a viewer screen. onCreate looks up each package through
 * getAPKVersionName and passes the result to hideOrDisplayTextView, so a package without a
 * launchable activity leaves its row hidden. Both policy rows use this activity as their click
 * listener, and onClick tells them apart by view id to pick the title it sends to the viewer.
 */
package com.branerix.mscm.shell.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.utilities.LoggerUtility;

public class AboutActivity extends TimeoutObservableActivity implements
		View.OnClickListener {

	private static final String DEBUG_TAG = "AboutActivity";

	/**
	 * Package names that getAPKVersionName compares against to pick a display name; PACKAGE_SHELL
	 * is the same string as this app's own application id.
	 */
	private static String PACKAGE_MPC = "com.branerix.mscm.mpc";
	private static String PACKAGE_POU = "com.branerix.mscm.pou";
	private static String PACKAGE_RAD = "com.branerix.mscm.rad";
	private static String PACKAGE_SHELL = "com.branerix.mscm.androidshell";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoggerUtility.i(DEBUG_TAG, "Entered About Screen", this);

		setContentView(R.layout.activity_about);

		// set back/home button
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));

		Context context = this.getBaseContext();
		// Retrieve Terms Of Use And Privacy Policy Rows
		RelativeLayout privacyPolicyRow = (RelativeLayout) findViewById(R.id.privacyPolicyRow);
		RelativeLayout termOfUseRow = (RelativeLayout) findViewById(R.id.termOfUseRow);

		// Set Click Listener For Rows
		privacyPolicyRow.setOnClickListener(this);
		termOfUseRow.setOnClickListener(this);

		// get the versions of the applications
		String shellVersionName = "";
		String mpcVersionName = "";
		String radVersionName = "";
		String pouVersionName = "";

		TextView shellVersionNameText = (TextView) findViewById(R.id.shellVersionName);
		TextView mpcVersionNameText = (TextView) findViewById(R.id.mpcVersionName);
		TextView radVersionNameText = (TextView) findViewById(R.id.radVersionName);
		TextView pouVersionNameText = (TextView) findViewById(R.id.pouVersionName);

		initPackageNames();

		shellVersionName = getAPKVersionName(context, PACKAGE_SHELL);
		mpcVersionName = getAPKVersionName(context, PACKAGE_MPC);
		radVersionName = getAPKVersionName(context, PACKAGE_RAD);
		pouVersionName = getAPKVersionName(context, PACKAGE_POU);

		// Each row is either filled with its text or removed from the layout with GONE, so a
		// missing app leaves no blank gap.
		hideOrDisplayTextView(shellVersionNameText, shellVersionName);
		hideOrDisplayTextView(mpcVersionNameText, mpcVersionName);
		hideOrDisplayTextView(radVersionNameText, radVersionName);
		hideOrDisplayTextView(pouVersionNameText, pouVersionName);

	}

	private void initPackageNames() {
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		LoggerUtility.i(DEBUG_TAG, "Triggered BACK button", this);
		// set the transition animation for going back.
		overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar home arrow goes through onBackPressed, so it gets the same logging and
		// slide animation as the hardware back key.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	private void hideOrDisplayTextView(TextView textView, String str) {
		// An empty string is the only signal to hide the row; getAPKVersionName returns empty both
		// when there is no launch intent and when the package lookup throws.
		if (str.isEmpty()) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setText(str);
			LoggerUtility.d(DEBUG_TAG, str, this);
		}
	}

	private String getAPKVersionName(Context context, String packageName) {

		String appName = "";
		// Maps the package to a display name resource; e.g. for PACKAGE_MPC with versionName 3.1
		// the result is the mpc string followed by " : 3.1".
		if (packageName.equals(PACKAGE_SHELL)) {
			appName = getString(R.string.mscm_shell);
		} else if (packageName.equals(PACKAGE_MPC)) {
			appName = getString(R.string.mpc);
		} else if (packageName.equals(PACKAGE_RAD)) {
			appName = getString(R.string.rad);
		} else if (packageName.equals(PACKAGE_POU)) {
			appName = getString(R.string.pou);
		}

		PackageManager pm = context.getPackageManager();
		String versionName = "";
		// A null launch intent means the package is not installed or has no launcher entry, and
		// the empty result hides that row.
		Intent apkIntent = pm.getLaunchIntentForPackage(packageName);
		if (apkIntent == null) {
			return versionName;
		}
		try {
			PackageInfo pInfo = pm.getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES);
			versionName = appName + " : " + pInfo.versionName;
		} catch (NameNotFoundException e) {
			LoggerUtility.d(DEBUG_TAG, e.getMessage(), this);
		}

		return versionName;
	}

	// Override Click Event For Rows
	public void onClick(View v) {

		LoggerUtility.i(DEBUG_TAG, "Triggered TOU and Privacy Policy button",
				this);
		Intent viewTOUAndPrivacyPolicyViewerActivityIntent = new Intent(this,
				TOUAndPrivacyPolicyViewerActivity.class);
		// Privacy policy is the default title, so any clicked view other than termOfUseRow opens
		// it; the resolved title text, not the resource id, is sent under the "title" extra.
		int titleId = R.string.privacy_policy;
		if (v.getId() == R.id.termOfUseRow) {
			titleId = R.string.terms_of_use;
		}
		viewTOUAndPrivacyPolicyViewerActivityIntent.putExtra("title",
				getString(titleId));
		startActivity(viewTOUAndPrivacyPolicyViewerActivityIntent);
		overridePendingTransition(R.anim.right_to_left, R.anim.right_to_left);
	}
}
