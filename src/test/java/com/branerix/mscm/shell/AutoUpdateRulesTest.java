/*
 * Checks which module offers AutoUpdateUtility queues and which package name it resolves for a
 * module. offer() passes one module as a map of name, build, folder and size to
 * addToUpdateProcessAsHashMap and returns its result. In these cases that result is 1 when the
 * module is queued and 0 when it is not. Queued modules are then read back in order with
 * getPendingProcess.
 */
package com.branerix.mscm.shell;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.branerix.mscm.shell.models.Module;
import com.branerix.mscm.shell.utilities.AutoUpdateUtility;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AutoUpdateUtility's version comparison and package names. */
@RunWith(RobolectricTestRunner.class)
public class AutoUpdateRulesTest {

    private static int offer(Application app, String name, String build) {
        Map<String, String> module = new HashMap<>();
        module.put("name", name);
        module.put("build", build);
        module.put("folder", "/hh/");
        module.put("size", "550");
        return AutoUpdateUtility.addToUpdateProcessAsHashMap(app, module);
    }

    @Test
    public void onlyANewerBuildOfAnInstalledAppAtOrAboveTheBaseVersionIsQueued() {
        Application app = ShellHost.device();
        // Every app is installed with version code 5; the MPC offers show that build 6 is queued
        // and build 5, equal to it, is not.
        ShellHost.installApp("com.branerix.mscm.mpc", "2026.01.01.1", 5);
        ShellHost.installApp("com.branerix.rad.mscm", "11.0.1.23", 5);
        ShellHost.installApp("com.branerix.mscm.pou", "11.0.1.22.99", 5);
        assertEquals(1, offer(app, "MPC.apk", "6"));
        assertEquals(0, offer(app, "MPC.apk", "5"));
        // The old package name counts while the new one is not installed.
        assertEquals(1, offer(app, "RAD.apk", "6"));
        // Below the base version 11.0.1.23.00 no update is offered.
        assertEquals(0, offer(app, "POU.apk", "6"));
        // No app is installed for SIM.apk, so nothing is queued.
        assertEquals(0, offer(app, "SIM.apk", "6"));
        assertEquals(1, offer(app, "AndroidShell.apk", "102405"));

        // Pending modules come back in queuing order, each with the package actually installed for
        // it.
        StringBuilder queued = new StringBuilder();
        for (Module module : AutoUpdateUtility.getPendingProcess(app)) {
            queued.append(module.getModuleName()).append('=').append(module.getPackageName()).append(' ');
        }
        assertEquals("MPC.apk=com.branerix.mscm.mpc RAD.apk=com.branerix.rad.mscm "
                + "AndroidShell.apk=com.branerix.mscm.androidshell ", queued.toString());
    }

    @Test
    public void packageNamesFollowTheInstalledFormat() {
        Application app = ShellHost.device();
        // With nothing installed, androidshell gets the mscm-first form, while pou and mpc get the
        // product-first form, pou as poudi. Installing the mscm-first pou package switches pou
        // over to it.
        assertEquals("com.branerix.mscm.androidshell", AutoUpdateUtility.getPackageName(app, "androidshell"));
        assertEquals("com.branerix.poudi.mscm", AutoUpdateUtility.getPackageName(app, "pou"));
        assertEquals("com.branerix.mpc.mscm", AutoUpdateUtility.getPackageName(app, "mpc"));
        ShellHost.installApp("com.branerix.mscm.pou", "2026.01.01.1", 5);
        assertEquals("com.branerix.mscm.pou", AutoUpdateUtility.getPackageName(app, "pou"));
    }
}
