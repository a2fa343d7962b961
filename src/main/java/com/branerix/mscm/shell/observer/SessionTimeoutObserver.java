/*
 * Runs a one-second session countdown as a singleton timer whose duration is set statically by
 * setTimer and which getInstance creates only once that duration is nonzero. Each tick checks a
 * stop flag and, within the last 30 seconds, shows or updates a warning dialog on whichever
 * activity last called getInstance; dismissing that dialog restarts the countdown. When the
 * countdown finishes, endSession broadcasts a shutdown and returns to HomeActivity with a cleared
 * task. All state is static, so setTimer must precede getInstance or resetTimer for anything to
 * run.
 */
package com.branerix.mscm.shell.observer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.activities.HomeActivity;
import com.branerix.mscm.shell.interfaces.Observer;
import com.branerix.mscm.shell.utilities.BroadcastUtility;
import com.branerix.mscm.shell.utilities.CustomAlertDialog;
import com.branerix.mscm.shell.utilities.LoggerUtility;

import java.util.concurrent.TimeUnit;

public class SessionTimeoutObserver extends CountDownTimer implements Observer {

    // Constant key to activate the timer
    public static final String RESET_TIMER = "ResetTimer";
    public static final String STOP_TIMER = "StopTimer";
    private static final String DEBUG_TAG = "SessionTimeout";
    private static final long interval = 1000;
    public static final int SECOND_BEFORE_WARNING = 30;
    private static long startTime = 0;
    private static Activity activity;
    private static boolean isStopTimer = false;
    private static boolean isWarningMsgVisible = false;
    private static CustomAlertDialog customAlertDialog = null;
    private static Observer instance = null;
    private static Resources res;
    public static boolean sessionEnded = false;

    /**
     * The duration is captured here, so a new setTimer value only applies to an instance built
     * afterwards.
     */
    public SessionTimeoutObserver() {
        super(startTime, interval);
    }

    @Override
    public void update(String str) {
        // Only the two keys act; any other string is ignored.
        if (str.equals(RESET_TIMER)) {
            resetTimer();
        }
        else if(str.equals(STOP_TIMER)){
            stopTimer();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {

        //Getting number of second
        Long secondUntilFinished = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);

        String warningMsgTemplate = res.getString(R.string.your_session_will_timeout_in_x_seconds);

        // Stopping is deferred to here: stopTimer only raises the flag, and the rest of this tick
        // still runs.
        if (isStopTimer)
            ((SessionTimeoutObserver) getInstance(activity)).cancel();

        //Start the warning message
        if (secondUntilFinished <= SECOND_BEFORE_WARNING && !isWarningMsgVisible) {

            // Example: with 5 minutes set, toSeconds truncates 30,400 ms to 30, so the dialog
            // opens at 30 and later ticks rewrite its count.
            showTimeoutWarningMessage();
        }

        //Update the warning message with number of second left
        else if (secondUntilFinished < SECOND_BEFORE_WARNING && isWarningMsgVisible)
            customAlertDialog.updateMessage(String.format(warningMsgTemplate, secondUntilFinished));

        //This mean warning message visible but countDown is reset. So cancel this dialog.
        else if (secondUntilFinished >= SECOND_BEFORE_WARNING && isWarningMsgVisible)
            customAlertDialog.dismiss();

        Log.v(DEBUG_TAG, "remainingSeconds: (Shell) " + secondUntilFinished);

    }

    @Override
    public void onFinish() {
        //End session when timer finish
        endSession();
    }

    public static Observer getInstance(Activity act) {
        // Returns null when no duration is set; resetTimer checks startTime before casting and
        // using the result.
        if(startTime == 0){
            //No timeout value avalible return.
            return null;
        }
        if (instance == null) {
            synchronized (SessionTimeoutObserver.class) {
                if (instance == null) {
                    instance = new SessionTimeoutObserver();
                }
            }
        }

        //Setting  the activity and resource bundle
        activity = act;
        // Every call rebinds the shared activity and resources, so dialogs and navigation use the
        // most recent caller.
        res = activity.getResources();
        return instance;
    }

    public static void showTimeoutWarningMessage() {

        isWarningMsgVisible = true;

        customAlertDialog = new CustomAlertDialog(activity);
        customAlertDialog.setTitle(R.string.app_name);
        customAlertDialog.setPositiveButton(R.string.button_ok,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customAlertDialog.dismiss();
                    }
                });
        //Dumping the template string to the text field : You session will timeout in 30 seconds
        customAlertDialog.setMessage(String.format(res.getString(R.string.your_session_will_timeout_in_x_seconds), SECOND_BEFORE_WARNING));

        //Dialog cannot be dismiss by outside area poking
        customAlertDialog.setCanceledOnTouchOutside(false);

        // Any dismissal, by the OK button or by onTick after a reset, clears the flag and restarts
        // the full countdown.
        customAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isWarningMsgVisible = false;
                resetTimer();
            }
        });
        // Log for pop-up shown in sessionTimeoutObserver
        LoggerUtility.w(DEBUG_TAG,
                "Shown popup: " + res.getString(R.string.your_session_will_timeout_in_x_seconds) , activity);

        customAlertDialog.show();

    }

    public static void setTimer(long timeoutMillisecond) {

        Log.v(DEBUG_TAG, "(Shell): setTimer" + timeoutMillisecond);

        //Set the timeout value
        startTime = timeoutMillisecond;

        //Cancle the old timer
        if (instance != null) {
            ((SessionTimeoutObserver) instance).cancel();
            // Dropping the instance lets the next getInstance build a timer with the new duration;
            // nothing is started until resetTimer runs.
            instance = null;
        }

    }

    public static void endSession() {
        isWarningMsgVisible = false;
        sessionEnded = true;

        //logic to shut mscm down from the dashboard activity
        stopTimer();
        BroadcastUtility.broadcastShutdown(activity);


        Intent intent = new Intent(activity,HomeActivity.class);
        // These flags clear the back stack so HomeActivity starts a fresh task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("SUPPRESS_DIRECT_LOGIN", true);
        activity.startActivity(intent);
        activity.finish();
    }

    public static boolean isSessionEnded() {
        // Read-and-clear: returns true once after endSession, then false until the next end.
        boolean oldValue = sessionEnded;
        sessionEnded = false;
        return oldValue;
    }

    public static long getMillisToTimeout() {
        // This is the configured duration, not the time left.
        return startTime;
    }

    public static void resetTimer() {
        Log.v(DEBUG_TAG, "(Shell): resetTimer: startTime =" + startTime);
        //Reset the timer with start time
        if(startTime > 0 ){
            // Cancelling before starting makes the countdown restart from the full startTime;
            // nothing happens while the duration is 0.
            isStopTimer = false;
            ((SessionTimeoutObserver) getInstance(activity)).cancel();
            ((SessionTimeoutObserver) getInstance(activity)).start();
        }
    }

    public static void stopTimer(){
        // Only sets the flag; the next onTick cancels the timer, and resetTimer clears the flag.
        isStopTimer = true;
    }

}
