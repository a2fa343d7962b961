/*
 * Tests rules beneath the settings screens, with ShellHost.device() as the app context.
 * ThemesUtility picks a style from the Theme rows saved per user and profile, falling back to a
 * default when none is saved. LoggerUtility writes by level and starts its files afresh once past
 * the size limit. The database helper upgrades schema versions one and two to three. theme builds
 * an unsaved Theme for the profile named "Acme", and upgradeFrom writes an old-version database
 * file before any CRUD opens it.
 */
package com.branerix.mscm.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branerix.mscm.shell.activities.ServerDetailsActivity;
import com.branerix.mscm.shell.data.BarcodeSoundCRUD;
import com.branerix.mscm.shell.data.ServerDetailCRUD;
import com.branerix.mscm.shell.data.ThemeCRUD;
import com.branerix.mscm.shell.models.BarcodeSound;
import com.branerix.mscm.shell.models.ServerDetail;
import com.branerix.mscm.shell.models.Theme;
import com.branerix.mscm.shell.utilities.LoggerUtility;
import com.branerix.mscm.shell.utilities.ThemesUtility;
import com.branerix.mscm.shell.utilities.UserObjectUtility;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules under the settings: theme lookup, log level and size, database upgrades. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {

    @Test
    public void themesFallBackToUpliftLightDefaultAndLookUpTheSavedStyle() {
        Application app = ShellHost.device();
        // addServer returns the new row id; the user object's UID points to this row, which ties
        // the theme lookup to the profile's name.
        int uid = (int) new ServerDetailCRUD(app).addServer(new ServerDetail("", "https://127.0.0.1:8443/mscm/ACME_PRD", "Acme"));
        new UserObjectUtility(app).setUserObject("{\"userName\":\"jdoe\",\"UID\":" + uid + "}");
        Activity screen = Robolectric.buildActivity(Activity.class).create().get();
        // No Theme row exists yet, so the default is returned and its style is set on the screen.
        Theme defaults = ThemesUtility.initializeTheme(screen);
        // Theme and colour are joined with a space for a single comparison.
        assertEquals("Uplift Light Default", defaults.getSelectedTheme() + " " + defaults.getSelectedColor());
        assertEquals(R.style.Theme_UPLIFT_LIGHT_DEFAULT, (int) shadowOf(screen).callGetThemeResId());
        assertFalse(ThemesUtility.isDarkTheme());

        Theme highContrast = theme("jdoe", "Soho High Contrast", "Slate");
        new ThemeCRUD(app).addTheme(highContrast);
        new ThemeCRUD(app).addTheme(theme("asmith", "Uplift Dark", "Slate"));

        // Each user of the profile gets the theme saved for them.
        screen = Robolectric.buildActivity(ServerDetailsActivity.class).get();
        ThemesUtility.initializeTheme(screen);
        assertEquals(R.style.Theme_SOHO_HIGH_CONTRAST_SLATE, (int) shadowOf(screen).callGetThemeResId());
        // After the saved theme is applied, it matches the saved row and no longer the defaults.
        assertFalse(ThemesUtility.isSameSelectedTheme(defaults));
        assertTrue(ThemesUtility.isSameSelectedTheme(highContrast));
        assertFalse(ThemesUtility.isDarkTheme());

        // Same UID with another user name finds that user's own row; Uplift Dark counts as dark,
        // and Soho High Contrast did not.
        new UserObjectUtility(app).setUserObject("{\"userName\":\"asmith\",\"UID\":" + uid + "}");
        screen = Robolectric.buildActivity(ServerDetailsActivity.class).get();
        ThemesUtility.initializeTheme(screen);
        assertEquals(R.style.Theme_UPLIFT_DARK_SLATE, (int) shadowOf(screen).callGetThemeResId());
        assertTrue(ThemesUtility.isDarkTheme());
    }

    private static Theme theme(String user, String theme, String color) {
        Theme saved = new Theme();
        saved.setUserName(user);
        saved.setProfileName("Acme");
        saved.setSelectedTheme(theme);
        saved.setSelectedColor(color);
        return saved;
    }

    @Test
    public void logLevelDecidesWhatIsWrittenAndAFullLogStartsAfresh() throws Exception {
        Application app = ShellHost.device();
        // At the starting level, info lines are written, but neither debug nor error lines.
        // Communication lines always go to the separate _COMM.txt file.
        LoggerUtility.i("Test", "info line", app);
        LoggerUtility.d("Test", "debug line", app);
        LoggerUtility.e("Test", "error line", app);
        LoggerUtility.comm("comm line", app);
        assertTrue(ShellHost.log(app, ".txt").contains("Info  | "));
        // A line ends with " | ", the message and a newline, after a padded level name.
        assertTrue(ShellHost.log(app, ".txt").endsWith("| info line\n"));
        assertFalse(ShellHost.log(app, ".txt").contains("debug line"));
        assertFalse(ShellHost.log(app, ".txt").contains("error line"));
        assertTrue(ShellHost.log(app, "_COMM.txt").contains("comm line"));

        LoggerUtility.saveLogLevelToSharedPreference(app, LoggerUtility.DEBUG);
        LoggerUtility.d("Test", "debug line", app);
        assertTrue(ShellHost.log(app, ".txt").contains("Debug | "));

        // The loop stops at 500,010 characters, the first multiple of ten past 500,000, which the
        // test expects to pass a size limit of 0.5.
        LoggerUtility.saveLogSizeToSharedPreference(app, 0.5f);
        StringBuilder filler = new StringBuilder();
        while (filler.length() <= 500_000) {
            filler.append("0123456789");
        }
        LoggerUtility.i("Test", filler.toString(), app);
        LoggerUtility.comm(filler.toString(), app);
        LoggerUtility.i("Test", "after the limit", app);
        LoggerUtility.comm("comm after the limit", app);
        // The write after the limit is passed starts the main log afresh, so the earlier info line
        // is gone.
        assertTrue(ShellHost.log(app, ".txt").endsWith("| after the limit\n"));
        assertFalse(ShellHost.log(app, ".txt").contains("info line"));
        // The communications file holds only the line written after the limit, without the filler.
        assertEquals("comm after the limit\n", ShellHost.log(app, "_COMM.txt"));
    }

    private static void upgradeFrom(Application app, int version) {
        // This is the database file that the CRUD classes open.
        File file = app.getDatabasePath("AndroidShell");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // Version one has ServerDetail without ProfileName and no BarcodeSound table; version two
        // adds both. Neither has a Theme table.
        old.execSQL("CREATE TABLE `ServerDetail` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT, `Endpoint` TEXT, `MSCMServer` TEXT)");
        old.execSQL("CREATE TABLE `Product` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT, `Name` TEXT, `Sequence` TEXT, `Modules` TEXT)");
        old.execSQL("CREATE TABLE `AutoUpdate` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT, `ModuleName` TEXT, `PackageName` TEXT,"
                + " `UrlFolder` TEXT, `Size` TEXT, `NewVersion` TEXT, `Action` TEXT)");
        if (version == 2) {
            old.execSQL("ALTER TABLE `ServerDetail` ADD `ProfileName` TEXT");
            old.execSQL("CREATE TABLE `BarcodeSound` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT, `ProfileName` TEXT, `GoodSound` TEXT, `FailSound` TEXT)");
        }
        // One server row without a profile name, for the upgrade to fill.
        old.execSQL("INSERT INTO `ServerDetail` (`Endpoint`, `MSCMServer`) VALUES (?, ?)", new Object[] {"", "https://127.0.0.1:8443/mscm/ACME_PRD"});
        // The stored version is lower than the helper's version 3, so opening the database through
        // a CRUD runs the upgrade.
        old.setVersion(version);
        old.close();
    }

    @Test
    public void databasesOfVersionsOneAndTwoAreUpgraded() {
        for (int version = 1; version <= 2; version++) {
            Application app = ShellHost.device();
            // Removing any earlier file lets the CREATE TABLE statements start on an empty
            // database on each pass.
            app.deleteDatabase("AndroidShell");
            upgradeFrom(app, version);
            ServerDetailCRUD servers = new ServerDetailCRUD(app);
            servers.getAllServer();
            ServerDetail kept = servers.getAllServer().get(0);
            // The upgrade names a row that has no profile name "MSCMServer " plus its id, for
            // example "MSCMServer 1" for the only row.
            assertEquals("MSCMServer " + kept.getID(), kept.getProfileName());
            assertEquals("https://127.0.0.1:8443/mscm/ACME_PRD", kept.getmSCMServer());

            // BarcodeSound and Theme rows can be stored and found under the derived name after
            // either upgrade.
            new BarcodeSoundCRUD(app).addBarcodeSound(new BarcodeSound(kept.getProfileName(), "3", "0"));
            assertEquals("3", new BarcodeSoundCRUD(app).getBarcodeSoundByProfile(kept.getProfileName()).getGoodSound());
            Theme theme = new Theme();
            theme.setUserName("jdoe");
            theme.setProfileName(kept.getProfileName());
            theme.setSelectedTheme("Uplift Dark");
            theme.setSelectedColor("Azure");
            new ThemeCRUD(app).addTheme(theme);
            assertTrue(new ThemeCRUD(app).checkThemeUserAndProfileExist("jdoe", kept.getProfileName()));
            SQLiteDatabase db = new ServerDetailCRUD(app).getReadableDatabase();
            assertEquals(3, db.getVersion());
            // The Theme table exists after the upgrade, alongside version 3.
            Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] {"Theme"});
            assertEquals(1, tables.getCount());
            tables.close();
            db.close();
        }
    }
}
