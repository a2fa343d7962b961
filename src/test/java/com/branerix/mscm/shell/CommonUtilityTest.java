/*
 * Pins down, one case per assertion, how CommonUtility splits a server address into base URL and
 * tenant, which tenant forms it accepts, and how it compares dotted versions.
 */
package com.branerix.mscm.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.branerix.mscm.shell.utilities.CommonUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** CommonUtility's address and version rules. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilityTest {

    @Test
    public void baseUrlIsSchemeHostPortAndContextInLowerCase() {
        assertEquals("https://127.0.0.1:8443/mscm", CommonUtility.getBaseURL("https://127.0.0.1:8443/MSCM/ACME_PRD"));
        assertEquals("https://mscm.example", CommonUtility.getBaseURL("https://MSCM.example/"));
        assertEquals("https://mscm.example/mscm", CommonUtility.getBaseURL("https://mscm.example/mscm"));
    }

    @Test
    public void tenantIsTheSecondPathSegmentInItsForm() {
        assertEquals("ACME_PRD", CommonUtility.getTenantID("https://127.0.0.1:8443/mscm/ACME_PRD"));
        // An address with no second segment has an empty tenant, which hasValidTenantID still
        // accepts.
        assertEquals("", CommonUtility.getTenantID("https://127.0.0.1:8443/mscm"));
        assertTrue(CommonUtility.hasValidTenantID("https://127.0.0.1:8443/mscm/ACME_PRD"));
        // A 17-character prefix passes and an 18-character one fails; lowercase letters and the
        // four-letter PROD suffix also fail.
        assertTrue(CommonUtility.hasValidTenantID("https://127.0.0.1:8443/mscm/A1234567890123456_TST"));
        assertTrue(CommonUtility.hasValidTenantID("https://127.0.0.1:8443/mscm"));
        assertFalse(CommonUtility.hasValidTenantID("https://127.0.0.1:8443/mscm/A12345678901234567_TST"));
        assertFalse(CommonUtility.hasValidTenantID("https://127.0.0.1:8443/mscm/acme_prd"));
        assertFalse(CommonUtility.hasValidTenantID("https://127.0.0.1:8443/mscm/ACME_PROD"));
    }

    @Test
    public void supportedVersionComparesPartByPart() {
        assertTrue(CommonUtility.hasSupportedVersion("74.0.3729.136", "74.0.3729.136"));
        assertTrue(CommonUtility.hasSupportedVersion("120.0.1", "74.0.3729.136"));
        assertTrue(CommonUtility.hasSupportedVersion("74.0.3730.1", "74.0.3729.136"));
        // Parts compare as numbers: 99 is below 136 and 9 below 74, although as strings both would
        // sort higher. 120.0.1 passes on its first part despite having fewer parts.
        assertFalse(CommonUtility.hasSupportedVersion("74.0.3729.99", "74.0.3729.136"));
        assertFalse(CommonUtility.hasSupportedVersion("9.9", "74.0"));
    }
}
