/*
 * Maps four broadcast actions onto static session-timer calls or a dashboard logout; any other
 * action does nothing.
 */
package com.branerix.mscm.shell.receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.branerix.mscm.shell.activities.DashboardActivity;
import com.branerix.mscm.shell.observer.SessionTimeoutObserver;

public class MSCMApplicationReceiver extends BroadcastReceiver {
    /**
     * These action names differ from the observer's own update keys, so broadcasts call the static
     * methods directly instead of going through update.
     */
    private static final String RESET_TIMER = "RESET_TIMER";
    private static final String STOP_TIMER = "STOP_TIMER";
    private static final String END_SESSION = "END_SESSION";
    private static final String LOG_OUT = "LOG_OUT";
    Activity activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Actions are compared exactly and case-sensitively.
        String action = intent.getAction();
        //Receive message to reset counter

        if (action.equals(RESET_TIMER)) {
            SessionTimeoutObserver.resetTimer();
        }
        //Receive message to stop counter
        else if (action.equals(STOP_TIMER)) {
            SessionTimeoutObserver.stopTimer();
        }
        //Receive message to shutdown the system
        else if (action.equals(END_SESSION)) {
            SessionTimeoutObserver.endSession();
        }
        else if(action.equals(LOG_OUT)){
            // LOG_OUT is handled by DashboardActivity rather than the session timer.
            DashboardActivity.logoutFromOtherApp();
        }
    }

}
