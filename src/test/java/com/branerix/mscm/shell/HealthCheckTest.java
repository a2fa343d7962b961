/*
 * Runs SOAPCallUtility.healthCheckResult against the server whose base URL ShellHost.server()
 * returns, and then tries the add-server screen with SSL validation on. The first test turns SSL
 * checking off, checks each result string, and uses the _COMM.txt log to see which URLs were
 * actually requested. The second shows that with validation on, the add is refused with an alert
 * and nothing is stored.
 */
package com.branerix.mscm.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;

import com.branerix.mscm.shell.activities.AddServerActivity;
import com.branerix.mscm.shell.activities.HomeActivity;
import com.branerix.mscm.shell.data.ServerDetailCRUD;
import com.branerix.mscm.shell.utilities.SOAPCallUtility;
import com.branerix.mscm.shell.utilities.SSLUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The health check's outcomes against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HealthCheckTest {

    private Application app;
    /**
     * Base URL without a tenant; the tests append /TENANT to it.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        app = ShellHost.device();
        base = ShellHost.server();
    }

    @Test
    public void healthCheckBranches() throws Exception {
        // This must run before the calls so that the server's self-signed certificate is accepted.
        SSLUtility.turnOffSslChecking();
        assertEquals("SuccessConnection", SOAPCallUtility.healthCheckResult(app, base + "/ACME_PRD"));
        // Without a tenant the stand-in redirects to its login page.
        assertEquals("SuccessConnection", SOAPCallUtility.healthCheckResult(app, base));
        // OTHER_PRD is really requested, as the log check below confirms, and still yields failed.
        assertEquals("failed", SOAPCallUtility.healthCheckResult(app, base + "/OTHER_PRD"));

        // A tenant in the wrong form fails before any call.
        assertEquals("failed", SOAPCallUtility.healthCheckResult(app, base + "/acme_prd"));
        // The communication log holds every URL called, so the unknown tenant appears in it while
        // the lowercase one never does.
        String calls = ShellHost.log(app, "_COMM.txt");
        assertTrue(calls.contains(base + "/OTHER_PRD"));
        assertFalse(calls.contains("acme_prd"));
    }

    @Test
    public void sslValidationOnRefusesTheSelfSignedCertificate() throws Exception {
        ShellHost.sslValidation(true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // With no stored profiles, Home opens AddServerActivity, which ShellHost.next returns.
        AddServerActivity add = ShellHost.next(home, AddServerActivity.class);
        ((EditText) add.findViewById(R.id.profileNameEditText)).setText("Acme");
        ((EditText) add.findViewById(R.id.mscmServerEditText)).setText(base + "/ACME_PRD");
        shadowOf(add).clickMenuItem(R.id.action_add_mscm_servers);

        // The alert is read only after ShellHost.settle(), following the menu click that starts
        // the connection check.
        ShellHost.settle();
        assertEquals(add.getString(R.string.ssl_certificate_is_invalid), ShellHost.alertMessage());
        assertFalse(add.isFinishing());
        assertTrue(new ServerDetailCRUD(add).getAllServer().isEmpty());
    }
}
