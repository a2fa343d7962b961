/*
 * Checks which message resource ids ServerDetailValidator reports for a new or edited profile,
 * compared against two stored profiles, Acme and Test. errors() builds the validator, runs
 * validate() and returns getErrors(), while just() wraps the single expected id. Every failing
 * case expects exactly one message, never one per problem.
 */
package com.branerix.mscm.shell;

import static org.junit.Assert.assertEquals;

import com.branerix.mscm.shell.models.ServerDetail;
import com.branerix.mscm.shell.validators.ServerDetailValidator;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ServerDetailValidator in add and edit mode. */
@RunWith(RobolectricTestRunner.class)
public class ServerDetailValidatorTest {

    private static final String ACME = "https://127.0.0.1:8443/mscm/ACME_PRD";
    private static final String TEST = "https://127.0.0.1:8443/mscm/ACME_TST";
    /**
     * These are the profiles checked for uniqueness; Acme also serves as the old record in edit
     * mode.
     */
    private final List<ServerDetail> stored = Arrays.asList(new ServerDetail("Acme", ACME), new ServerDetail("Test", TEST));

    private List<Integer> errors(String name, String url, ServerDetail old, int mode) throws Exception {
        ServerDetailValidator validator = new ServerDetailValidator(new ServerDetail(name, url), old, mode, stored);
        validator.validate();
        return validator.getErrors();
    }

    private static List<Integer> just(int message) {
        return Collections.singletonList(message);
    }

    @Test
    public void addMode() throws Exception {
        int add = ServerDetailValidator.ADD_MODE;
        assertEquals(Collections.emptyList(), errors("New", "https://127.0.0.1:8443/mscm/NEW_PRD", null, add));
        // A null name with an empty URL gives one required-fields message, not one per field; a
        // name made only of a space also counts as missing.
        assertEquals(just(R.string.message_required_fields), errors(null, "", null, add));
        assertEquals(just(R.string.message_required_fields), errors(" ", ACME, null, add));
        assertEquals(just(R.string.message_enter_valid_url), errors("New", "mscm/NEW_PRD", null, add));
        // Required fields are reported before uniqueness, which is then not checked.
        assertEquals(just(R.string.message_required_fields), errors("", ACME, null, add));
        // Names match ignoring case, servers exactly.
        assertEquals(just(R.string.message_enter_new_mscm_details), errors("ACME", "https://127.0.0.1:8443/mscm/NEW_PRD", null, add));
        assertEquals(just(R.string.message_enter_new_mscm_details), errors("New", TEST, null, add));
        // The lowercased copy of TEST passes even though CommonUtility.hasValidTenantID rejects a
        // lowercase tenant, so this validator does not reject it for that.
        assertEquals(Collections.emptyList(), errors("New", TEST.toLowerCase(), null, add));
    }

    @Test
    public void editMode() throws Exception {
        int edit = ServerDetailValidator.EDIT_MODE;
        ServerDetail acme = new ServerDetail("Acme", ACME);
        // The edited record's own name and URL don't count as duplicates, even when the name's
        // case changes.
        assertEquals(Collections.emptyList(), errors("Acme", ACME, acme, edit));
        assertEquals(Collections.emptyList(), errors("ACME", ACME, acme, edit));
        assertEquals(Collections.emptyList(), errors("Acme East", "https://127.0.0.1:8443/mscm/EAST_PRD", acme, edit));
        // Taking Test's name, in any case, or Test's URL clashes with the other stored profile.
        assertEquals(just(R.string.message_enter_new_mscm_details), errors("test", ACME, acme, edit));
        assertEquals(just(R.string.message_enter_new_mscm_details), errors("Acme", TEST, acme, edit));
        // The URL form is checked in edit mode too.
        assertEquals(just(R.string.message_enter_valid_url), errors("Acme", "acme", acme, edit));
    }
}
