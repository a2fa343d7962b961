/*
 * Robolectric test that builds the home screen through its whole start-up lifecycle after
 * ShellHost.device(), then checks which screen it asked to start next.
 */
package com.branerix.mscm.shell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.branerix.mscm.shell.activities.AddServerActivity;
import com.branerix.mscm.shell.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher opens Home, which opens Add Server while no profiles are stored. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstStartWithNoProfilesOpensAddServer() {
        ShellHost.device();
        // setup() runs create, start, post-create, resume and visible, so a start request made in
        // any of those steps is recorded by the shadow.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // getNextStartedActivity removes and returns the first recorded start intent, or null when
        // none was started.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AddServerActivity.class.getName(), next.getComponent().getClassName());
    }
}
