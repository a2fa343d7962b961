package com.branerix.mscm.shell.utilities;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a utility class used for broadcasting shutdown intents.
 *
 */
public class BroadcastUtility {

    private static final String DEBUG_TAG = "BroadcastUtility";
    private static final List<String> APP_PACKAGES;

    //Listing all Sync MSCM apps in a static block
    static {
        APP_PACKAGES = new ArrayList<String>();
        APP_PACKAGES.add("com.branerix.mpc.mscm");
        APP_PACKAGES.add("com.branerix.poudi.mscm");
        APP_PACKAGES.add("com.branerix.rad.mscm");
        APP_PACKAGES.add("com.branerix.sim.mscm");

        APP_PACKAGES.add("com.branerix.mscm.mpc");
        APP_PACKAGES.add("com.branerix.mscm.pou");
        APP_PACKAGES.add("com.branerix.mscm.rad");
    }

    private BroadcastUtility() {
    }

    /**
     * Broadcasts the shutdown intent to all listed MSCM app packages.
     *
     * @param context
     */
    public static void broadcastShutdown(Context context) {
        for (String packageName : APP_PACKAGES) {
            Log.i(DEBUG_TAG, "Sending shutdown intent for packageName=" + packageName);
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intent.setAction(packageName + ".SHUTDOWN");
            context.sendBroadcast(intent);
            Log.i(DEBUG_TAG, "DONE sending shutdown intent for packageName=" + packageName);
        }
    }

}
