/*
 * Handles the "add" result by opening AddServerActivity with a right-to-left transition and
 * returning the add key.
 */
package com.branerix.mscm.shell.results;

import android.app.Activity;
import android.content.Intent;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.activities.AddServerActivity;

public class ResultAdd extends ResultType {

    public ResultAdd(Activity activity, String result) {
        super(activity, result);
    }

    @Override
    public String process() {

        Intent intent = new Intent(activity.getApplicationContext(), AddServerActivity.class);
        activity.startActivity(intent);
        // Called right after startActivity so the custom animation applies to this transition.
        activity.overridePendingTransition(R.anim.right_to_left, R.anim.right_to_left);
        return ResultTypeManager.ADD.getResultType();
    }

}
