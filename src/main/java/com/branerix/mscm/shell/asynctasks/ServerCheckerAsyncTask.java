/*
 * Runs a login-details SOAP call on a background thread while a progress dialog is shown, then
 * hands the raw result string to the activity that started the task. The activity must implement
 * AsyncTaskProcessor, because it serves both as the dialog's context and as the callback target.
 * The dialog is created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
 */
package com.branerix.mscm.shell.asynctasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.interfaces.AsyncTaskProcessor;
import com.branerix.mscm.shell.utilities.CustomAlertDialog;
import com.branerix.mscm.shell.utilities.LoggerUtility;
import com.branerix.mscm.shell.utilities.SOAPCallUtility;

import java.util.Arrays;

/**
 * 
*****************************************************************************
* ServerCheckerAsyncTask.java
* Checks if URL is online and can connect to it.
*****************************************************************************
 * 
 */
public class ServerCheckerAsyncTask extends AsyncTask<String, Void, String>{
	private Activity context;
	private AsyncTaskProcessor delegate = null;
	private CustomAlertDialog customProgressDialog;
	private static final String DEBUG_TAG = ServerCheckerAsyncTask.class.getSimpleName();
	
	/**
	 * Constructor of Server Checker. Checks server connection through SOAP call.
	 * 
	 * @param context Activity that receives the result.
	 */
	public ServerCheckerAsyncTask(Activity context) {		
		this.context = context;
		// The cast throws ClassCastException at construction if the activity does not implement
		// AsyncTaskProcessor.
		this.delegate = (AsyncTaskProcessor) context;
	}

	@Override
    protected void onPreExecute() {
		// Any failure while building or showing the dialog is only logged at debug level, so the
		// background call still runs.
		try {
			customProgressDialog = new CustomAlertDialog(context);
			customProgressDialog.setAsProgressDialog();
			customProgressDialog.setMessage(context.getString(R.string.message_please_wait));
			customProgressDialog.setCanceledOnTouchOutside(false);
			customProgressDialog.show();			 
		} catch (Exception e){
			LoggerUtility.d(DEBUG_TAG, "Exception occured in ServerCheckerAsyncTask: " + Arrays.toString(e.getStackTrace()), this.context);
		}
    }
	@Override
	protected String doInBackground(String... params) {
		// Whatever string the SOAP utility returns, including its failure text, goes unchanged to
		// onPostExecute.
		return SOAPCallUtility.getLoginDetailsSoapCall(context);
	}
	@Override
	protected void onPostExecute(String result) {
		customProgressDialog.dismiss();
		// The second argument is always true here, unlike the test-connection task, which passes
		// back its stored isSaving flag.
		delegate.processFinish(result, true);
	}
		
}
