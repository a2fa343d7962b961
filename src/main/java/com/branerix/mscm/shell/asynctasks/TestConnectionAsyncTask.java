package com.branerix.mscm.shell.asynctasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.interfaces.AsyncTaskProcessor;
import com.branerix.mscm.shell.models.ServerDetail;
import com.branerix.mscm.shell.utilities.SOAPCallUtility;

/**
 * Makes a test connection to server.
 * 
 *****************************************************************************
 * TestConnectionAsyncTask.java
 * Use SOAP call for testing server connection before saving new URL.
 *****************************************************************************
 * 
 */
public class TestConnectionAsyncTask extends AsyncTask<String, Void, String>{

	private String mscmServer;
	private Context context;
	private ProgressDialog progressDialog;
	private AsyncTaskProcessor delegate = null;
	private boolean isSaving;

	/**
	 * Creates a new asynch task for validating server instance.
	 * @param context Context of activity where the test connection is 
	 * 		performed.
	 * @param server Server address where the request should be sent to.
	 * @param isSaving Passed back to the delegate when this asynchronous
	 * 		task finishes its process.
	 */
	public TestConnectionAsyncTask (Context context, String server, boolean isSaving) {
		this.mscmServer = server;
		this.context = context;
		this.isSaving = isSaving;

		if (context instanceof AsyncTaskProcessor) {
			delegate = (AsyncTaskProcessor) context;
		}
	}

	public TestConnectionAsyncTask(Context context, AsyncTaskProcessor delegate,
			ServerDetail currServerDetail,
			boolean isSavingCurrServer) {
		this (context, currServerDetail.getmSCMServer(), isSavingCurrServer); 

		this.delegate = delegate;
	}

	@Override
	protected String doInBackground(String... params) {
		return SOAPCallUtility.testConnectionSoapCall(context, mscmServer);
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
			delegate.processFinish(result, isSaving);
		}
	}
}
