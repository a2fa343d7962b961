/*
 * Tests the dashboard's inactivity timer by moving the main looper's clock forward with pass, so
 * timer callbacks run as the time they are due comes. warning reads the countdown text of the
 * latest dialog and returns an empty string when none is showing. assertBackHome checks how a
 * session ends: Home is started with SUPPRESS_DIRECT_LOGIN set, and the dashboard finishes.
 * Broadcasts with fixed action names stop, restart or end the session.
 */
package com.branerix.mscm.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.branerix.mscm.shell.activities.DashboardActivity;
import com.branerix.mscm.shell.activities.HomeActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The session timer of the stand-in's session length (asmith: 600 s). */
@RunWith(RobolectricTestRunner.class)
public class SessionTimeoutTest {

    private static void pass(int seconds) {
        // idleFor runs every main-looper task that falls due within the given time, in order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String warning() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(R.id.message);
        // An empty string rather than null lets the tests compare against "" when no dialog is up.
        return dialog != null && dialog.isShowing() && message != null ? message.getText().toString() : "";
    }

    private static Intent assertBackHome(DashboardActivity dashboard) {
        Intent home = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("SUPPRESS_DIRECT_LOGIN", false));
        assertTrue(dashboard.isFinishing());
        return home;
    }

    @Test
    public void warnsThirtySecondsBeforeTheEndThenHomeShowsTheNotice() throws Exception {
        DashboardActivity dashboard = ShellHost.signIn("asmith", "asmith-pass");
        // The timer started during the sign-in, a moment before the test's clock.
        pass(566);
        assertEquals("", warning());
        pass(4);
        // The seconds left are the digits of the message. At 570 s on the test clock, the timer
        // has run for slightly longer, so 27 to 30 seconds remain.
        int left = Integer.parseInt(warning().replaceAll("\\D", ""));
        assertTrue(left <= 30 && left >= 27);
        assertEquals(dashboard.getString(R.string.your_session_will_timeout_in_x_seconds, left), warning());
        pass(5);
        // Five seconds later the countdown is five lower, so the text follows the clock.
        assertEquals(dashboard.getString(R.string.your_session_will_timeout_in_x_seconds, left - 5), warning());
        // The session has not ended yet at 575 s.
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        // 570 + 5 + 25 = 600 s, the full session, which sends the dashboard back to Home.
        pass(25);

        // Home built from that intent shows the timed-out notice.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, assertBackHome(dashboard)).setup().get();
        assertEquals(home.getString(R.string.you_session_has_timed_out), ShellHost.alertMessage());
    }

    @Test
    public void aUserInteractionStartsTheTimerAgain() throws Exception {
        DashboardActivity dashboard = ShellHost.signIn("asmith", "asmith-pass");
        pass(500);
        // An interaction at 500 s starts a full period again. 500 s later no warning is up, and
        // 100 s after that (600 s from the interaction) the session ends.
        dashboard.onUserInteraction();
        pass(500);
        assertEquals("", warning());
        assertFalse(dashboard.isFinishing());
        pass(100);
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void aSessionWithoutTimeoutStopsTheLastOnesTimer() throws Exception {
        DashboardActivity first = ShellHost.signIn("asmith", "asmith-pass");
        // The server now gives this user no timeout. The second sign-in stops the first sign-in's
        // timer too, so neither finishes after 700 s, past the 600 s session.
        ShellHost.serverData("user.asmith.timeout", "0");
        DashboardActivity second = ShellHost.signIn("asmith", "asmith-pass");
        pass(700);
        assertFalse(first.isFinishing());
        assertFalse(second.isFinishing());
    }

    @Test
    public void stopAndResetTimerBroadcastsFromCompanionApps() throws Exception {
        DashboardActivity dashboard = ShellHost.signIn("asmith", "asmith-pass");
        dashboard.sendBroadcast(new Intent("STOP_TIMER"));
        pass(700);
        assertFalse(dashboard.isFinishing());
        // After STOP_TIMER, 700 s pass without an end. RESET_TIMER then starts a full 600 s
        // period: the session is still open at 599 s and has ended by 601 s.
        dashboard.sendBroadcast(new Intent("RESET_TIMER"));
        pass(599);
        assertFalse(dashboard.isFinishing());
        pass(2);
        assertBackHome(dashboard);

        // A closed screen no longer listens.
        Intent reset = new Intent("RESET_TIMER");
        // Closing the dashboard takes exactly one receiver away for RESET_TIMER, the one it had
        // registered.
        int listening = shadowOf(dashboard.getApplication()).getReceiversForIntent(reset).size();
        ShellHost.close(dashboard);
        assertEquals(listening - 1, shadowOf(dashboard.getApplication()).getReceiversForIntent(reset).size());
    }

    @Test
    public void endSessionAndLogOutBroadcastsFromCompanionApps() throws Exception {
        DashboardActivity dashboard = ShellHost.signIn("asmith", "asmith-pass");
        // END_SESSION ends the session within one second.
        dashboard.sendBroadcast(new Intent("END_SESSION"));
        pass(1);
        assertBackHome(dashboard);

        dashboard = ShellHost.signIn("asmith", "asmith-pass");
        dashboard.sendBroadcast(new Intent("LOG_OUT"));
        pass(1);
        // For LOG_OUT, the dashboard's web view is driven with ShellHost.browse before the return
        // to Home is checked.
        ShellHost.browse(dashboard.findViewById(R.id.dashboardWebView));
        assertBackHome(dashboard);
    }
}
