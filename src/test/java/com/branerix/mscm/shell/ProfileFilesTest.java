/*
 * Drives profile import and export through the real activities under Robolectric and checks the
 * results in ServerDetailCRUD's store, on screen and in files. Single-profile export and import go
 * through the system document picker, answered by pick(), and use the JSON keys profileName and
 * mscmServer. The all-profiles file mscmservers.json in the app's external files folder uses
 * profileName and serverUrl; export writes it, and both import and a first start read it. Managed
 * profiles reach the app through RestrictionsManager via manage(). Every test starts from setUp's
 * fresh device and server.
 */
package com.branerix.mscm.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;

import com.branerix.mscm.shell.activities.AddServerActivity;
import com.branerix.mscm.shell.activities.HomeActivity;
import com.branerix.mscm.shell.activities.SSOScreenActivity;
import com.branerix.mscm.shell.activities.UpdateServerActivity;
import com.branerix.mscm.shell.data.ServerDetailCRUD;
import com.branerix.mscm.shell.models.ServerDetail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** One profile to and from a document, all profiles to a file, managed profiles. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFilesTest {

    private Application app;
    private String base;
    private ServerDetailCRUD servers;

    @Before
    public void setUp() throws Exception {
        app = ShellHost.device();
        base = ShellHost.server();
        // SSL validation is off because the screens here call the ShellHost server, whose
        // certificate HealthCheckTest shows is refused when validation is on.
        ShellHost.sslValidation(false);
        servers = new ServerDetailCRUD(app);
    }

    /**
     * Flattens the stored profiles into "name url" strings in store order, so one List.of
     * comparison checks the whole store, order included.
     */
    private List<String> stored() {
        List<String> names = new ArrayList<>();
        for (ServerDetail server : servers.getAllServer()) {
            names.add(server.getProfileName() + " " + server.getmSCMServer());
        }
        return names;
    }

    /**
     * Writes a file into the cache folder for pick() to hand over; empty content gives an empty
     * file, which the export then fills.
     */
    private File document(String name, String content) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Files.write(file.toPath(), content.getBytes());
        return file;
    }

    /** The document picker's part: the user picks the file, or cancels with null. */
    private static void pick(Activity screen, ShadowActivity.IntentForResult request, File file) {
        // A null file reports RESULT_CANCELED with no data, as when the user backs out; otherwise
        // it reports RESULT_OK with the file's URI. Reusing request.intent lets the activity match
        // the result to its own request.
        shadowOf(screen).receiveResult(request.intent, file == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                file == null ? null : new Intent().setData(Uri.fromFile(file)));
    }

    private File profilesFile() {
        // getExternalFilesDir("/") resolves to the app's external files folder, and
        // mscmservers.json there is the file that export writes and import and first start read.
        return new File(app.getExternalFilesDir("/"), "mscmservers.json");
    }

    /**
     * Row 0 is Acme, the first profile storeTwoProfiles stores, so the exported document must hold
     * Acme and its ACME_PRD URL.
     */
    @Test
    public void exportOneProfileFromTheUpdateScreen() throws Exception {
        ShellHost.storeTwoProfiles("ACME_PRD");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShellHost.row(home, 0).findViewById(R.id.update).performClick();
        UpdateServerActivity update = ShellHost.next(home, UpdateServerActivity.class);

        shadowOf(update).clickMenuItem(R.id.exportServer);
        ShellHost.settle();
        ShadowActivity.IntentForResult request = shadowOf(update).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.intent.getAction());
        assertEquals("application/json", request.intent.getType());
        File picked = document("acme.json", "");
        pick(update, request, picked);
        assertEquals(update.getString(R.string.message_export_success), ShadowToast.getTextOfLatestToast());
        // The single-profile document uses the key mscmServer, unlike serverUrl in the
        // all-profiles file.
        JSONObject written = new JSONObject(new String(Files.readAllBytes(picked.toPath())));
        assertEquals("Acme", written.getString("profileName"));
        assertEquals(base + "/ACME_PRD", written.getString("mscmServer"));

        // A second export that is cancelled: no file is chosen and only the cancel toast is shown.
        shadowOf(update).clickMenuItem(R.id.exportServer);
        ShellHost.settle();
        pick(update, shadowOf(update).getNextStartedActivityForResult(), null);
        assertEquals(update.getString(R.string.message_export_cancel), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void importOneProfileIntoTheAddScreen() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // With no stored profiles, Home goes straight to AddServerActivity.
        AddServerActivity add = ShellHost.next(home, AddServerActivity.class);
        shadowOf(add).clickMenuItem(R.id.action_import_details);
        ShadowActivity.IntentForResult request = shadowOf(add).getNextStartedActivityForResult();
        // The request is a wrapper whose EXTRA_INTENT holds the ACTION_OPEN_DOCUMENT intent, as a
        // chooser built with Intent.createChooser does.
        Intent open = request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.getAction());

        pick(add, request, document("acme.json",
                "{\"profileName\":\"Acme\",\"mscmServer\":\"" + base + "/ACME_PRD\",\"endpoint\":\"\"}"));
        assertEquals("Acme", ((EditText) add.findViewById(R.id.profileNameEditText)).getText().toString());
        assertEquals(base + "/ACME_PRD", ((EditText) add.findViewById(R.id.mscmServerEditText)).getText().toString());
        assertEquals(add.getString(R.string.message_import_success), ShadowToast.getTextOfLatestToast());
        // Importing only fills the form; nothing is stored until the user adds the server.
        assertTrue(servers.getAllServer().isEmpty());

        // The same request is answered again for each further file, as if the user reopened the
        // picker. A JSON object without mscmServer and text that isn't JSON raise two different
        // alerts.
        pick(add, request, document("noserver.json", "{\"profileName\":\"Acme\"}"));
        assertEquals(add.getString(R.string.message_file_read_no_server), ShellHost.alertMessage());
        pick(add, request, document("broken.json", "profileName=Acme"));
        assertEquals(add.getString(R.string.message_file_read_error), ShellHost.alertMessage());
    }

    /** The options menu as the system builds it for the action bar. */
    private static Menu optionsMenu(Activity screen) {
        Menu menu = new RoboMenu(screen);
        // onPrepareOptionsMenu runs after creation because it sets the items' enabled state;
        // without it the checks below would see only what creation set.
        screen.onCreateOptionsMenu(menu);
        screen.onPrepareOptionsMenu(menu);
        return menu;
    }

    @Test
    public void exportAllProfilesAndImportThemBack() throws Exception {
        ShellHost.storeTwoProfiles("ACME_PRD");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Menu menu = optionsMenu(home);
        // Import stays disabled while mscmservers.json does not exist; it becomes enabled once
        // export has written the file, as checked further down.
        assertFalse(menu.findItem(R.id.importServer).isEnabled());
        assertTrue(menu.findItem(R.id.exportServer).isEnabled());

        // Storage that can't take the file: a folder stands at its place.
        assertTrue(profilesFile().mkdir());
        shadowOf(home).clickMenuItem(R.id.exportServer);
        // Here the export is confirmed at once; writing onto the folder fails, and the failure
        // alert follows.
        ShellHost.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(home.getString(R.string.message_export_failed), ShellHost.alertMessage());
        // The folder must be removed so that the next export can create the file.
        assertTrue(profilesFile().delete());

        shadowOf(home).clickMenuItem(R.id.exportServer);
        assertEquals(home.getString(R.string.message_export_load_confirmation), ShellHost.alertMessage());
        ShellHost.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(home.getString(R.string.message_export_load_success), ShellHost.alertMessage());
        JSONArray exported = new JSONArray(new String(Files.readAllBytes(profilesFile().toPath())));
        assertEquals(2, exported.length());
        // Entries keep store order, so index 1 is the second stored profile, Acme Test.
        assertEquals("Acme Test", exported.getJSONObject(1).getString("profileName"));
        assertEquals(base + "/ACME_TST", exported.getJSONObject(1).getString("serverUrl"));
        assertTrue(optionsMenu(home).findItem(R.id.importServer).isEnabled());

        // The store is replaced by one unrelated profile and Home is rebuilt, so the import below
        // must bring back exactly the two exported profiles.
        servers.deleteAllServer();
        servers.addServer(new ServerDetail("", base + "/OTHER_PRD", "Other"));
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.importServer);
        assertEquals(home.getString(R.string.message_import_load_confirmation), ShellHost.alertMessage());
        ShellHost.press(DialogInterface.BUTTON_POSITIVE);
        // Other is gone: loading the file replaces the stored profiles rather than adding to them.
        assertEquals(List.of("Acme " + base + "/ACME_PRD", "Acme Test " + base + "/ACME_TST"), stored());
    }

    @Test
    public void aFirstStartLoadsTheProfilesFile() throws Exception {
        Files.write(profilesFile().toPath(), ("[{\"profileName\":\"Acme\",\"serverUrl\":\"" + base + "/ACME_PRD\"},"
                + "{\"profileName\":\"Acme Test\",\"serverUrl\":\"" + base + "/ACME_TST\"}]").getBytes());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // With nothing stored, startup reads both file entries into the store and into the list.
        assertEquals(List.of("Acme " + base + "/ACME_PRD", "Acme Test " + base + "/ACME_TST"), stored());
        assertEquals(2, ((ListView) home.findViewById(R.id.server_list)).getAdapter().getCount());
        // With two profiles, Home starts no other screen. In contrast, an empty store opens
        // AddServerActivity and a single managed profile opens SSOScreenActivity.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aFileEntryWithoutANameIsInvalidAtStart() throws Exception {
        Files.write(profilesFile().toPath(), ("[{\"profileName\":\"North\",\"serverUrl\":\"" + base + "/ACME_PRD\"},"
                + "{\"serverUrl\":\"" + base + "/ACME_TST\"}]").getBytes());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(home.getString(R.string.message_error_reading_mscmserver_file), ShellHost.alertMessage());
        ShellHost.press(DialogInterface.BUTTON_POSITIVE);
        ShellHost.next(home, AddServerActivity.class);
        // The valid first entry is not kept either: one entry without profileName rejects the
        // whole file, and the user is sent on to add a server.
        assertTrue(stored().isEmpty());
    }

    @Test
    public void aFailedImportLeavesHomeShowingTheStoredProfiles() throws Exception {
        ShellHost.storeTwoProfiles("ACME_PRD");
        // The third entry's URL isn't valid, so the import fails; North and South are valid but
        // must not be stored either, and the store and list stay as they were.
        Files.write(profilesFile().toPath(), ("[{\"profileName\":\"North\",\"serverUrl\":\"" + base + "/NORTH\"},"
                + "{\"profileName\":\"South\",\"serverUrl\":\"" + base + "/SOUTH\"},"
                + "{\"profileName\":\"Bad\",\"serverUrl\":\"not a url\"}]").getBytes());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.importServer);
        ShellHost.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(home.getString(R.string.message_error_reading_mscmserver_file), ShellHost.alertMessage());
        assertEquals(List.of("Acme " + base + "/ACME_PRD", "Acme Test " + base + "/ACME_TST"), stored());
        ListView list = home.findViewById(R.id.server_list);
        assertEquals(2, list.getAdapter().getCount());

        // The rows still act on the stored profiles: row 1 opens Acme Test for update, and its
        // delete, once confirmed, removes it, after which the same ListView's adapter drops to one
        // row.
        ShellHost.row(home, 1).findViewById(R.id.update).performClick();
        UpdateServerActivity update = ShellHost.next(home, UpdateServerActivity.class);
        assertEquals("Acme Test", ((EditText) update.findViewById(R.id.profileNameEditText)).getText().toString());
        ShellHost.row(home, 1).findViewById(R.id.delete).performClick();
        ShellHost.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("Acme " + base + "/ACME_PRD"), stored());
        assertEquals(1, list.getAdapter().getCount());

        // The file is gone by the time the user confirms.
        Files.delete(profilesFile().toPath());
        shadowOf(home).clickMenuItem(R.id.importServer);
        ShellHost.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("Acme " + base + "/ACME_PRD"), stored());
        assertEquals(1, list.getAdapter().getCount());
    }

    /**
     * Builds one managed-configuration entry with the same keys the profiles file uses,
     * profileName and serverUrl.
     */
    private static Bundle profile(String name, String url) {
        Bundle profile = new Bundle();
        profile.putString("profileName", name);
        profile.putString("serverUrl", url);
        return profile;
    }

    /**
     * Sets the app restrictions that Home reads at start: config_enabled on, with the given
     * profiles as a Parcelable array. Each call replaces the earlier restrictions, so the second
     * call in the merge test leaves only one profile.
     */
    private void manage(Bundle... profiles) {
        Bundle restrictions = new Bundle();
        restrictions.putBoolean("config_enabled", true);
        restrictions.putParcelableArray("profiles", profiles);
        shadowOf((RestrictionsManager) app.getSystemService(Context.RESTRICTIONS_SERVICE)).setApplicationRestrictions(restrictions);
    }

    @Test
    public void managedProfilesAreMergedSkippingInvalidAndDuplicateOnes() throws Exception {
        servers.addServer(new ServerDetail("", base + "/OTHER_PRD", "Other"));
        // Only the first managed entry is new and valid: "acme" is not a URL, "ACME" repeats
        // Acme's name ignoring case, and "Acme Copy" repeats its URL. The stored Other profile is
        // kept, which gives two.
        manage(profile("Acme", base + "/ACME_PRD"), profile("No URL", "acme"), profile("ACME", base + "/NEW_PRD"),
                profile("Acme Copy", base + "/ACME_PRD"));
        Robolectric.buildActivity(HomeActivity.class).setup();
        List<String> merged = stored();
        assertEquals(2, merged.size());
        assertTrue(merged.contains("Acme " + base + "/ACME_PRD"));
        assertTrue(merged.contains("Other " + base + "/OTHER_PRD"));

        // With a single profile Home signs in directly.
        servers.deleteAllServer();
        manage(profile("Acme", base + "/ACME_PRD"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The started activity is read after ShellHost.settle(), as with the other screen changes
        // that follow a server call.
        ShellHost.settle();
        assertEquals(SSOScreenActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
