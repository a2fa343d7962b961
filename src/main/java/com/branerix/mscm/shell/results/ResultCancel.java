/*
 * Handles the "cancel" result by revealing the update-now button and wiring it to restart the
 * auto-update download; returns the cancel key.
 */
package com.branerix.mscm.shell.results;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.activities.DashboardActivity;
import com.branerix.mscm.shell.utilities.AutoUpdateUtility;

public class ResultCancel extends ResultType {

    public ResultCancel(Activity activity, String result) {
        super(activity, result);
    }

    @Override
    public String process() {
        Button updateNowTextButton = (Button) activity.findViewById(R.id.updateNowTextButton);
        updateNowTextButton.setVisibility(View.VISIBLE);
        updateNowTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the update state to 0 and marks an update as started before downloading;
                // the cast that follows requires the activity to be a DashboardActivity.
                AutoUpdateUtility.setState(activity, 0);
                AutoUpdateUtility.setIsUpdateStarted(activity, true);
                ((DashboardActivity) activity).startDownloading();
            }
        });

        return ResultTypeManager.CANCEL.getResultType();
    }

}
