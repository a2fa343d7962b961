/*
 * Tests how server profiles are loaded from a JSON file in the activity's external files directory
 * into a caller's list. Each call to load overwrites the file and then runs the loader with the
 * shared list, so profiles pile up across calls in one test unless the list is cleared. failure
 * expects the loader to throw its file exception and returns that message, and names reduces the
 * list to profile names for comparison.
 */
package com.branerix.mscm.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.branerix.mscm.shell.exceptions.ServerProfileFileException;
import com.branerix.mscm.shell.models.ServerDetail;
import com.branerix.mscm.shell.utilities.ServerProfileFileUtility;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** ServerProfileFileUtility's checks of mscmservers.json. */
@RunWith(RobolectricTestRunner.class)
public class ServerProfileFileTest {

    private static final String ACME = "{\"profileName\":\"Acme\",\"serverUrl\":\"https://127.0.0.1:8443/mscm/ACME_PRD\"}";
    /**
     * Carries an extra id field, which the loader accepts: the first test expects this profile to
     * load.
     */
    private static final String TEST = "{\"profileName\":\"Acme Test\",\"serverUrl\":\"https://127.0.0.1:8443/mscm/ACME_TST\",\"id\":7}";
    /**
     * The empty server URL makes this profile invalid for the loader.
     */
    private static final String NO_URL = "{\"profileName\":\"No URL\",\"serverUrl\":\"\"}";

    /**
     * JUnit builds a new instance for each test, so each test starts with a fresh activity and an
     * empty list.
     */
    private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<ServerDetail> loaded = new ArrayList<>();

    private void load(String json) throws Exception {
        Files.write(new File(screen.getExternalFilesDir("/"), "mscmservers.json").toPath(), json.getBytes());
        ServerProfileFileUtility.loadJsonMscmServerFile(screen, loaded);
    }

    private String failure(String json) throws Exception {
        try {
            load(json);
            // fail throws an AssertionError, which the catch below does not take, so a load that
            // succeeds fails the test with the JSON as its message.
            fail(json);
            return null;
        } catch (ServerProfileFileException e) {
            return e.getMessage();
        }
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (ServerDetail server : loaded) {
            names.add(server.getProfileName());
        }
        return names;
    }

    @Test
    public void validUniqueProfilesAreLoadedAndAMissingFileLoadsNothing() throws Exception {
        // No file has been written yet, so the loader adds nothing and throws nothing.
        ServerProfileFileUtility.loadJsonMscmServerFile(screen, loaded);
        assertTrue(loaded.isEmpty());
        load("[" + ACME + "," + TEST + "]");
        assertEquals(List.of("Acme", "Acme Test"), names());
    }

    @Test
    public void duplicatesAreSkippedWithANotice() throws Exception {
        // The second entry differs only in the case of its name and has the same URL, so it counts
        // as a duplicate and is dropped.
        load("[" + ACME + "," + ACME.replace("Acme", "ACME") + "," + TEST + "]");
        assertEquals(List.of("Acme", "Acme Test"), names());
        assertEquals(screen.getString(R.string.mscm_servers_non_unique),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void invalidProfilesAndBrokenFilesFail() throws Exception {
        assertEquals("At least one profile is invalid.", failure("[" + ACME + "," + NO_URL + "]"));
        // The valid profile before the invalid one stays in the list, so a failure does not undo
        // entries already added.
        assertEquals(List.of("Acme"), names());
        loaded.clear();
        assertEquals("No valid profiles in file", failure("[" + NO_URL + "]"));
        // A cut-off array and a bare object both fail, and the message includes the parser
        // exception's class name.
        assertTrue(failure("[" + ACME).contains("JsonEOFException"));
        assertTrue(failure(ACME).contains("MismatchedInputException"));
    }
}
