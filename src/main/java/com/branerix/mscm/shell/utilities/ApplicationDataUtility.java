package com.branerix.mscm.shell.utilities;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;

/**
 * Utility for clearing application data such as cookies and cache
 */
public class ApplicationDataUtility {
    private static String debugTag = ApplicationDataUtility.class.getSimpleName();
    /**
     * Private constructor for utility class
     */
    private ApplicationDataUtility() {
    }

    /**
     * Clearing the cache files of the application
     *
     * @param context application's context
     */
    public static void clearApplicationCache(Context context) {

            // Deleting the application cache
            int deletedCacheCount = clearCacheFolder(context.getCacheDir());

            // The count includes deleted subdirectories as well as files.
            Log.i(debugTag, "Deleted cache files=" + deletedCacheCount);
            CommonUtility.writeLogs("Deleted cache files=" + deletedCacheCount);

    }

    /**
     * Both API branches only log; the same cookie call runs on every API level.
     */
    public static void clearCookies(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CommonUtility.writeLogs("Using clearCookies code for API >=22");
        } else {
            CommonUtility.writeLogs("Using clearCookies code for API <22");
        }

        CookieManagerUtility.removeAllSessionCookies(context);
        CommonUtility.writeLogs("Completed clearCookies.");
    }

    /**
     * Deletes everything under dir but keeps dir itself. A null dir or a non-directory returns 0.
     * Any exception ends the walk, and the count so far is returned.
     */
    private static int clearCacheFolder(final File dir) {
        int deletedFiles = 0;
        if (dir!= null && dir.isDirectory()) {
            try {
                for (File child:dir.listFiles()) {

                    //first delete subdirectories recursively
                    if (child.isDirectory()) {
                        // A directory's contents must go first, because File.delete() fails on a
                        // non-empty directory. A failed delete is simply not counted.
                        deletedFiles += clearCacheFolder(child);
                    }

                    //then delete the files and subdirectories in this dir
                    //only empty directories can be deleted, so subdirs have been done first
                    if (child.delete()) {
                        deletedFiles++;
                    }
                }
            }
            catch(Exception e) {
                Log.e(debugTag, String.format("Failed to clean the cache, error %s", e.getMessage()));
                CommonUtility.writeLogs(String.format("Failed to clean the cache, error %s", e.getMessage()));
            }
        }
        return deletedFiles;
    }
}
