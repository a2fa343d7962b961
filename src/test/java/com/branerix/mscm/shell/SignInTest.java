/*
 * Runs the app's sign-in flow end to end under Robolectric: each test prepares the device and the
 * local server through ShellHost, stores profiles or signs in, then checks started intents,
 * dialogs and stored state. A click that starts background work needs ShellHost.settle before its
 * results can be checked, because the tasks post back to the main looper. A shadow WebView loads
 * nothing, so each loadUrl, whether the test's or the app's, needs ShellHost.browse before
 * cookies, redirects and page callbacks take effect. Edits made with ShellHost.serverData last for
 * the rest of a test, because server() rewrites the data file only once per test application.
 */
package com.branerix.mscm.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.branerix.mscm.shell.activities.DashboardActivity;
import com.branerix.mscm.shell.activities.HomeActivity;
import com.branerix.mscm.shell.activities.SSOScreenActivity;
import com.branerix.mscm.shell.activities.UpdateServerActivity;
import com.branerix.mscm.shell.data.ServerDetailCRUD;
import com.branerix.mscm.shell.models.ServerDetail;
import com.branerix.mscm.shell.observer.SessionTimeoutObserver;
import com.branerix.mscm.shell.utilities.AutoUpdateUtility;
import com.branerix.mscm.shell.utilities.UserObjectUtility;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Choose a profile, sign in, the dashboard, companion apps, sign out. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Reads from the app's own dialog layouts, whose text views carry ids such as R.id.message,
     * unlike alertMessage, which reads an AlertDialog's message.
     */
    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private static void clickDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /**
     * The order matters: device() resets permissions, restrictions and the FileProvider cache
     * first, storeTwoProfiles starts the server, and Home is built last so its list shows both
     * profiles.
     */
    private HomeActivity homeWithTwoProfiles(String tenant) throws Exception {
        ShellHost.device();
        ShellHost.storeTwoProfiles(tenant);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * performItemClick needs the row's view, which exists only after ShellHost.row populates the
     * shadow list; settle then waits for the server check that the click starts.
     */
    private static void choose(HomeActivity home, int position) throws Exception {
        ListView list = home.findViewById(R.id.server_list);
        list.performItemClick(ShellHost.row(home, position), position, 0);
        ShellHost.settle();
    }

    @Test
    public void choosingAProfileChecksTheServerThenOpensSignIn() throws Exception {
        // Validation goes off before any Home exists, so that the server check made on choosing a
        // profile gets past the SSL layer.
        ShellHost.sslValidation(false);
        HomeActivity home = homeWithTwoProfiles("ACME_PRD");
        // With two stored profiles, Home starts nothing until the user chooses one.
        assertNull(shadowOf(home).getNextStartedActivity());
        choose(home, 1);
        Intent signIn = shadowOf(home).getNextStartedActivity();
        assertEquals(SSOScreenActivity.class.getName(), signIn.getComponent().getClassName());
        List<ServerDetail> stored = new ServerDetailCRUD(home).getAllServer();
        // Position 1 is Acme Test, the second profile stored; its ID travels as a string under the
        // extra UID.
        assertEquals(String.valueOf(stored.get(1).getID()), signIn.getStringExtra("UID"));

        // A single profile signs in directly, unless Home was asked not to.
        new ServerDetailCRUD(home).deleteServer(String.valueOf(stored.get(0).getID()));
        // Only Acme Test is left now, so a plain Home would sign in directly.
        Intent suppressed = new Intent(home, HomeActivity.class).putExtra("SUPPRESS_DIRECT_LOGIN", true);
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class, suppressed).setup().get();
        ShellHost.settle();
        assertNull(shadowOf(again).getNextStartedActivity());
        HomeActivity direct = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShellHost.settle();
        assertEquals(SSOScreenActivity.class.getName(), shadowOf(direct).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The Acme profile points at tenant OTHER_PRD, and choosing it is expected to end in the
     * connection-failed alert.
     */
    @Test
    public void aFailedCheckOffersUpdateServerAndAnSslFailureSaysSo() throws Exception {
        ShellHost.sslValidation(false);
        HomeActivity home = homeWithTwoProfiles("OTHER_PRD");
        choose(home, 0);
        assertEquals(home.getString(R.string.message_connection_failed), ShellHost.alertMessage());
        ShellHost.press(DialogInterface.BUTTON_POSITIVE);
        UpdateServerActivity update = ShellHost.next(home, UpdateServerActivity.class);
        // UpdateServer receives the ID of the profile whose check failed, here the first one
        // stored.
        assertEquals(String.valueOf(new ServerDetailCRUD(home).getAllServer().get(0).getID()), update.getIntent().getStringExtra("UID"));

        ShellHost.sslValidation(true);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Turning validation on again also checks host names again.
        SSLSession unverified = (SSLSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SSLSession.class}, (proxy, method, args) -> {
                    throw new SSLPeerUnverifiedException("no certificate");
                });
        assertFalse(HttpsURLConnection.getDefaultHostnameVerifier().verify("127.0.0.1", unverified));
        choose(home, 1);
        assertEquals(home.getString(R.string.ssl_certificate_is_invalid), ShellHost.alertMessage());
        // After the SSL alert Home stays put and opens no sign-in screen.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void signInStoresTheUserEncryptedAndOpensTheDashboard() throws Exception {
        // signIn chooses Acme (ACME_PRD), answers the credential dialog and waits for the
        // dashboard's calls.
        DashboardActivity dashboard = ShellHost.signIn("asmith", "asmith-pass");
        JSONObject user = new UserObjectUtility(dashboard).getUserObject();
        assertEquals("asmith", user.getString("userName"));
        assertEquals("1002", user.getString("userId"));
        assertEquals("ACME_PRD", user.getString("tenantID"));
        // The base URL kept for the user is the server's /mscm base, without the tenant segment.
        assertEquals(ShellHost.server(), user.getString("baseURL"));
        assertEquals(new ServerDetailCRUD(dashboard).getAllServer().get(0).getID(), user.getInt("UID"));
        String stored = dashboard.getSharedPreferences("MSCMAUTHENTICATION", Context.MODE_PRIVATE).getString("userObject", "");
        // The raw preference must not contain the user name in plain text; this is how the test
        // tells that the object is stored encrypted.
        assertFalse(stored.contains("asmith"));
    }

    @Test
    public void dashboardShowsTheUsersProductsAndKeepsTheLoginDetails() throws Exception {
        DashboardActivity dashboard = ShellHost.signIn("jdoe", "jdoe-pass");
        WebView portal = dashboard.findViewById(R.id.dashboardWebView);
        assertEquals(ShellHost.server() + "/home/portal.jsp", shadowOf(portal).getLastLoadedUrl());

        String mpc = dashboard.getString(R.string.mobile_par_and_cycle_counting);
        String rad = dashboard.getString(R.string.receiving_and_delivery);
        String pou = dashboard.getString(R.string.point_of_use);
        assertEquals(List.of(mpc, rad, pou), iconNames(dashboard));
        assertFalse(new UserObjectUtility(dashboard).getLastLogin().isEmpty());
        assertTrue(AutoUpdateUtility.getEnableAutoUpdate(dashboard));
        assertTrue(AutoUpdateUtility.getEnableAutoUpdateTenantWide(dashboard));
        // 900000 ms is a 15-minute session timeout.
        assertEquals(900000, SessionTimeoutObserver.getMillisToTimeout());

        // The icons follow the sequence numbers, also past nine.
        ShellHost.serverData("user.jdoe.products", "MPC:10 RAD:9 POU:3");
        assertEquals(List.of(pou, rad, mpc), iconNames(ShellHost.signIn("jdoe", "jdoe-pass")));
    }

    /**
     * getView with a null convertView inflates a fresh row for each position, so the names come
     * straight from the adapter's data, not from laid-out children.
     */
    private static List<String> iconNames(DashboardActivity dashboard) {
        GridView icons = dashboard.findViewById(R.id.gridview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < icons.getAdapter().getCount(); i++) {
            TextView name = icons.getAdapter().getView(i, null, icons).findViewById(R.id.grid_text);
            names.add(name.getText().toString());
        }
        return names;
    }

    private static void openIcon(DashboardActivity dashboard, int position) throws Exception {
        GridView icons = dashboard.findViewById(R.id.gridview);
        icons.getAdapter().getView(position, null, icons).performClick();
        ShellHost.settle();
    }

    @Test
    public void anInstalledCompanionAppStartsWithTheSessionAndSettings() throws Exception {
        // Only MPC is installed, so icon 0 (MPC) can launch and icon 1 (RAD) cannot.
        ShellHost.installApp("com.branerix.mscm.mpc", "2026.01.01.1", 2026010101);
        DashboardActivity dashboard = ShellHost.signIn("jdoe", "jdoe-pass");
        // A cookie the portal sets on its next page, whose name holds an attribute's word.
        CookieManager.getInstance().setCookie(ShellHost.server(), "__Secure-lang=en");
        WebView portal = dashboard.findViewById(R.id.dashboardWebView);
        portal.loadUrl(ShellHost.server() + "/home/portal.jsp");
        // browse sends the cookie that was just set with the portal request and stores any cookies
        // the response sets.
        ShellHost.browse(portal);
        openIcon(dashboard, 0);
        Intent mpc = shadowOf(dashboard).getNextStartedActivity();
        assertEquals("com.branerix.mscm.mpc", mpc.getComponent().getPackageName());
        String urlParam = mpc.getStringExtra("urlParam");
        assertTrue(urlParam, urlParam.startsWith("?tenantID=ACME_PRD&mscmserver=" + ShellHost.server()
                + "&isAuthenticated=true&userName=jdoe&"));
        assertTrue(urlParam, urlParam.contains("&barcodeGoodSound=2&barcodeFailSound=1&"));
        assertTrue(urlParam, urlParam.endsWith("&showDefaultPopup=true&theme=upliftlight.default&logLevel=0&logSize=1.0&sslSetting=0"));
        // The cookies extra must equal what the CookieManager holds under the key MSCMCookies,
        // starting with the session cookie and still holding the __Secure- cookie.
        assertEquals(CookieManager.getInstance().getCookie("MSCMCookies"), mpc.getStringExtra("cookies"));
        assertTrue(mpc.getStringExtra("cookies").startsWith("JSESSIONID="));
        assertTrue(mpc.getStringExtra("cookies").contains("__Secure-lang=en"));
        // The timeout reaches the companion app as a string, not as a number.
        assertEquals("900000", mpc.getStringExtra("TimeoutTimer"));

        // RAD is not installed.
        openIcon(dashboard, 1);
        assertEquals(dashboard.getString(R.string.message_app_not_installed), dialogText(R.id.message));
    }

    @Test
    public void companionAppConnectionFailuresAreReported() throws Exception {
        ShellHost.installApp("com.branerix.mscm.rad", "2026.01.01.1", 2026010101);
        DashboardActivity dashboard = ShellHost.signIn("asmith", "asmith-pass");

        // With the context changed in the data file, the app's request for the companion app is
        // expected to fail and the connection-failed dialog to show.
        ShellHost.serverData("context", "mscm2");
        openIcon(dashboard, 0);
        assertEquals(dashboard.getString(R.string.message_connection_failed), dialogText(R.id.message));

        ShellHost.serverData("context", "mscm");
        // Once ACME_TST is the only listed tenant, the signed-in ACME_PRD session is expected to
        // get the forbidden alert.
        ShellHost.serverData("tenants", "ACME_TST");
        openIcon(dashboard, 0);
        assertEquals(dashboard.getString(R.string.connection_forbidden), ShellHost.alertMessage());
        // The negative button goes to Home with SUPPRESS_DIRECT_LOGIN, so a single profile does
        // not sign straight back in, and the dashboard finishes.
        ShellHost.press(DialogInterface.BUTTON_NEGATIVE);
        Intent home = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("SUPPRESS_DIRECT_LOGIN", false));
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void signOutAfterYesEndsTheServerSessionAndReturnsHome() throws Exception {
        DashboardActivity dashboard = ShellHost.signIn("asmith", "asmith-pass");
        // Back asks before signing out, and No leaves the dashboard open.
        dashboard.onBackPressed();
        assertEquals(dashboard.getString(R.string.message_are_you_sure_you_want_to_logout), dialogText(R.id.message));
        clickDialog(R.id.negative_button);
        assertFalse(dashboard.isFinishing());

        dashboard.findViewById(R.id.logoutButton).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // Yes closes the dialog and loads the logout page, which does nothing until browse fetches
        // it and runs the page callbacks that send the user home.
        clickDialog(R.id.positive_button);
        assertFalse(ask.isShowing());
        WebView web = dashboard.findViewById(R.id.dashboardWebView);
        assertEquals(ShellHost.server() + "/logout.jsp", shadowOf(web).getLastLoadedUrl());
        ShellHost.browse(web);

        Intent home = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("SUPPRESS_DIRECT_LOGIN", false));
        assertTrue(dashboard.isFinishing());
        // Signing out removes the cookies kept under MSCMCookies.
        assertNull(CookieManager.getInstance().getCookie("MSCMCookies"));
        // The server session is over: the portal sends the browser to the login page.
        web.loadUrl(ShellHost.server() + "/home/portal.jsp");
        ShellHost.browse(web);
        // browse passes the portal's redirect to the client through shouldOverrideUrlLoading, and
        // the view's last URL ends up at the login page.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/login.jsp"));
    }
}
