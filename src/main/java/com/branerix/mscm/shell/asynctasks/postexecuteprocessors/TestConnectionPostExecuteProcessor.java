/*
 * Reacts to the outcome of a connection health check for the profile selected on the home screen.
 * A test-success result opens the sign-on screen. A failed result shows an error alert whose OK
 * button starts the server update screen. An SSL failure shows an error alert only, and any other
 * result type goes to an object built by ResultTypeFactory, which handles it in its process
 * method.
 */
package com.branerix.mscm.shell.asynctasks.postexecuteprocessors;

import android.content.Intent;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.activities.HomeActivity;
import com.branerix.mscm.shell.activities.SSOScreenActivity;
import com.branerix.mscm.shell.activities.UpdateServerActivity;
import com.branerix.mscm.shell.interfaces.HealthCheckCallbacks;
import com.branerix.mscm.shell.results.ResultType;
import com.branerix.mscm.shell.results.ResultTypeFactory;
import com.branerix.mscm.shell.results.ResultTypeManager;
import com.branerix.mscm.shell.utilities.AlertDialogUtility;

import java.util.HashMap;
import java.util.Map;

public class TestConnectionPostExecuteProcessor implements HealthCheckCallbacks {

	@SuppressWarnings("unused")
	private static final String DEBUG_TAG = TestConnectionPostExecuteProcessor.class.getSimpleName();
	/**
	 * Activity that supplies the selected profile and hosts every screen change and dialog; it
	 * must have a selected profile, since the first three branches read its ID.
	 */
	private HomeActivity activity;
	
	public TestConnectionPostExecuteProcessor(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void healthCheckFinish(String resultType, boolean isNetworkError) {
		// The two comparisons against manager result types ignore case, while the SSL check below
		// matches exactly.
		if (ResultTypeManager.TESTSUCCESS.getResultType().equalsIgnoreCase(resultType)) {
			Intent intent = new Intent(activity, SSOScreenActivity.class);
			// The profile ID is passed to the next screen as a string extra under the UID key.
			intent.putExtra("UID", String.valueOf(activity.getSelectedProfile().getID()));
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.right_to_left, R.anim.right_to_left);
		} else if (ResultTypeManager.FAILED.getResultType().equalsIgnoreCase(resultType)) {
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("UID", String.valueOf(activity.getSelectedProfile().getID()));
			AlertDialogUtility.displayAlertDialogOkOnlyStartNewActivity(activity, UpdateServerActivity.class, R.string.message_connection_failed, false, AlertDialogUtility.ALERT_TYPE_ERROR, parameters);
		} else if ("failedSSLConnection".equals(resultType)) {
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("UID", String.valueOf(activity.getSelectedProfile().getID()));
			AlertDialogUtility.displayAlertDialogOkOnly(activity, R.string.ssl_certificate_is_invalid, false, AlertDialogUtility.ALERT_TYPE_ERROR);
		} else {
			// Unmatched results, including null, reach this branch, because equalsIgnoreCase and
			// equals both return false for null.
			ResultType resultManager = ResultTypeFactory.createResultTypeManager(activity, resultType);
			resultManager.process();
		}
	}

}
