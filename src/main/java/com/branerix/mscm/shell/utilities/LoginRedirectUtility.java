package com.branerix.mscm.shell.utilities;

import com.branerix.mscm.shell.activities.HomeActivity;
import com.branerix.mscm.shell.asynctasks.HealthCheckAsyncTask;
import com.branerix.mscm.shell.asynctasks.postexecuteprocessors.TestConnectionPostExecuteProcessor;
import com.branerix.mscm.shell.data.ServerDetailCRUD;
import com.branerix.mscm.shell.models.ServerDetail;

import java.util.List;

/**
 * Container class that has utility methods for handling login redirection
 */

public class LoginRedirectUtility {

    public static final String EXTRA_SUPPRESS_DIRECT_LOGIN = "SUPPRESS_DIRECT_LOGIN";

    private LoginRedirectUtility() {
        //hide constructor
    }

    /**
     * Tests connection to backend URL before redirecting a user to the login screen
     *  @param homeActivity home activity needed to fetch the selected backend
     * @param profiles list of backend profiles
     * @param serverDetailObj backend profile
     */
    public static void testConnectionBeforeLogin( HomeActivity homeActivity,
                                 List<ServerDetail> profiles, ServerDetailCRUD serverDetailObj ) {
        if (profiles.isEmpty()) {
            profiles.addAll(serverDetailObj.getAllServer());
        }
        homeActivity.setSelectedProfile(profiles.get(0));
        testConnectionBeforeLogin(homeActivity);
    }

    /**
     * Tests connection to backend server
     *
     * @param homeActivity home activity needed to fetch the selected backend
     */
    public static void testConnectionBeforeLogin(HomeActivity homeActivity) {
        if(homeActivity != null && homeActivity.getSelectedProfile() != null) {
            new HealthCheckAsyncTask(homeActivity,
                    new TestConnectionPostExecuteProcessor(homeActivity),
                    homeActivity.getSelectedProfile(), false).execute();
        }
    }
}
