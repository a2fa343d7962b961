/*
 * Checks helpers that signing in relies on. EncryptionUtility is tested on a user JSON string,
 * CommonUtility's tag readers on the XML answers the server gives a signed-in dashboard, and
 * CommonUtility.saveProducts through ProductsCRUD. tagged collects one attribute from each entry
 * of getTagValue whose "tag" key matches, in document order.
 */
package com.branerix.mscm.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.branerix.mscm.shell.activities.DashboardActivity;
import com.branerix.mscm.shell.data.ProductsCRUD;
import com.branerix.mscm.shell.models.Product;
import com.branerix.mscm.shell.utilities.CommonUtility;
import com.branerix.mscm.shell.utilities.EncryptionUtility;
import com.branerix.mscm.shell.utilities.SOAPCallUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules that signing in rests on: the stored user's encryption, the answers' tags, products. */
@RunWith(RobolectricTestRunner.class)
public class SessionDataTest {

    @Test
    public void encryptionRoundTripsWithAFreshNonceEachTime() {
        String user = "{\"userName\":\"jdoe\",\"userId\":\"1001\"}";
        String once = EncryptionUtility.encrypt(user);
        String twice = EncryptionUtility.encrypt(user);
        // Two encryptions of the same text differ, and both still decrypt to the original.
        assertNotEquals(once, twice);
        assertEquals(user, EncryptionUtility.decrypt(once));
        assertEquals(user, EncryptionUtility.decrypt(twice));
        // The last byte of the decoded ciphertext has its lowest bit flipped; decrypt then returns
        // null rather than throwing, as it does for null input.
        byte[] tampered = Base64.decode(once, Base64.DEFAULT);
        tampered[tampered.length - 1] ^= 1;
        assertNull(EncryptionUtility.decrypt(Base64.encodeToString(tampered, Base64.DEFAULT)));
        assertNull(EncryptionUtility.decrypt(null));
    }

    private static List<String> tagged(String xml, String tag, String attribute) {
        List<String> values = new ArrayList<>();
        // getTagValue gives one map per element, with the element name under "tag" and each
        // attribute under its own name.
        for (HashMap<String, String> entry : CommonUtility.getTagValue(xml)) {
            if (tag.equals(entry.get("tag"))) {
                values.add(entry.get(attribute));
            }
        }
        return values;
    }

    @Test
    public void tagHelpersReadTheStandInsAnswers() throws Exception {
        // Both answers are fetched from the dashboard of a signed-in user.
        DashboardActivity dashboard = ShellHost.signIn("jdoe", "jdoe-pass");
        String details = SOAPCallUtility.getLoginDetailsSoapCall(dashboard);
        assertEquals("900000", CommonUtility.getTextInTag(details, "timeout"));
        // The token begins with the user's id and a colon.
        assertTrue(CommonUtility.getTextInTag(details, "token").startsWith("1001:"));
        assertEquals("Y", CommonUtility.getAttributeInTag(details, "return_success", "autoupdate"));
        // A missing tag or attribute gives an empty string, not null.
        assertEquals("", CommonUtility.getTextInTag(details, "missing"));
        assertEquals("", CommonUtility.getAttributeInTag(details, "product", "missing"));
        // Products keep the order of the answer, and seq gives their positions.
        assertEquals(List.of("MPC", "RAD", "POU"), tagged(details, "product", "name"));
        assertEquals(List.of("1", "2", "3"), tagged(details, "product", "seq"));

        String apps = SOAPCallUtility.getAppsInfoSoapCall(dashboard);
        assertEquals(List.of("AndroidShell.apk", "MPC.apk", "RAD.apk"), tagged(apps, "module", "name"));
        // Only the first module's build is checked.
        assertEquals("102405", tagged(apps, "module", "build").get(0));
        assertEquals("/hh/", CommonUtility.getAttributeInTag(apps, "module", "folder"));
    }

    @Test
    public void onlyOnePouProductIsSavedUnderTheNamePou() {
        // The dashboard is built without setup and serves only as the context for the database.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).get();
        // "POU DI" at sequence 1 and "POU" at sequence 3 both begin with POU. Only the first is
        // kept, renamed to "POU" with its own sequence 1, and the later one is dropped, which
        // leaves POU:1, MPC:2, RAD:4.
        CommonUtility.saveProducts("<RETURN_SUCCESS><product name=\"POU DI\" seq=\"1\"/><product name=\"MPC\" seq=\"2\"/>"
                + "<product name=\"POU\" seq=\"3\"/><product name=\"RAD\" seq=\"4\"/></RETURN_SUCCESS>", dashboard);
        List<String> saved = new ArrayList<>();
        for (Product product : new ProductsCRUD(dashboard).getAllProducts()) {
            saved.add(product.getName() + ":" + product.getSequence());
        }
        assertEquals(List.of("POU:1", "MPC:2", "RAD:4"), saved);
    }
}
