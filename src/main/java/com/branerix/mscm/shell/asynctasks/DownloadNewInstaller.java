package com.branerix.mscm.shell.asynctasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.interfaces.AutoUpdate;
import com.branerix.mscm.shell.models.APK;
import com.branerix.mscm.shell.utilities.AutoUpdateUtility;
import com.branerix.mscm.shell.utilities.CommonUtility;
import com.branerix.mscm.shell.utilities.CookieManagerUtility;
import com.branerix.mscm.shell.utilities.CustomAlertDialog;
import com.branerix.mscm.shell.utilities.LoggerUtility;
import com.branerix.mscm.shell.utilities.UserObjectUtility;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
*****************************************************************************
* DownloadNewInstaller.java
* AsycnTask class for downloading APK update to destination directory on 
* device.
*****************************************************************************
 *
 */
public class DownloadNewInstaller extends AsyncTask<List<APK>, Integer, Boolean> {

	private static final String DEBUG_TAG = DownloadNewInstaller.class.getSimpleName();

	private Activity context;
	private AutoUpdate delegate = null;
	private CustomAlertDialog customProgressDialog;
	private String apkName;
	private String mscmServer;

	/**
	 * This will have its own download mecahnism for apk to be updated.
	 * 
	 * @param context Context of activity where AsyncTask is created.
	 */
	public DownloadNewInstaller(Activity context) {

		this.context = context;
		this.delegate = (AutoUpdate) context;

		//Collecting and assigning of data to new object.
		JSONObject rootObject = new UserObjectUtility(context).getUserObject();
		try {
			mscmServer = rootObject.getString("mscmServer");
		} catch (JSONException e) {
			LoggerUtility.e(DEBUG_TAG, "JsonObjectException: " + Arrays.toString(e.getStackTrace()), this.context);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		customProgressDialog = new CustomAlertDialog(context);
		customProgressDialog.setAsProgressDialog();
		customProgressDialog.setMessage(context.getString(R.string.message_downloading));
		customProgressDialog.setCanceledOnTouchOutside(false);
		customProgressDialog.show();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		String message;
		super.onProgressUpdate(values);
		if (values[0] > 99) {
			message = context.getString(R.string.message_finishing);
		} else {
			message = context.getString(R.string.message_downloading_apk,
					apkName,
					values[0]);
		}
		customProgressDialog.updateMessage(message);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		customProgressDialog.dismiss();
		delegate.downloadComplete();
		if (!result) {// For failed APK download.
			LoggerUtility.w(DEBUG_TAG, "Error in downloading APK file.", context);
			Toast.makeText(context, R.string.message_error_downloading, Toast.LENGTH_SHORT).show();
			AutoUpdateUtility.setIsUpdateStarted(context, false);
		}
	}

	@Override
	protected Boolean doInBackground(List<APK>... apkListArray) {
		String urlFolder = "/hh/";
		String tenantID;
		File destinationFile;
		boolean isDownloadSuccess = true;

		try {
			List<APK> apkList = apkListArray[0];
			HttpURLConnection httpConnection = null;
			APK apkUpdate;

			//Retrieves cookies from local storage.
			String cookieValue = CookieManagerUtility.getCookies(context);

			for (int i = 0; i < apkList.size(); i++) {
				apkUpdate = apkList.get(i);
				apkName = apkUpdate.getApkName();
				Log.i(DEBUG_TAG, "mscmServer: " + mscmServer);
				if (mscmServer.contains ("/mscm")) {
					urlFolder = apkUpdate.getUrlFolder();
				}
				URL url = new URL(
						CommonUtility.getBaseURL(mscmServer) + urlFolder + apkName);  //URL container of APK file.
				tenantID = CommonUtility.getTenantID(mscmServer);
				//Declaring and creating new connection.
				httpConnection = (HttpURLConnection) url.openConnection();
				httpConnection.setRequestMethod("GET");
				httpConnection.setRequestProperty("X-Infor-TenantID", tenantID);
				httpConnection.setRequestProperty("Cookie", cookieValue);

				httpConnection.connect();
				
				//Android 10 and above use the app-specific external files directory.
				File path = new File(apkUpdate.getDownloadPath());
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					path = context.getExternalFilesDir("/MSCM/");
				}
				
				path.mkdirs();
				
				destinationFile = new File(path, apkUpdate.getApkName());
				if (!isInsideFolder(path, destinationFile)) {
					throw new IOException("Invalid APK file name: " + apkName);
				}
				if (destinationFile.exists()) {
					if (!destinationFile.delete()) {
						LoggerUtility.w(DEBUG_TAG, "Cannot delete apk file.", context);
					}
				}
				downloadApk(httpConnection, apkUpdate, destinationFile);
			}
		} catch (Exception e) {
			LoggerUtility.e(DEBUG_TAG, "Download error: " + Arrays.toString(e.getStackTrace()), context);
			isDownloadSuccess = false;
		}
		return isDownloadSuccess;
	}

	/**
	 * Downloads the APK and stores to destination file.
	 * 
	 * @param httpConnection The http connection object. This will used to get
	 * 		the inputstream of file need to be downloaded.
	 * @param apkUpdate APK object that contains detail information of APK to be
	 * 		downloaded.
	 * @param destinationFile Destination file of APK file on device. Determined
	 * 		from APK object.
	 * @throws IOException Exception that halts the procedure of downloading.
	 */
	private void downloadApk(HttpURLConnection httpConnection, APK apkUpdate, File destinationFile) throws IOException {
		byte[] buffer;
		int bufferLength = 0; //used to store a temporary size of the buffer
		int totalBytesRead = 0;
		int totalSize = apkUpdate.getApkSize(); //Expected size.
		float progress;
		InputStream inputStream = null;                // this will be used to download the file
		FileOutputStream outputStream = null;          // Used to write to a file which is the destination file.

		try {
			outputStream = new FileOutputStream(destinationFile);
			inputStream = new BufferedInputStream(httpConnection.getInputStream());
			buffer = new byte[1024]; //Buffer for reading and writing.

			while((bufferLength = inputStream.read(buffer, 0, buffer.length)) > -1) {
				outputStream.write(buffer, 0, bufferLength);
				totalBytesRead = totalBytesRead + bufferLength;

				//Percentage of the expected size downloaded so far.
				progress = (float) totalBytesRead * 100;
				progress = progress / totalSize;
				//Updating of progress bar/dialog.
				publishProgress((int) (progress));
			}
		} finally {
			closeQuietly(outputStream);
			closeQuietly(inputStream);
		}
	}

	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String folderPath = folder.getCanonicalPath();
		if (!folderPath.endsWith(File.separator)) {
			folderPath = folderPath + File.separator;
		}
		return file.getCanonicalPath().startsWith(folderPath);
	}

	private void closeQuietly(Closeable stream) {
		try {
			if (stream != null) {
				stream.close();
			}
		} catch (IOException e) {
			LoggerUtility.e(DEBUG_TAG, "Cannot close resource." + Arrays.toString(e.getStackTrace()), context);
		}
	}
}
