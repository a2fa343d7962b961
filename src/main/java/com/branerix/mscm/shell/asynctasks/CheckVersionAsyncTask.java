package com.branerix.mscm.shell.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.data.ServerDetailCRUD;
import com.branerix.mscm.shell.interfaces.AutoUpdate;
import com.branerix.mscm.shell.utilities.AutoUpdateUtility;
import com.branerix.mscm.shell.utilities.CommonUtility;
import com.branerix.mscm.shell.utilities.CustomAlertDialog;
import com.branerix.mscm.shell.utilities.SOAPCallUtility;

import java.util.HashMap;
import java.util.List;

/**
 * 
*****************************************************************************
* CheckVersionAsyncTask.java
* Invokes method in Background for checking version of APKs available in app 
* server.
*****************************************************************************
 *
 */
public class CheckVersionAsyncTask extends AsyncTask<String, Void, String> {

    private static final String DEBUG_TAG = CheckVersionAsyncTask.class.getSimpleName();

    private Context context;
    private String userID;
    private AutoUpdate delegate = null;
    private CustomAlertDialog customProgressDialog;
    private ServerDetailCRUD serverCRUD;
    public Toast toast;

    /**
     * Constructor of CheckVersionAsyncTask. Check for updates in background.
     * 
     * @param context Context of used in activity.
     * @param loginSoapResult Result of SOAP call to login service.
     */
    public CheckVersionAsyncTask(Context context, String loginSoapResult) {
        this.context = context;
        this.delegate = (AutoUpdate) context;
        userID = CommonUtility.getTextInTag(loginSoapResult, "token").split(":")[0];	
    }

    @Override
    protected String doInBackground(String... params) {
        return SOAPCallUtility.getAppsInfoSoapCall(context);
    }

    @Override
    protected void onPreExecute() {
        customProgressDialog = new CustomAlertDialog(context);
        customProgressDialog.setAsProgressDialog();
        customProgressDialog.setMessage(context.getString(R.string.message_please_wait));
        customProgressDialog.setCanceledOnTouchOutside(false);
        customProgressDialog.show();
    }

    @Override
    protected void onPostExecute(String result) {
        int countUpdate = 0;

        //Remove all saved APK in shared pref for updating processes.
        AutoUpdateUtility.deleteAllSavedModules(context);
        if (!"failed".equalsIgnoreCase(result)) {//If app info calls return with some value.
            HashMap<String, String> hashMap;
            List<HashMap<String, String>> resultHashList = CommonUtility.getTagValue(result);
            for (int i = 0; i < resultHashList.size(); i++) {
                hashMap = resultHashList.get(i);
                if ("module".equalsIgnoreCase(hashMap.get("tag"))) {
                    countUpdate = countUpdate + AutoUpdateUtility.addToUpdateProcessAsHashMap(context, hashMap);
                }
            }
        }
        customProgressDialog.dismiss();
        delegate.onCheckNewVersionFinish(countUpdate);
    }
}
