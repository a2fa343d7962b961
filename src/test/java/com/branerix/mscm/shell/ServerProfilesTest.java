/*
 * Drives the add, update and delete screens for server profiles and checks the outcome in the
 * database through ServerDetailCRUD. setUp gets the app context, the base URL of the server that
 * ShellHost runs, and switches SSL validation off before each test. Saving from the add or update
 * screen calls the server before anything is stored, while the test-connection button only shows
 * the result. Tests that need rows call storeTwoProfiles first: the first row is named "Acme" at
 * the ACME_PRD path and the second "Acme Test" at the ACME_TST path. Home lists these rows, and
 * each row's pencil and bin act on it.
 */
package com.branerix.mscm.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.branerix.mscm.shell.activities.AddServerActivity;
import com.branerix.mscm.shell.activities.HomeActivity;
import com.branerix.mscm.shell.activities.UpdateServerActivity;
import com.branerix.mscm.shell.data.ServerDetailCRUD;
import com.branerix.mscm.shell.models.ServerDetail;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Add, check, edit and delete server profiles against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerProfilesTest {

    private String base;
    private ServerDetailCRUD servers;

    @Before
    public void setUp() throws Exception {
        // The CRUD reads the same database the screens write to, so the tests can check what a
        // screen saved.
        servers = new ServerDetailCRUD(ShellHost.device());
        base = ShellHost.server();
        ShellHost.sslValidation(false);
    }

    /** Home with no profiles opens Add Server; with two it stays and Add comes from the menu. */
    private AddServerActivity openAddServer() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        if (!servers.getAllServer().isEmpty()) {
            shadowOf(home).clickMenuItem(R.id.action_add_mscm_servers);
        }
        return ShellHost.next(home, AddServerActivity.class);
    }

    private static void enter(Activity screen, String name, String url) {
        ((EditText) screen.findViewById(R.id.profileNameEditText)).setText(name);
        ((EditText) screen.findViewById(R.id.mscmServerEditText)).setText(url);
    }

    @Test
    public void addSavesTheProfileAfterTheHealthCheckAndCloses() throws Exception {
        AddServerActivity add = openAddServer();
        enter(add, "Acme", base + "/ACME_PRD");
        // On the add screen this menu item saves the profile; settle lets the health-check call
        // finish before the screen is checked for closing.
        shadowOf(add).clickMenuItem(R.id.action_add_mscm_servers);
        ShellHost.settle();
        assertTrue(add.isFinishing());

        List<ServerDetail> stored = servers.getAllServer();
        assertEquals(1, stored.size());
        assertEquals("Acme", stored.get(0).getProfileName());
        // The stored URL keeps its path exactly as it was entered.
        assertEquals(base + "/ACME_PRD", stored.get(0).getmSCMServer());
    }

    @Test
    public void testConnectionOnlyReportsTheResult() throws Exception {
        AddServerActivity add = openAddServer();
        enter(add, "Acme", base + "/ACME_PRD");
        add.findViewById(R.id.btn_test_connection).performClick();
        ShellHost.settle();
        // alertMessage returns the text of the latest dialog.
        assertEquals(add.getString(R.string.message_connection_success), ShellHost.alertMessage());
        assertFalse(add.isFinishing());
        assertTrue(servers.getAllServer().isEmpty());

        // Same name but a path the server does not answer for, so the check fails; neither outcome
        // stores a profile.
        enter(add, "Acme", base + "/OTHER_PRD");
        add.findViewById(R.id.btn_test_connection).performClick();
        ShellHost.settle();
        assertEquals(add.getString(R.string.message_connection_failed), ShellHost.alertMessage());
        assertTrue(servers.getAllServer().isEmpty());
    }

    @Test
    public void invalidEntriesShowTheirMessageAndCallNoServer() throws Exception {
        ShellHost.storeTwoProfiles("ACME_PRD");
        AddServerActivity add = openAddServer();
        // Each case holds a name, a URL and the message expected. A blank or whitespace-only field
        // counts as missing, and a URL without a scheme is not valid. A name that matches a stored
        // one apart from case, or a URL that matches a stored one, is rejected as not new.
        String[][] cases = {
                {"", base + "/ACME_PRD", add.getString(R.string.message_required_fields)},
                {"New", "  ", add.getString(R.string.message_required_fields)},
                {"New", "127.0.0.1/mscm", add.getString(R.string.message_enter_valid_url)},
                {"ACME", base + "/NEW_PRD", add.getString(R.string.message_enter_new_mscm_details)},
                {"New", base + "/ACME_TST", add.getString(R.string.message_enter_new_mscm_details)},
        };
        for (String[] entry : cases) {
            enter(add, entry[0], entry[1]);
            shadowOf(add).clickMenuItem(R.id.action_add_mscm_servers);
            // No settle is needed, because these messages come before any call to the server; the
            // name and URL label a failing case.
            assertEquals(entry[0] + " " + entry[1], entry[2], ShellHost.alertMessage());
        }
        // The rejected URL of the fourth case never reaches the communications log, so no server
        // call was made for it.
        assertFalse(ShellHost.log(add, "_COMM.txt").contains("NEW_PRD"));
        assertEquals(2, servers.getAllServer().size());
    }

    @Test
    public void editFromThePencilSavesAfterTheHealthCheck() throws Exception {
        ShellHost.storeTwoProfiles("ACME_PRD");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The pencil on the first row opens the update screen filled with that profile.
        ShellHost.row(home, 0).findViewById(R.id.update).performClick();
        UpdateServerActivity update = ShellHost.next(home, UpdateServerActivity.class);
        assertEquals("Acme", ((EditText) update.findViewById(R.id.profileNameEditText)).getText().toString());

        // Taking the other row's name is rejected even though the URL is this profile's own.
        enter(update, "Acme Test", base + "/ACME_PRD");
        shadowOf(update).clickMenuItem(R.id.saveServer);
        assertEquals(update.getString(R.string.message_enter_new_mscm_details), ShellHost.alertMessage());

        // A new name with this profile's own URL is accepted, so a profile's own URL does not
        // count as a duplicate.
        enter(update, "Acme East", base + "/ACME_PRD");
        shadowOf(update).clickMenuItem(R.id.saveServer);
        ShellHost.settle();
        assertTrue(update.isFinishing());
        ServerDetail edited = servers.getAllServer().get(0);
        assertEquals("Acme East", edited.getProfileName());
        // The row is updated in place, not added, so there are still two.
        assertEquals(2, servers.getAllServer().size());
    }

    @Test
    public void backWithUnsavedChangesAsksBeforeDiscarding() throws Exception {
        ShellHost.storeTwoProfiles("ACME_PRD");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShellHost.row(home, 1).findViewById(R.id.update).performClick();
        UpdateServerActivity update = ShellHost.next(home, UpdateServerActivity.class);

        enter(update, "Changed", base + "/ACME_TST");
        update.onBackPressed();
        // Back with edits asks first. The negative button keeps the screen open, and the positive
        // button closes it without saving, so the second row keeps its name.
        assertEquals(update.getString(R.string.message_discard), ShellHost.alertMessage());
        ShellHost.press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(update.isFinishing());
        update.onBackPressed();
        ShellHost.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(update.isFinishing());
        assertEquals("Acme Test", servers.getAllServer().get(1).getProfileName());
    }

    @Test
    public void deleteFromTheBinAfterYes() throws Exception {
        ShellHost.storeTwoProfiles("ACME_PRD");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = home.findViewById(R.id.server_list);
        // populateItems creates the row views, so getChildAt returns a row whose bin can be
        // clicked.
        shadowOf(list).populateItems();

        list.getChildAt(0).findViewById(R.id.delete).performClick();
        assertEquals(home.getString(R.string.message_delete_server), ShellHost.alertMessage());
        ShellHost.press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, servers.getAllServer().size());

        list.getChildAt(0).findViewById(R.id.delete).performClick();
        ShellHost.press(DialogInterface.BUTTON_POSITIVE);
        List<ServerDetail> left = servers.getAllServer();
        assertEquals(1, left.size());
        assertEquals("Acme Test", left.get(0).getProfileName());
        // The list's adapter drops the row as well as the database.
        assertEquals(1, list.getAdapter().getCount());
    }
}
