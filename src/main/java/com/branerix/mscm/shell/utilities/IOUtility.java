package com.branerix.mscm.shell.utilities;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

/**
 * Utility class for closing streams and writers.
 */
public class IOUtility {

    private static final String DEBUG_TAG = IOUtility.class.getSimpleName();

    private IOUtility() {
    }

    /**
     * Closes each resource in turn, skipping nulls; a failure to close is only logged.
     */
    public static void closeResourceQuietly(Closeable... resources) {
        for (Closeable resource : resources) {
            try {
                if (resource != null) {
                    resource.close();
                }
            } catch (IOException e) {
                Log.e(DEBUG_TAG, "Cannot close resource: " + e.getMessage());
            }
        }
    }
}
