/*
 * Robolectric tests that sign in through ShellHost and drive the dashboard's update flow: the bell
 * icon, the update dialog and its radio options, the unknown-sources settings screen, the install
 * intent and the old-package uninstall prompt. The system screens are played by the tests
 * themselves, which read the next started intent from the shadow activity and feed a result back
 * with receiveResult. The helpers read the resulting state: the modules AutoUpdateUtility has
 * queued, the MSCMUPDATER preferences, the downloads directory and the package manager's version
 * codes. After each action that starts further work, the tests call ShellHost.settle before
 * asserting. The latest dialog recorded by ShadowDialog is shared between steps, so each check
 * looks at whichever dialog was shown last.
 */
package com.branerix.mscm.shell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import com.branerix.mscm.shell.activities.DashboardActivity;
import com.branerix.mscm.shell.models.Module;
import com.branerix.mscm.shell.utilities.AutoUpdateUtility;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The version check, the update dialog, download and install, old packages. */
@RunWith(RobolectricTestRunner.class)
public class UpdatesTest {

    /**
     * Package name of the shell. It is checked in the settings intent's package: URI and in the
     * installed versionCode after an update.
     */
    private static final String SHELL = "com.branerix.mscm.androidshell";

    private static boolean bellShows(DashboardActivity dashboard) {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both read as hidden.
        return dashboard.findViewById(R.id.new_notification).getVisibility() == View.VISIBLE;
    }

    private static Dialog updateDialog() {
        // Recognises the update dialog by its rg_option_container. If the dialog shown last is
        // another one, such as an alert, this fails the test.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.rg_option_container) != null);
        return dialog;
    }

    /** Picks an option of the update dialog shown last and presses Yes. */
    private static void choose(int option) throws Exception {
        Dialog dialog = updateDialog();
        // Clicking the radio button checks it, so that Yes acts on that option.
        dialog.findViewById(option).performClick();
        dialog.findViewById(R.id.positive_button).performClick();
        // Callers assert right after choose, so the settling is done here once for all of them.
        ShellHost.settle();
    }

    private static List<String> queued(Activity screen) {
        List<String> names = new ArrayList<>();
        // Names come back in AutoUpdateUtility's order, which the List.of comparisons depend on.
        for (Module module : AutoUpdateUtility.getPendingProcess(screen)) {
            names.add(module.getModuleName());
        }
        return names;
    }

    private static File downloads(Activity screen) {
        // The app's external files directory for the "/MSCM/" type. The tests expect downloads to
        // land here and check that it is emptied afterwards.
        return screen.getExternalFilesDir("/MSCM/");
    }

    /** The installer's part: installs the handed APK's package on OK, then returns the result. */
    private static void installer(DashboardActivity dashboard, Intent install, int result) throws Exception {
        if (result == Activity.RESULT_OK) {
            // Maps the content URI back to the file by its last segment, so ".../AndroidShell.apk"
            // gives downloads/AndroidShell.apk. This relies on the URI ending in the file name.
            File apk = new File(downloads(dashboard), install.getData().getLastPathSegment());
            PackageManager packages = dashboard.getPackageManager();
            // Parses the downloaded archive itself, so the version installed is the one actually
            // served.
            PackageInfo archive = packages.getPackageArchiveInfo(apk.getPath(), 0);
            // Copying the archive's versionCode into the installed package's info makes later
            // version checks see the upgrade. Nothing is installed on a cancel.
            shadowOf(packages).getInternalMutablePackageInfo(archive.packageName).versionCode = archive.versionCode;
        }
        // Delivers the result to the dashboard's onActivityResult as if the system installer had
        // returned.
        shadowOf(dashboard).receiveResult(install, result, null);
        ShellHost.settle();
    }

    @Test
    public void newerVersionsShowTheBellAndTheUpdateDialog() throws Exception {
        ShellHost.installApp("com.branerix.mscm.mpc", "2026.01.01.1", 2026010102);
        DashboardActivity dashboard = ShellHost.signIn("jdoe", "jdoe-pass");
        assertTrue(bellShows(dashboard));
        updateDialog();
        // The shell is older than the stand-in's build; MPC is as new, RAD is not installed.
        assertEquals(List.of("AndroidShell.apk"), queued(dashboard));
    }

