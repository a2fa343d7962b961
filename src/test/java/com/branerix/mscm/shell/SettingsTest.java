/*
 * Drives the settings screens of a signed-in user, following each started intent with
 * ShellHost.next. settings opens Settings from the dashboard button, and row clicks one settings
 * row and returns the screen it starts. urlParam clicks the dashboard's first icon, which needs a
 * companion app installed beforehand, and returns the urlParam extra of the intent it starts. The
 * tests use that string to see that a changed setting is passed on. primaryColor resolves
 * colorPrimary from a screen's theme, and tinted searches a drawable tree for a colour filter.
 */
package com.branerix.mscm.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.branerix.mscm.shell.activities.AboutActivity;
import com.branerix.mscm.shell.activities.BarcodeScanSoundActivity;
import com.branerix.mscm.shell.activities.DashboardActivity;
import com.branerix.mscm.shell.activities.DefaultMessagingOptionsActivity;
import com.branerix.mscm.shell.activities.DeveloperOptionsActivity;
import com.branerix.mscm.shell.activities.HomeActivity;
import com.branerix.mscm.shell.activities.LoggingActivity;
import com.branerix.mscm.shell.activities.LoggingSettingsActivity;
import com.branerix.mscm.shell.activities.SSOScreenActivity;
import com.branerix.mscm.shell.activities.ServerDetailsActivity;
import com.branerix.mscm.shell.activities.SettingsActivity;
import com.branerix.mscm.shell.activities.TOUAndPrivacyPolicyViewerActivity;
import com.branerix.mscm.shell.activities.ThemesActivity;
import com.branerix.mscm.shell.data.ServerDetailCRUD;
import com.branerix.mscm.shell.models.ServerDetail;
import com.branerix.mscm.shell.utilities.LoggerUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The settings screens of a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static SettingsActivity settings(DashboardActivity dashboard) {
        dashboard.findViewById(R.id.settingsButton).performClick();
        return ShellHost.next(dashboard, SettingsActivity.class);
    }

    private static <T extends Activity> T row(SettingsActivity settings, int row, Class<T> screen) {
        settings.findViewById(row).performClick();
        return ShellHost.next(settings, screen);
    }

    /** Opens a companion app (installed beforehand) from the dashboard's first icon; its urlParam. */
    private static String urlParam(DashboardActivity dashboard) throws Exception {
        GridView icons = dashboard.findViewById(R.id.gridview);
        // A fresh view for the first icon is built and clicked; settle lets the work before the
        // app's start finish.
        icons.getAdapter().getView(0, null, icons).performClick();
        ShellHost.settle();
        // The intent that starts the companion app carries the settings in its urlParam extra.
        return shadowOf(dashboard).getNextStartedActivity().getStringExtra("urlParam");
    }

    private static int primaryColor(Activity screen) {
        TypedValue value = new TypedValue();
        screen.getTheme().resolveAttribute(android.R.attr.colorPrimary, value, true);
        return value.data;
    }

    @Test
    public void settingsRowsOpenTheirScreensWithTheUid() throws Exception {
        DashboardActivity dashboard = ShellHost.signIn("asmith", "asmith-pass");
        SettingsActivity settings = settings(dashboard);
        // The UID is the id of the first stored server row, as a string, and every screen opened
        // from Settings gets it.
        String uid = String.valueOf(new ServerDetailCRUD(settings).getAllServer().get(0).getID());
        assertEquals(uid, settings.getIntent().getStringExtra("UID"));
        // The app zoom and developer options rows are hidden on this screen.
        assertEquals(View.GONE, settings.findViewById(R.id.rl_container_appsettings_appzoom).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.rl_container_others_developeroptions).getVisibility());
        Object[][] rows = {
                {R.id.rl_container_appsettings_serverdetails, ServerDetailsActivity.class},
                {R.id.rl_container_appsettings_barcodescansound, BarcodeScanSoundActivity.class},
                {R.id.rl_container_appsettings_defaultmessagingoptions, DefaultMessagingOptionsActivity.class},
                {R.id.rl_container_appsettings_themes, ThemesActivity.class},
                {R.id.rl_container_appsettings_logging, LoggingSettingsActivity.class},
                {R.id.aboutUsRelative, AboutActivity.class}};
        for (Object[] row : rows) {
            settings.findViewById((Integer) row[0]).performClick();
            // getNextStartedActivity takes each intent off the queue, so each pass sees only the
            // screen its own click started.
            Intent next = shadowOf(settings).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
            assertEquals(uid, next.getStringExtra("UID"));
        }
    }

    @Test
    public void serverDetailsShowTheProfile() throws Exception {
        DashboardActivity dashboard = ShellHost.signIn("asmith", "asmith-pass");
        ServerDetailsActivity details = row(settings(dashboard), R.id.rl_container_appsettings_serverdetails, ServerDetailsActivity.class);
        assertEquals("Acme", ((TextView) details.findViewById(R.id.profileNameEditText)).getText().toString());
        // The server field shows the full URL with its path.
        assertEquals(ShellHost.server() + "/ACME_PRD", ((TextView) details.findViewById(R.id.mscmServerEditText)).getText().toString());
    }

    @Test
    public void barcodeSoundsAreSavedOnBackForTheProfileAndSent() throws Exception {
        ShellHost.installApp("com.branerix.mscm.rad", "2026.01.01.1", 2026010101);
        DashboardActivity dashboard = ShellHost.signIn("asmith", "asmith-pass");
        SettingsActivity settings = settings(dashboard);
        BarcodeScanSoundActivity sounds = row(settings, R.id.rl_container_appsettings_barcodescansound, BarcodeScanSoundActivity.class);
        Spinner good = sounds.findViewById(R.id.spn_good_scan_tone);
        Spinner fail = sounds.findViewById(R.id.spn_bad_scan_tone);
        // Default tones are position 2 for a good scan and 1 for a failed one.
        assertEquals(2, good.getSelectedItemPosition());
        assertEquals(1, fail.getSelectedItemPosition());
        good.setSelection(3);
        fail.setSelection(0);
        // settle lets the spinners' selection callbacks run before back saves them.
        ShellHost.settle();
        sounds.onBackPressed();
        assertTrue(sounds.isFinishing());

        // Reopening shows the saved positions, and the same values reach the companion app as
        // barcodeGoodSound=3 and barcodeFailSound=0.
        sounds = row(settings, R.id.rl_container_appsettings_barcodescansound, BarcodeScanSoundActivity.class);
        assertEquals(3, ((Spinner) sounds.findViewById(R.id.spn_good_scan_tone)).getSelectedItemPosition());
        assertEquals(0, ((Spinner) sounds.findViewById(R.id.spn_bad_scan_tone)).getSelectedItemPosition());
        assertTrue(urlParam(dashboard).contains("&barcodeGoodSound=3&barcodeFailSound=0&"));
    }

    @Test
    public void theDefaultMessagingSwitchIsRememberedAndSent() throws Exception {
        ShellHost.installApp("com.branerix.mscm.rad", "2026.01.01.1", 2026010101);
        DashboardActivity dashboard = ShellHost.signIn("asmith", "asmith-pass");
        SettingsActivity settings = settings(dashboard);
        DefaultMessagingOptionsActivity options = row(settings, R.id.rl_container_appsettings_defaultmessagingoptions,
                DefaultMessagingOptionsActivity.class);
        Switch show = options.findViewById(R.id.sw_show_defaulting_message);
        assertTrue(show.isChecked());
        // The switch is on by default. One click turns it off and stores the change straight away,
        // with no back press, as reopening shows.
        show.performClick();
        options = row(settings, R.id.rl_container_appsettings_defaultmessagingoptions, DefaultMessagingOptionsActivity.class);
        assertFalse(((Switch) options.findViewById(R.id.sw_show_defaulting_message)).isChecked());
        assertTrue(urlParam(dashboard).contains("&showDefaultPopup=false&"));
    }

    @Test
    public void loggingLevelAndSizeFromHomeAndFromSettings() throws Exception {
        ShellHost.device();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home with no stored profiles starts a screen on its own; taking that intent lets next
        // find the logging screen.
        shadowOf(home).getNextStartedActivity();
        shadowOf(home).clickMenuItem(R.id.logging);
        LoggingActivity logging = ShellHost.next(home, LoggingActivity.class);
        Spinner level = logging.findViewById(R.id.spn_logging_log_level);
        Spinner size = logging.findViewById(R.id.spn_logging_log_size);
        // Defaults are the INFO level and size position 1. Choosing position 0 stores a size of
        // 0.5.
        assertEquals(LoggerUtility.INFO, level.getSelectedItemPosition());
        assertEquals(1, size.getSelectedItemPosition());
        level.setSelection(LoggerUtility.DEBUG);
        size.setSelection(0);
        ShellHost.settle();
        assertEquals(LoggerUtility.DEBUG, LoggerUtility.getLogLevel(logging));
        assertEquals(0.5f, LoggerUtility.getLogSize(logging), 0);

        ShellHost.installApp("com.branerix.mscm.rad", "2026.01.01.1", 2026010101);
        DashboardActivity dashboard = ShellHost.signIn("asmith", "asmith-pass");
        LoggingSettingsActivity themed = row(settings(dashboard), R.id.rl_container_appsettings_logging, LoggingSettingsActivity.class);
        // The level chosen from Home shows on the logging screen under Settings, so both screens
        // read the same stored setting.
        assertEquals(LoggerUtility.DEBUG, ((Spinner) themed.findViewById(R.id.spn_logging_log_level)).getSelectedItemPosition());
        ((Spinner) themed.findViewById(R.id.spn_logging_log_size)).setSelection(2);
        ShellHost.settle();
        // Size position 2 reaches the companion app as logSize=2.0, together with the level chosen
        // from Home and sslSetting=0.
        assertTrue(urlParam(dashboard).endsWith("&logLevel=1&logSize=2.0&sslSetting=0"));
    }

    @Test
    public void sslValidationIsAppliedWhenHomeResumes() throws Exception {
        ServerDetailCRUD servers = new ServerDetailCRUD(ShellHost.device());
        String base = ShellHost.server();
        servers.addServer(new ServerDetail("", base + "/ACME_PRD", "Acme"));
        servers.addServer(new ServerDetail("", base + "/ACME_TST", "Acme Test"));
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // validate is the state after the click. The switch starts on, so the first click turns
        // validation off and sign-in reaches the SSO screen. The second click turns it back on,
        // and sign-in stops with the invalid-certificate message.
        for (boolean validate : new boolean[] {false, true}) {
            shadowOf(home.get()).clickMenuItem(R.id.developerOptions);
            DeveloperOptionsActivity options = ShellHost.next(home.get(), DeveloperOptionsActivity.class);
            // Home is stopped while the options screen is in front and then resumed after back,
            // which is when the new setting takes effect.
            home.pause().stop();
            Switch ssl = options.findViewById(R.id.sw_dev_options_ssl_certificate);
            assertEquals(!validate, ssl.isChecked());
            ssl.performClick();
            options.onBackPressed();
            home.restart().start().resume();

            ListView list = home.get().findViewById(R.id.server_list);
            shadowOf(list).populateItems();
            // Clicking the first profile starts sign-in.
            list.performItemClick(list.getChildAt(0), 0, 0);
            ShellHost.settle();
            Intent signIn = shadowOf(home.get()).getNextStartedActivity();
            if (validate) {
                assertNull(signIn);
                assertEquals(home.get().getString(R.string.ssl_certificate_is_invalid), ShellHost.alertMessage());
            } else {
                assertEquals(SSOScreenActivity.class.getName(), signIn.getComponent().getClassName());
            }
        }
    }

    /** Whether a colour filter is set on the drawable or on one of its layers. */
    private static boolean tinted(Drawable drawable) {
        // Checks the drawable's own filter first, then each layer of a LayerDrawable, then the
        // inner drawable of a DrawableWrapper, recursively. It returns false when none has a
        // filter.
        if (drawable.getColorFilter() != null) {
            return true;
        }
        if (drawable instanceof LayerDrawable) {
            for (int i = 0; i < ((LayerDrawable) drawable).getNumberOfLayers(); i++) {
                if (tinted(((LayerDrawable) drawable).getDrawable(i))) {
                    return true;
                }
            }
        }
        return drawable instanceof DrawableWrapper && tinted(((DrawableWrapper) drawable).getDrawable());
    }

    @Test
    public void themesAreSavedForTheUserAndProfileAndAppliedEverywhere() throws Exception {
        ShellHost.installApp("com.branerix.mscm.rad", "2026.01.01.1", 2026010101);
        DashboardActivity dashboard = ShellHost.signIn("asmith", "asmith-pass");
        // Before any choice, the default light theme is in use.
        assertEquals(R.style.Theme_UPLIFT_LIGHT_DEFAULT, (int) shadowOf(dashboard).callGetThemeResId());
        dashboard.findViewById(R.id.settingsButton).performClick();
        Intent openSettings = shadowOf(dashboard).getNextStartedActivity();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, openSettings).setup();
        ThemesActivity themes = row(settings.get(), R.id.rl_container_appsettings_themes, ThemesActivity.class);
        // Settings is stopped while the themes screen is in front, as it would be on a device.
        settings.pause().stop();
        Spinner theme = themes.findViewById(R.id.spn_theme);
        Spinner color = themes.findViewById(R.id.spn_color);
        // The default positions are theme 3 and colour 0, and the default theme leaves the spinner
        // background untinted.
        assertEquals(3, theme.getSelectedItemPosition());
        assertEquals(0, color.getSelectedItemPosition());
        assertFalse(tinted(theme.getBackground()));

        theme.setSelection(1);
        color.setSelection(6);
        ShellHost.settle();
        // Apply closes the themes screen and opens a new one in the chosen style.
        themes.findViewById(R.id.btn_apply_theme).performClick();
        ShellHost.settle();
        assertTrue(themes.isFinishing());
        ThemesActivity reopened = ShellHost.next(themes, ThemesActivity.class);
        // Theme position 1 with colour position 6 gives the Soho Dark Ruby style, and colorPrimary
        // resolves to the ruby colour.
        assertEquals(R.style.Theme_SOHO_DARK_RUBY, (int) shadowOf(reopened).callGetThemeResId());
        assertEquals(reopened.getColor(R.color.ruby), primaryColor(reopened));
        assertEquals(1, ((Spinner) reopened.findViewById(R.id.spn_theme)).getSelectedItemPosition());
        assertEquals(6, ((Spinner) reopened.findViewById(R.id.spn_color)).getSelectedItemPosition());
        // In the chosen theme the spinner background carries a colour filter.
        assertTrue(tinted(((Spinner) reopened.findViewById(R.id.spn_theme)).getBackground()));

        // The settings screen, stopped meanwhile, comes back in the new theme.
        SettingsActivity stopped = settings.get();
        settings.restart().start().resume();
        ShellHost.settle();
        // Resuming the stopped settings screen recreates it, so a new instance stands in the new
        // style.
        assertNotSame(stopped, settings.get());
        assertEquals(R.style.Theme_SOHO_DARK_RUBY, (int) shadowOf(settings.get()).callGetThemeResId());
        // The choice reaches the companion app as theme=sohodark.ruby.
        assertTrue(urlParam(dashboard).contains("&theme=sohodark.ruby&"));
    }

    @Test
    public void aboutShowsTheInstalledVersionsAndOpensTermsAndPrivacy() throws Exception {
        ShellHost.installApp("com.branerix.mscm.mpc", "2026.01.01.1", 2026010101);
        DashboardActivity dashboard = ShellHost.signIn("asmith", "asmith-pass");
        AboutActivity about = row(settings(dashboard), R.id.aboutUsRelative, AboutActivity.class);
        assertEquals("MSCM Shell : 2025.06.02.4", ((TextView) about.findViewById(R.id.shellVersionName)).getText().toString());
        // Each line reads the app name, " : " and the installed version name; lines for apps that
        // are not installed are hidden.
        assertEquals("MPC : 2026.01.01.1", ((TextView) about.findViewById(R.id.mpcVersionName)).getText().toString());
        assertEquals(View.GONE, about.findViewById(R.id.radVersionName).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.pouVersionName).getVisibility());

        String[][] pages = {{"termOfUseRow", "/about/legal"}, {"privacyPolicyRow", "/about/privacy"}};
        for (String[] page : pages) {
            // The row ids are looked up by name at run time.
            about.findViewById(about.getResources().getIdentifier(page[0], "id", about.getPackageName())).performClick();
            TOUAndPrivacyPolicyViewerActivity viewer = ShellHost.next(about, TOUAndPrivacyPolicyViewerActivity.class);
            WebView web = viewer.findViewById(R.id.tou_privacy_policy_webview);
            // The viewer's web view loads a URL ending in the page's path.
            assertTrue(shadowOf(web).getLastLoadedUrl().endsWith(page[1]));
        }
    }
}
