package com.branerix.mscm.shell.asynctasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.interfaces.HealthCheckCallbacks;
import com.branerix.mscm.shell.models.ServerDetail;
import com.branerix.mscm.shell.utilities.SOAPCallUtility;

/**
 * 
*****************************************************************************
* HealthCheckAsyncTask.java
* AsyncTask for checking server availability prior to adding new url in app.
*****************************************************************************
 * 
 */
public class HealthCheckAsyncTask extends AsyncTask<String, Void, String>{
	
	private String mscmServer;
	private Context context;
	private ProgressDialog progressDialog;
	private HealthCheckCallbacks delegate = null;
	private boolean isSaving;
	private static final String DEBUG_TAG = ServerCheckerAsyncTask.class.getSimpleName();
	
	/**
	 * Creates a new asynch task for validating server instance.
	 * @param context Context of activity where the test connection is performed.
	 * @param server Server address where the request should be sent to.
	 * @param isSaving Passed back to the delegate when the check finishes.
	 */
	public HealthCheckAsyncTask (Context context, String server, boolean isSaving) {
		this.mscmServer = server;
		this.context = context;
		this.isSaving = isSaving;
		
		if (context instanceof HealthCheckCallbacks) {
			delegate = (HealthCheckCallbacks) context;
		}
	}

	public HealthCheckAsyncTask(Context context, HealthCheckCallbacks delegate,
			ServerDetail currServerDetail,
			boolean isSavingCurrServer) {
		this (context, currServerDetail.getmSCMServer(), isSavingCurrServer); 
		
		this.delegate = delegate;
	}

	@Override
	protected String doInBackground(String... params) {
		return SOAPCallUtility.healthCheckResult(context, mscmServer);
	}

	@Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(context.getString(R.string.message_please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

	@Override
    protected void onPostExecute(String result) {
		progressDialog.dismiss();
		if (delegate != null) {
			delegate.healthCheckFinish(result, isSaving);
		}
    }
}
