package com.branerix.mscm.shell;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.RestrictionsManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import androidx.test.platform.app.InstrumentationRegistry;

import com.branerix.mscm.shell.activities.DashboardActivity;
import com.branerix.mscm.shell.activities.DeveloperOptionsActivity;
import com.branerix.mscm.shell.activities.HomeActivity;
import com.branerix.mscm.shell.activities.SSOScreenActivity;
import com.branerix.mscm.shell.data.ServerDetailCRUD;
import com.branerix.mscm.shell.models.ServerDetail;
import com.branerix.mscm.shell.utilities.SSLUtility;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import mscm.MscmServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** The host's part in the tests: the device, the stand-in server, the main looper. */
public final class ShellHost {

    private static MscmServer server;
    /** Runs the app's AsyncTasks, so that the tests can tell when they are done. */
    private static final ThreadPoolExecutor TASKS = new ThreadPoolExecutor(0, 8, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    private static final Path DATA = Path.of("target", "test-mscm-data.properties");
    private static Application dataTest;
    /** The browser's sockets, which trust the stand-in's certificate. */
    private static SSLSocketFactory browserSockets;

    private ShellHost() {
    }

    /** What the device gives: the install-time permission and no managed configuration. */
    static Application device() {
        ShadowPausedAsyncTask.overrideExecutor(TASKS);
        // A new test is a new device: FileProvider's roots of the last one don't apply.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.HIDE_OVERLAY_WINDOWS);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        shadowOf((RestrictionsManager) app.getSystemService(Context.RESTRICTIONS_SERVICE))
                .setApplicationRestrictions(new Bundle());
        return app;
    }

    /** The stand-in on a free port, on a copy of its data file fresh for each test; returns its /mscm base. */
    static synchronized String server() throws Exception {
        byte[] data = Files.readAllBytes(Path.of("stubs", "mscm", "mscm-data.properties"));
        if (dataTest != RuntimeEnvironment.getApplication()
                && (!Files.exists(DATA) || !Arrays.equals(data, Files.readAllBytes(DATA)))) {
            Files.createDirectories(DATA.getParent());
            Files.write(DATA, data);
        }
        dataTest = RuntimeEnvironment.getApplication();
        if (server == null) {
            server = MscmServer.start(0, DATA);
        }
        return "https://127.0.0.1:" + server.port() + "/mscm";
    }

    /** Stores the profiles Acme (ACME_PRD, or the given tenant) and Acme Test (ACME_TST). */
    static void storeTwoProfiles(String acmeTenant) throws Exception {
        ServerDetailCRUD servers = new ServerDetailCRUD(RuntimeEnvironment.getApplication());
        servers.addServer(new ServerDetail("", server() + "/" + acmeTenant, "Acme"));
        servers.addServer(new ServerDetail("", server() + "/ACME_TST", "Acme Test"));
    }

    /** The row of Home's profile list at the position, as the list shows it. */
    static View row(HomeActivity home, int position) {
        ListView list = home.findViewById(R.id.server_list);
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    /** The app's log file with the given suffix (".txt", or "_COMM.txt" for communication). */
    static String log(Context context, String suffix) throws Exception {
        File file = new File(context.getExternalFilesDir("/"), context.getPackageName() + suffix);
        return file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
    }

    /** Changes one entry of the stand-in's data while it runs. */
    static void serverData(String key, String value) throws Exception {
        Properties data = new Properties();
        try (InputStream in = Files.newInputStream(DATA)) {
            data.load(in);
        }
        data.setProperty(key, value);
        try (OutputStream out = Files.newOutputStream(DATA)) {
            data.store(out, null);
        }
    }

    /** Another program on the device: a package with a launcher activity. */
    static void installApp(String packageName, String versionName, int versionCode) {
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(packages).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
        shadowOf(packages).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(packages).addIntentFilterForActivity(main, launcher);
    }

    /**
     * The user turns SSL certificate validation on or off in Developer Options and goes back to
     * the screen that opened it, whose onResume applies the setting (as Home and the dashboard
     * do). A Home created afterwards may start its direct sign-in before its own onResume.
     */
    static void sslValidation(boolean on) throws Exception {
        DeveloperOptionsActivity options = Robolectric.buildActivity(DeveloperOptionsActivity.class).setup().get();
        Switch sslSwitch = options.findViewById(R.id.sw_dev_options_ssl_certificate);
        if (sslSwitch.isChecked() != on) {
            sslSwitch.performClick();
        }
        options.finish();
        if (on) {
            SSLUtility.turnOnSslChecking();
        } else {
            SSLUtility.turnOffSslChecking();
        }
    }

    /** Runs the main looper until the app's background tasks are done and nothing is queued. */
    static void settle() throws InterruptedException {
        for (int quiet = 0, i = 0; quiet < 3 && i < 1200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = TASKS.getActiveCount() > 0 || !TASKS.getQueue().isEmpty();
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(25);
        }
    }

    /**
     * Signs the user in from Home through the sign-in page of the stand-in, with SSL validation
     * off and the profile Acme (the only one, unless others are stored), and waits for the
     * dashboard's calls to come back.
     */
    static DashboardActivity signIn(String user, String password) throws Exception {
        ServerDetailCRUD servers = new ServerDetailCRUD(device());
        String base = server();
        sslValidation(false);
        if (servers.getAllServer().isEmpty()) {
            servers.addServer(new ServerDetail("", base + "/ACME_PRD", "Acme"));
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        SSOScreenActivity sso = next(home, SSOScreenActivity.class);
        press(DialogInterface.BUTTON_NEGATIVE); // Close on the old-browser notice loads the page
        browse(sso.findViewById(R.id.webview));
        ViewGroup fields = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        ((EditText) fields.getChildAt(0)).setText(user);
        ((EditText) fields.getChildAt(1)).setText(password);
        press(DialogInterface.BUTTON_POSITIVE);
        DashboardActivity dashboard = next(sso, DashboardActivity.class);
        browse(dashboard.findViewById(R.id.dashboardWebView));
        settle();
        return dashboard;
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

    /**
     * The browser's part for a shadow WebView, which loads nothing: fetches its last URL from the
     * stand-in, follows redirects through the client, asks the client for HTTP credentials, keeps
     * cookies in the CookieManager, calls the page callbacks with the final URL and answers
     * evaluateJavascript with the page body's text as a JSON string literal. The device's browser
     * trusts the stand-in's certificate.
     */
    static void browse(WebView view) throws Exception {
        load(view, shadowOf(view).getLastLoadedUrl(), null);
    }

    private static void load(WebView view, String url, String authorization) throws Exception {
        WebViewClient client = shadowOf(view).getWebViewClient();
        HttpsURLConnection page = (HttpsURLConnection) new URL(url).openConnection();
        if (browserSockets == null) {
            SSLContext trustStandIn = SSLContext.getInstance("TLS");
            trustStandIn.init(null, new TrustManager[] {new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String type) { }
                public void checkServerTrusted(X509Certificate[] chain, String type) { }
                public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
            }}, null);
            browserSockets = trustStandIn.getSocketFactory();
        }
        page.setSSLSocketFactory(browserSockets);
        page.setHostnameVerifier((host, session) -> true);
        page.setInstanceFollowRedirects(false);
        String cookies = CookieManager.getInstance().getCookie(url);
        if (cookies != null) {
            page.setRequestProperty("Cookie", cookies);
        }
        if (authorization != null) {
            page.setRequestProperty("Authorization", authorization);
        }
        int status = page.getResponseCode();
        for (Map.Entry<String, List<String>> header : page.getHeaderFields().entrySet()) {
            if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                for (String cookie : header.getValue()) {
                    CookieManager.getInstance().setCookie(url, cookie);
                }
            }
        }
        if (status / 100 == 3) {
            String location = new URL(new URL(url), page.getHeaderField("Location")).toString();
            client.shouldOverrideUrlLoading(view, location);
            load(view, location, null);
        } else if (status == 401 && authorization == null) {
            String realm = page.getHeaderField("WWW-Authenticate").replaceAll(".*realm=\"(.*)\".*", "$1");
            client.onReceivedHttpAuthRequest(view, new HttpAuthHandler() {
                @Override
                public void proceed(String user, String password) {
                    try {
                        load(view, url, "Basic " + Base64.getEncoder().encodeToString(
                                (user + ":" + password).getBytes(StandardCharsets.UTF_8)));
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
            }, new URL(url).getHost(), realm);
        } else {
            InputStream in = status < 400 ? page.getInputStream() : page.getErrorStream();
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            String body = html.replaceAll("(?s).*<body>(.*)</body>.*", "$1").replaceAll("<[^>]*>", "")
                    .replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
            ValueCallback<String> before = shadowOf(view).getLastEvaluatedJavascriptCallback();
            client.onPageStarted(view, url, null);
            client.onPageFinished(view, url);
            ValueCallback<String> script = shadowOf(view).getLastEvaluatedJavascriptCallback();
            if (script != null && script != before) {
                script.onReceiveValue(JSONObject.quote(body));
            }
        }
    }

    /** The system closes the screen: it pauses, stops and is destroyed. */
    static void close(Activity screen) {
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(screen);
        system.callActivityOnStop(screen);
        system.callActivityOnDestroy(screen);
    }

    /** Builds, creates and shows the screen that the activity started last. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen started", intent != null);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