    @Test
    public void noBellWithNothingNewerOrTheFlagsOff() throws Exception {
        ShellHost.server();
        // MscmServer.apps splits this value into package and build, so getAppsInfo reports the
        // shell at build 102404. The test expects that build not to be newer than the installed
        // shell.
        ShellHost.serverData("app.AndroidShell.apk", SHELL + " 102404");
        DashboardActivity dashboard = ShellHost.signIn("jdoe", "jdoe-pass");
        assertFalse(bellShows(dashboard));
        assertTrue(queued(dashboard).isEmpty());

        // The second account is expected to have its update flags off, so there should be neither
        // a bell nor an open dialog.
        dashboard = ShellHost.signIn("asmith", "asmith-pass");
        assertFalse(bellShows(dashboard));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void updateNowDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
        DashboardActivity dashboard = ShellHost.signIn("jdoe", "jdoe-pass");
        // Without permission to install from unknown sources its settings screen opens first.
        choose(R.id.rb_update_now);
        // Without install permission, choosing Update now starts the settings screen for the
        // shell's own package instead of a download.
        Intent settings = shadowOf(dashboard).getNextStartedActivity();
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", settings.getAction());
        assertEquals("package:" + SHELL, settings.getDataString());
        // Grants the permission in the shadow package manager before returning from settings, as
        // the user would have done there.
        shadowOf(dashboard.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(dashboard).receiveResult(settings, Activity.RESULT_OK, null);

        // The test reopens the dialog through the bell and chooses again before it expects the
        // install intent.
        dashboard.findViewById(R.id.new_notification).performClick();
        choose(R.id.rb_update_now);
        Intent install = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("content", install.getData().getScheme());
        // The APK is handed over as a content URI under the file_provider_authority resource. The
        // read-grant flag checked next lets the installer open it.
        assertEquals(dashboard.getString(R.string.file_provider_authority), install.getData().getAuthority());
        assertEquals("AndroidShell.apk", install.getData().getLastPathSegment());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // MscmServer writes each built APK to target/mscm-stub/<module>/<module>, so the
        // downloaded bytes must match that file exactly.
        byte[] served = Files.readAllBytes(Path.of("target", "mscm-stub", "AndroidShell.apk", "AndroidShell.apk"));
        assertArrayEquals(served, Files.readAllBytes(new File(downloads(dashboard), "AndroidShell.apk").toPath()));

        installer(dashboard, install, Activity.RESULT_OK);
        // 102405 is the build the server's data offers for the shell; the installer helper copied
        // it from the downloaded archive.
        assertEquals(102405, dashboard.getPackageManager().getPackageInfo(SHELL, 0).versionCode);
        // A successful install must remove the downloaded APK and hide the bell.
        assertEquals(0, downloads(dashboard).listFiles().length);
        assertFalse(bellShows(dashboard));
    }

    private static SharedPreferences updater(Activity screen) {
        // The preferences file where the update code keeps its state, such as REMIND_TIME. The
        // tests read single keys and compare whole maps.
        return screen.getSharedPreferences("MSCMUPDATER", Context.MODE_PRIVATE);
    }

    private static boolean updateDialogShows() {
        // Non-failing form of updateDialog. It gives false when no dialog exists, it is closed, or
        // it is another dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.rg_option_container) != null;
    }

    @Test
    public void remindMeAfterDontUpdateAndNo() throws Exception {
        DashboardActivity dashboard = ShellHost.signIn("jdoe", "jdoe-pass");
        Dialog dialog = updateDialog();
        dialog.findViewById(R.id.rb_remind_me_after).performClick();
        ((Spinner) dialog.findViewById(R.id.spn_time)).setSelection(1);
        // Taken before the click, so the saved time can only be later than chosen plus the delay.
        long chosen = System.currentTimeMillis();
        choose(R.id.rb_remind_me_after);
        String selected = "Selected option: " + dashboard.getString(R.string.label_dialog_remind_me_after);
        // Besides the saved time, the choice must be logged under the AutoUpdateFormUtility tag
        // with the localized label.
        assertTrue(ShadowLog.getLogsForTag("AutoUpdateFormUtility").stream().anyMatch(item -> item.msg.equals(selected)));
        long remindIn = updater(dashboard).getLong("REMIND_TIME", 0) - chosen;
        // One day is 86,400,000 ms. The window allows 1 s below it and 60 s above, for time spent
        // between chosen and the save.
        assertTrue(remindIn > 86_399_000L && remindIn < 86_460_000L);

        // Within the day the next check shows only the bell; once it is over, the dialog again.
        dashboard = ShellHost.signIn("jdoe", "jdoe-pass");
        assertTrue(bellShows(dashboard));
        assertFalse(updateDialogShows());
        // Moves the reminder to one second before chosen, so it is already over at the next
        // sign-in.
        updater(dashboard).edit().putLong("REMIND_TIME", chosen - 1000).commit();
        dashboard = ShellHost.signIn("jdoe", "jdoe-pass");
        assertTrue(updateDialogShows());

        // Don't update holds until No (or Update now) resets it.
        choose(R.id.rb_dont_update);
        // After Don't update, a new sign-in shows no dialog; only the bell opens it.
        dashboard = ShellHost.signIn("jdoe", "jdoe-pass");
        assertFalse(updateDialogShows());
        dashboard.findViewById(R.id.new_notification).performClick();
        updateDialog().findViewById(R.id.negative_button).performClick();
        // No must clear the started state, which is why the following sign-in shows the dialog
        // again.
        assertFalse(AutoUpdateUtility.isUpdateStarted(dashboard));
        ShellHost.signIn("jdoe", "jdoe-pass");
        assertTrue(updateDialogShows());
    }

    @Test
    public void yesWithNoOptionCheckedOnlyClosesTheDialog() throws Exception {
        DashboardActivity dashboard = ShellHost.signIn("jdoe", "jdoe-pass");
        // Snapshot of every updater preference, so the test can prove that Yes with no option
        // checked writes nothing.
        Map<String, ?> before = updater(dashboard).getAll();
        Dialog dialog = updateDialog();
        dialog.findViewById(R.id.positive_button).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(before, updater(dashboard).getAll());
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void theDialogComesOnceASignInAndClosesWithTheDashboard() throws Exception {
        DashboardActivity dashboard = ShellHost.signIn("jdoe", "jdoe-pass");
        updateDialog().findViewById(R.id.negative_button).performClick();
        // Pages the portal opens afterwards check nothing again.
        WebView portal = dashboard.findViewById(R.id.dashboardWebView);
        // The portal page served by MscmServer greets a signed-in session. Loading it must not
        // trigger a second check.
        portal.loadUrl(ShellHost.server() + "/home/portal.jsp");
        ShellHost.browse(portal);
        ShellHost.settle();
        assertFalse(updateDialogShows());

        dashboard.findViewById(R.id.new_notification).performClick();
        Dialog dialog = updateDialog();
        // Closing the dashboard must also dismiss a dialog still open on it.
        ShellHost.close(dashboard);
        assertFalse(dialog.isShowing());
    }

    private static Intent updateNow(DashboardActivity dashboard) throws Exception {
        // Expects install permission to be granted already; otherwise the next intent is the
        // settings screen and the assert fails.
        choose(R.id.rb_update_now);
        Intent install = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        return install;
    }

    @Test
    public void aCancelledInstallBringsBackUpdateNow() throws Exception {
        DashboardActivity dashboard = ShellHost.signIn("jdoe", "jdoe-pass");
        shadowOf(dashboard.getPackageManager()).setCanRequestPackageInstalls(true);
        Intent install = updateNow(dashboard);
        // A cancel must delete the download and offer updateNowTextButton as the way to retry.
        installer(dashboard, install, Activity.RESULT_CANCELED);
        assertEquals(0, downloads(dashboard).listFiles().length);
        View updateNow = dashboard.findViewById(R.id.updateNowTextButton);
        assertEquals(View.VISIBLE, updateNow.getVisibility());

        // The retry starts the install intent again directly, without the dialog.
        updateNow.performClick();
        ShellHost.settle();
        assertEquals("AndroidShell.apk", shadowOf(dashboard).getNextStartedActivity().getData().getLastPathSegment());
    }

    @Test
    public void corruptOrNotNewerApksAreDeleted() throws Exception {
        ShellHost.installApp("com.branerix.mscm.mpc", "2026.01.01.1", 2026010102);
        DashboardActivity dashboard = ShellHost.signIn("jdoe", "jdoe-pass");
        shadowOf(dashboard.getPackageManager()).setCanRequestPackageInstalls(true);
        // MPC's APK as served carries the build already installed above, so it is not newer and
        // must be deleted.
        Files.copy(Path.of("target", "mscm-stub", "MPC.apk", "MPC.apk"), new File(downloads(dashboard), "MPC.apk").toPath());
        // A four-byte file that is not a valid APK, left where the updater scans.
        Files.write(new File(downloads(dashboard), "RAD.apk").toPath(), new byte[] {'P', 'K', 1, 2});
        updateNow(dashboard);
        // Only the freshly downloaded shell APK may remain after the scan.
        assertArrayEquals(new String[] {"AndroidShell.apk"}, downloads(dashboard).list());
    }

    @Test
    public void aFailedDownloadSaysSo() throws Exception {
        DashboardActivity dashboard = ShellHost.signIn("jdoe", "jdoe-pass");
        shadowOf(dashboard.getPackageManager()).setCanRequestPackageInstalls(true);
        // Replaces the server's list of served tenants so that the shell's tenant is refused from
        // here on. The test expects the download to fail.
        ShellHost.serverData("tenants", "ACME_TST");
        choose(R.id.rb_update_now);
        assertEquals(dashboard.getString(R.string.message_error_downloading), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        // A failed download must leave no install started and the started flag cleared.
        assertFalse(AutoUpdateUtility.isUpdateStarted(dashboard));
    }

    @Test
    public void oldPackagesAreUninstalledOneAfterAnotherBeforeTheCheck() throws Exception {
        // Two old packages are installed, each at version code 1, before signing in.
        ShellHost.installApp("com.branerix.mpc.mscm", "11.0.1.23.00", 1);
        ShellHost.installApp("com.branerix.rad.mscm", "11.0.1.23.00", 1);
        DashboardActivity dashboard = ShellHost.signIn("jdoe", "jdoe-pass");
        assertEquals(dashboard.getString(R.string.detected_old_packages_error_message), ShellHost.alertMessage());
        // While old packages are present the version check waits, so no bell shows yet.
        assertFalse(bellShows(dashboard));
        ShellHost.press(DialogInterface.BUTTON_POSITIVE);
        // Uninstalls come one at a time, in this order. The next intent appears only after the
        // previous result has been delivered.
        for (String old : new String[] {"com.branerix.mpc.mscm", "com.branerix.rad.mscm"}) {
            Intent uninstall = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
            assertEquals("package:" + old, uninstall.getDataString());
            // Robolectric runs no uninstaller, so the test removes the package itself before
            // reporting OK.
            shadowOf(dashboard.getPackageManager()).deletePackage(old);
            shadowOf(dashboard).receiveResult(uninstall, Activity.RESULT_OK, null);
            ShellHost.settle();
        }
        // Once both packages are gone, the postponed check runs and the bell appears.
        assertTrue(bellShows(dashboard));
    }

    @Test
    public void storagePermissionRefusedOnceOrForGood() throws Exception {
        DashboardActivity dashboard = ShellHost.signIn("asmith", "asmith-pass");
        String[] write = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // With a rationale to show, the denial counts as a one-time refusal.
        shadowOf(dashboard.getPackageManager()).setShouldShowRequestPermissionRationale(write[0], true);
        // The callback is called directly with request code 10000, without a real permission
        // request.
        dashboard.onRequestPermissionsResult(10000, write, denied);
        assertEquals(dashboard.getString(R.string.message_permission_deny_once), ShellHost.alertMessage());
        ShellHost.press(DialogInterface.BUTTON_POSITIVE);

        // With no rationale left, the same denial counts as permanent and gets the other message.
        shadowOf(dashboard.getPackageManager()).setShouldShowRequestPermissionRationale(write[0], false);
        dashboard.onRequestPermissionsResult(10000, write, denied);
        assertEquals(dashboard.getString(R.string.message_permission_deny_definitely), ShellHost.alertMessage());
    }
}
