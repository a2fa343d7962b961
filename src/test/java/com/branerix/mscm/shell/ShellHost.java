package com.branerix.mscm.shell;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Switch;

import com.branerix.mscm.shell.activities.DeveloperOptionsActivity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import mscm.MscmServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The host's part in the tests: the device, the stand-in server, the main looper. */
public final class ShellHost {

    private static MscmServer server;
    static final Path DATA = Path.of("target", "test-mscm-data.properties");

    private ShellHost() {
    }

    /** What the device gives: the install-time permission and no managed configuration. */
    static Application device() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.HIDE_OVERLAY_WINDOWS);
        shadowOf((RestrictionsManager) app.getSystemService(Context.RESTRICTIONS_SERVICE))
                .setApplicationRestrictions(new Bundle());
        return app;
    }

    /** The stand-in on a free port, on a copy of its data file; returns its /mscm base. */
    static synchronized String server() throws Exception {
        if (server == null) {
            Files.createDirectories(DATA.getParent());
            Files.copy(Path.of("stubs", "mscm", "mscm-data.properties"), DATA,
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            server = MscmServer.start(0, DATA);
        }
        return "https://127.0.0.1:" + server.port() + "/mscm";
    }

    /** The user turns SSL certificate validation on or off in Developer Options. */
    static void sslValidation(boolean on) {
        DeveloperOptionsActivity options = Robolectric.buildActivity(DeveloperOptionsActivity.class).setup().get();
        Switch sslSwitch = options.findViewById(R.id.sw_dev_options_ssl_certificate);
        if (sslSwitch.isChecked() != on) {
            sslSwitch.performClick();
        }
        options.finish();
    }

    /** Runs the main looper until the condition holds, as background work comes back. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Clicks a button of the dialog shown last and lets its handler run. */
    static void press(int whichButton) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(whichButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the dialog shown last. */
    static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Builds, creates and shows the screen that the activity started last. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen started", intent != null);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
