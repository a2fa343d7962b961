/*
 * Base activity that keeps a session-timeout observer in step with the activity's life cycle and
 * with user input. On resume and on each user interaction it registers the SessionTimeoutObserver
 * instance and sends it "ResetTimer", and on pause it removes that instance again. When a pause
 * happens while the screen is not interactive, fromLockScreenState makes the next resume skip the
 * reset once. For the activity's lifetime it also registers a broadcast receiver for four timer
 * and session actions, and on restart it recreates itself if the selected theme has changed.
 */
package com.branerix.mscm.shell.activities;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import com.branerix.mscm.shell.interfaces.Observer;
import com.branerix.mscm.shell.interfaces.TimeoutObservable;
import com.branerix.mscm.shell.models.Theme;
import com.branerix.mscm.shell.observer.SessionTimeoutObserver;
import com.branerix.mscm.shell.receivers.MSCMApplicationReceiver;
import com.branerix.mscm.shell.utilities.ThemesUtility;

import java.util.ArrayList;
import java.util.List;

public abstract class TimeoutObservableActivity extends Activity implements
    TimeoutObservable {

  private final String DEBUG_TAG = "SessionTimeout";
  private static final String RESET_TIMER = "RESET_TIMER";
  private static final String STOP_TIMER = "STOP_TIMER";
  private static final String END_SESSION = "END_SESSION";
  private static final String LOG_OUT = "LOG_OUT";
  /**
   * Static, so every instance of every subclass shares it; each onCreate overwrites it, and
   * onPause reads it.
   */
  private static PowerManager pm;

  protected List<Observer> observers = new ArrayList<Observer>();

  public boolean fromLockScreenState = false;

  private Theme theme;

  private MSCMApplicationReceiver receiver;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    theme = ThemesUtility.initializeTheme(this);

    pm =
        (PowerManager) this.getSystemService(Context.POWER_SERVICE);

    // create broadcast receiver
    receiver =
        new MSCMApplicationReceiver();

    // create intent filter
    IntentFilter intentFilter =
        new IntentFilter();

    // assign actions
    intentFilter.addAction(RESET_TIMER);
    intentFilter.addAction(STOP_TIMER);
    intentFilter.addAction(END_SESSION);
    intentFilter.addAction(LOG_OUT);
    // register receiver
    this.registerReceiver(receiver, intentFilter);
  }

  @Override
  public void onDestroy() {
    unregisterReceiver(receiver);
    super.onDestroy();
  }

  @Override
  public void onResume() {
    super.onResume();

    // register entry for SessionTimeoutObserver observer
    registerObserver(SessionTimeoutObserver.getInstance(this));
    // After the register call the list is empty only if getInstance returned null. A resume that
    // follows a screen-off pause uses up the flag instead of resetting the timer.
    if (!observers.isEmpty() && !fromLockScreenState) {
      notifyObservers("ResetTimer");
    } else if (fromLockScreenState) {
      fromLockScreenState = false;
    }
  }

  @Override
  public void onUserInteraction() {
    Log.i(DEBUG_TAG, "(Shell) OnuserInteraction");
    if (observers.isEmpty()) {
      // The observer is added only when the list is empty, so repeated interactions do not pile up
      // duplicate entries.
      registerObserver(SessionTimeoutObserver.getInstance(this));
    }
    // reset SessionTimeoutObserver timer
    notifyObservers("ResetTimer");
  }

  @Override
  public void onPause() {
    super.onPause();
    // remove entry for SessionTimeoutObserver observer
    removeObserver(SessionTimeoutObserver.getInstance(this));
    // isInteractive is false when the screen is off, so the pause is recorded as coming from the
    // lock screen.
    boolean fromLockScreen =
        !pm.isInteractive();

    if (fromLockScreen) {
      this.fromLockScreenState = true;
    }
  }

  @Override
  public void registerObserver(Observer observer) {
    if (observer != null) {
      // ArrayList allows duplicates, so an observer added twice is notified twice until it has
      // been removed twice.
      observers.add(observer);
    }
  }

  @Override
  public void removeObserver(Observer observer) {
    observers.remove(observer);
  }

  @Override
  public void notifyObservers(String msg) {
    for (Observer observer: observers) {
      observer.update(msg);
    }
  }
  
  @Override
  public void onRestart(){
    Log.i(DEBUG_TAG,"on restart activity");
    super.onRestart();
    // The stored theme is compared with the current selection, so a theme change made elsewhere
    // takes effect when the user returns.
    if (!ThemesUtility.isSameSelectedTheme(theme)) {
      this.recreate();
    }
  }

}
