/*
 * Decides which companion apps need an update, queues them as "download" modules through
 * ModuleCRUD, tidies the local APK folder and starts the system installer for a downloaded APK.
 * addToUpdateProcessAsHashMap compares each listed build with the installed versionCode and queues
 * the app if it is newer. getForDownloadProcess turns the queued modules into APK objects.
 * getApksFromFolder deletes broken or already-installed archives before listing what is left, and
 * installNewVersion hands one file to the installer. Progress that must outlive the installer
 * screen (state, started flag, current APK, auto-update switches) lives in the private
 * "MSCMUPDATER" shared-preference file.
 */
package com.branerix.mscm.shell.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.data.ModuleCRUD;
import com.branerix.mscm.shell.models.APK;
import com.branerix.mscm.shell.models.Module;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;

public final class AutoUpdateUtility {

    private static final String DEBUG_TAG = AutoUpdateUtility.class.getSimpleName();


    /**
     * Request code given to startActivityForResult in installNewVersion; the caller's
     * onActivityResult must match against it to recognise the installer's result.
     */
    public static final int REQUEST_CODE_INSTALL_NEW_VERSION = 20000;
    public static final int STATE_READY = 100; // ready to download the update
    public static final int STATE_UPDATE_READY = 101; // ready to install the downloaded apk
    public static final int STATE_PERMISSION_DENIED_DEFINITELY = 102; // has to go to settings first to enable install from unknown source
    public static final int STATE_CANCELLED_INSTALLATION = 103; // user cancelled installation
    public static final int STATE_FAILED_INSTALLATION = 104; // error in installation
    public static final int STATE_NEXT_INSTALLATION = 105;  // for triggering next process installation

    /**
     * Public so callers can clear this entry through removeSharedPreferenceKey once the install
     * round is over.
     */
    public static final String SP_TAG_CURRENTAPKTOINSTALL = "CURRENTAPKINSTALL";


    private static final String SP_TAG_DOWNLOADING = "DOWNLOADING";
    private static final String SP_TAG_UPDATESTARTED = "UPDATESTARTED";
    private static final String SP_TAG_ENABLE_AUTOUPDATE = "AUTOUPDATE";
    private static final String SP_TAG_ENABLE_AUTOUPDATE_TENANT_WIDE = "AUTOUPDATETENANTWIDE";
    private static final String SP_TAG_STATE = "STATE";

    private static final int NOUGAT_SDK_INT = Build.VERSION_CODES.N;
    /**
     * Computed once at class load; on Android Q and later the methods replace it with the
     * app-specific external "MSCM" directory.
     */
    private static final String FILE_LOCATION = Environment.getExternalStorageDirectory().toString() + "/MSCM";
    private static final String PREFERENCE = "MSCMUPDATER";

    /**
     * starts installer intent and passes file as data.
     *
     * @param activity
     * @param filename
     */
    public static void installNewVersion(Activity activity, String filename) {
        // 0 is also getState's default, so any STATE_* value left from an earlier install round is
        // cleared before the new result arrives.
        setState(activity, 0);//reset the state once we need to call the intent.
        setCurrentApkToInstall(activity, filename);//save the filename as string to shared pref for backup
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        Uri uri;
        File file;
        if (Build.VERSION.SDK_INT >= NOUGAT_SDK_INT) {
            file = new File(filename);
            // The authority comes from a string resource and must match the declared provider;
            // getUriForFile throws IllegalArgumentException for a file outside the provider's
            // configured paths.
            uri = FileProvider.getUriForFile(activity, activity.getString(R.string.file_provider_authority), file);
        } else {
            uri = Uri.fromFile(new File(filename));
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Without this grant the installer app cannot open the content URI built above.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Asks the installer to report success or cancellation back to onActivityResult with
        // REQUEST_CODE_INSTALL_NEW_VERSION.
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        activity.startActivityForResult(intent, REQUEST_CODE_INSTALL_NEW_VERSION);
    }

    /**
     * get app version from APK.
     *
     * @param context
     * @param filename
     * @return
     */
    public static int getAppVersion(Context context, String filename) {
        // getPackageArchiveInfo returns null for an archive it cannot parse, so the next line
        // throws NullPointerException; deleteCorruptedAndInstalledAPK catches that and deletes the
        // file.
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(filename, 0);
        return packageInfo.versionCode;
    }

    /**
     * get package name from APK
     *
     * @param context
     * @param oldPackageNameFormat
     * @return
     */
    public static String getPackageName(Context context, String oldPackageNameFormat) {
        // Two naming schemes are tried, e.g. "rad" gives "com.branerix.rad.mscm" and
        // "com.branerix.mscm.rad".
        String packageName = "com.branerix." + oldPackageNameFormat + ".mscm";
        String packageNameInternal = "com.branerix.mscm." + oldPackageNameFormat;

        // androidshell and pou do not follow the generic pattern, so both candidates are fixed
        // here.
        if (oldPackageNameFormat.equalsIgnoreCase("androidshell")) {
            //set the default package name of androidshell
            packageName = "com.branerix.mscm.shell";
            packageNameInternal = "com.branerix.mscm.androidshell";
        } else if ("pou".equalsIgnoreCase(oldPackageNameFormat)) {
            packageName = "com.branerix.poudi.mscm";
            packageNameInternal = "com.branerix.mscm.pou";
        }

        // check if package name is installed and set as the package name the one installed.
        boolean isAppPackageNameInstalled = isPackageInstalled(context, packageNameInternal);
        // The internal form wins only when it is installed; otherwise the external form is
        // returned even if that one is not installed either.
        if (isAppPackageNameInstalled) {
            packageName = packageNameInternal;//set as package name the one installed.
        }

        return packageName;
    }

    /**
     * it is used to add module to download as HashMap. Usually called after parsing XML.
     *
     * @param context
     * @param hAppInfo
     * @return
     */
    public static int addToUpdateProcessAsHashMap(Context context, Map<String, String> hAppInfo) {
        final PackageManager pm = context.getPackageManager();
        int bReturn = 0;
        // get package info, if applicable
        String appName = hAppInfo.get("name").toLowerCase().replace(".apk", "");
        String appNewVersion = hAppInfo.get("build");
        // Same package-name resolution as getPackageName, repeated inline.
        String packageName = "com.branerix." + appName + ".mscm";
        String packageNameInternal = "com.branerix.mscm." + appName;

        //custom checking for androidshell and pou package name
        if ("androidshell".equalsIgnoreCase(appName)) {
            //set the default package name of androidshell
            packageName = "com.branerix.mscm.shell";
            packageNameInternal = "com.branerix.mscm.androidshell";
        } else if ("pou".equalsIgnoreCase(appName)) {
            packageName = "com.branerix.poudi.mscm";
            packageNameInternal = "com.branerix.mscm.pou";
        }

        boolean isAppPackageNameInstalled = isPackageInstalled(context, packageNameInternal);
        if (isAppPackageNameInstalled) {
            packageName = packageNameInternal;
        }

        // Only installed apps can be queued; an app that is not installed is logged and the method
        // returns 0.
        boolean isAppInstalled = isPackageInstalled(context, packageName);
        if (isAppInstalled) {
            // package is installed
            // get version
            try {
                int appVersionCode = pm.getPackageInfo(packageName, 0).versionCode;
                String appVersionName = pm.getPackageInfo(packageName, 0).versionName;

                StringBuilder sbMessage = new StringBuilder("Package name: " + packageName);
                sbMessage.append("\nCurrent version code: " + appVersionCode);
                sbMessage.append("\nCurrent version name: " + appVersionName);
                sbMessage.append("\nLatest version code: " + appNewVersion);

                // Queues only when the listed build is strictly greater than the installed
                // versionCode and the installed versionName is at least the base version. A
                // non-numeric build throws NumberFormatException, which this method does not
                // catch.
                if (Integer.parseInt(appNewVersion) > appVersionCode && isGreaterThanBaseVersion(appVersionName)) {
                    // add package to update list
                    bReturn = 1;
                    updateActionToDownloadAsHashMap(context, hAppInfo, packageName, appNewVersion);
                    sbMessage.append("\nPackage has been added for downloading.");
                } else {
                    sbMessage.append("\nPackage is NOT added for downloading.");
                }

                LoggerUtility.i(DEBUG_TAG, sbMessage.toString(), context);

            } catch (PackageManager.NameNotFoundException e) {
                LoggerUtility.e(DEBUG_TAG, "NameNotFoundException: " + Arrays.toString(e.getStackTrace()), context);
            }
        } else {
            // package is currently not installed.

            LoggerUtility.i(DEBUG_TAG, "Package " + packageName + " is currently not installed.", context);
        }

        return bReturn;
    }

    private static boolean isGreaterThanBaseVersion(String appVersionName) {
        String baseVersion = "11.0.1.23.00";

        // A four-part name would otherwise lack the fifth index and throw, which the catch turns
        // into false.
        if (appVersionName.split("\\.").length == 4) { // add another zero for formatting and compare with no -1 fix.
            appVersionName = appVersionName + ".0";
        }

        // Fewer than five parts or any non-numeric part makes the catch return false, so that app
        // is not queued. Parts after the fifth are ignored.
        try {
            long appVersionValue = 0;
            long versionValue = 0;
            String[] baseVersionName = baseVersion.split("\\.");
            String[] versionName = appVersionName.split("\\.");

            int j = baseVersionName.length - 1;
            // Calculate values of baseVersionName and versionName over the parts of the base version
            for (int i = 0; i < baseVersionName.length; i++) {
                // Math.pow yields a double; the compound += narrows the sum back to long.
                appVersionValue += Integer.parseInt(baseVersionName[i]) * Math.pow(256, j);
                versionValue += Integer.parseInt(versionName[i]) * Math.pow(256, j);
                j--;
            }

            return appVersionValue <= versionValue;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A package counts as installed only if it has a launch intent that resolves to an activity,
     * so an installed package with no launcher activity reports false.
     */
    private static boolean isPackageInstalled(Context context, String appInfo) {
        PackageManager pm = context.getPackageManager();
        Intent appLaunchIntent = pm.getLaunchIntentForPackage(appInfo);
        if (appLaunchIntent == null) {
            return false;
        }

        List<ResolveInfo> ListActivities = pm.queryIntentActivities(appLaunchIntent, PackageManager.MATCH_DEFAULT_ONLY);
        return !ListActivities.isEmpty();
    }

    /**
     * get the modules list that needs to be downloaded.
     *
     * @param context
     * @return
     */
    public static List<Module> getPendingProcess(Context context) {
        // Returns every stored module, whatever its action.
        ModuleCRUD moduleCRUD = new ModuleCRUD(context);
        List<Module> downloadList = moduleCRUD.getAllModules();
        return downloadList;
    }

    public static List<APK> getForDownloadProcess(Context context) {
        ModuleCRUD moduleCRUD = new ModuleCRUD(context);
        // Picks only rows marked "download" by updateActionToDownloadAsHashMap.
        List<Module> lModule = moduleCRUD.getModuleByAction("download");
        List<APK> lAPK = new ArrayList<>();

        for (Module m : lModule) {
            // The size string is parsed as an int; a non-numeric size throws
            // NumberFormatException.
            lAPK.add(new APK(Integer.parseInt(m.getSize()), m.getModuleName(), m.getUrlFolder()));
        }

        LoggerUtility.d(DEBUG_TAG, "Number of files to download: " + lAPK.size(), context);

        return lAPK;
    }

    /**
     * it is used to add module to download as HashMap. Usually called after parsing XML.
     *
     * @param context
     * @param appInfo
     * @param packageName
     * @param appNewVersion
     */
    public static void updateActionToDownloadAsHashMap(Context context, Map<String, String> appInfo, String packageName, String appNewVersion) {
        ModuleCRUD moduleCRUD = new ModuleCRUD(context);

        String moduleName = appInfo.get("name");
        String moduleFolder = appInfo.get("folder");
        String moduleSize = appInfo.get("size");

        Module module = new Module();
        module.setModuleName(moduleName);
        module.setPackageName(packageName);
        module.setUrlFolder(moduleFolder);
        module.setSize(moduleSize);
        module.setNewVersion(appNewVersion);
        // The "download" action is the value getForDownloadProcess filters on.
        module.setAction("download");

        moduleCRUD.addModule(module);
    }

    /**
     * delete all savedModules
     *
     * @param context
     */
    public static void deleteAllSavedModules(Context context) {
        ModuleCRUD moduleCRUD = new ModuleCRUD(context);
        moduleCRUD.deleteAllModules();
    }

    /**
     * Gets all APKs in MSCM folder.
     *
     * @param context
     * @return
     */
    public static File[] getApksFromFolder(Context context) {
        File file = new File(FILE_LOCATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // getExternalFilesDir returns null when shared storage is unavailable, which the null
            // check below handles.
            file = context.getExternalFilesDir("/MSCM/");
        }
        // Without external storage there is no folder, and so no files.
        if (file == null) {
            return new File[0];
        }
        if (!file.exists()) {
            // The mkdirs result is ignored; if the folder still cannot be listed, listFiles
            // returns null and an empty array comes back.
            file.mkdirs();
        }
        File[] files = file.listFiles();
        if (files == null) {
            return new File[0];
        }
        if (files.length > 0) {
            // Each file is checked and may be deleted, so the folder is listed again afterwards
            // and the returned array only holds files that survived.
            for (int i = 0; i < files.length; i++) {
                File f = new File(file, files[i].getName());
                deleteCorruptedAndInstalledAPK(context, f, files[i].getName());
            }

            files = file.listFiles();
        }
        return files;
    }

    /**
     * delete all downloaded APK.
     *
     * @param context
     */
    public static void deleteDownloadedAPKS(Context context) {
        // Removes every file in the folder, not only APKs. Subfolders that are not empty and the
        // folder itself stay.
        File file = new File(FILE_LOCATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            file = context.getExternalFilesDir("/MSCM/");
        }
        if (file != null) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
        }
    }


    /**
     * delete file from folder.
     *
     * @param filename
     */
    public static void deleteApkFile(String filename) {
        // Expects a full path; a missing file is skipped silently.
        File file = new File(filename);
        if (file.exists()) {
            file.delete();
        }
    }

    public static void deleteCorruptedAndInstalledAPK(Context context, File apkFile, String fileName) {
        PackageManager pm = context.getPackageManager();
        try {

            // The path is rebuilt from fileName and the storage location rather than taken from
            // apkFile; both point to the same file only when apkFile came from that folder.
            String APK_LOCATION = FILE_LOCATION + "/" + fileName;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                APK_LOCATION = context.getExternalFilesDir("/MSCM") + File.separator + fileName;
            }

            // Opening as a JarFile checks that the archive is a readable zip; a broken download
            // throws here and is deleted in the catch.
            JarFile jarFile = new JarFile(APK_LOCATION); //load here the apk file
            jarFile.close();
            int product = AutoUpdateUtility.getAppVersion(context, APK_LOCATION);
            // The package comes from the file name, e.g. "POU.apk" becomes "pou" and then
            // "com.branerix.poudi.mscm" or the internal name if that is installed.
            String packageName = getPackageName(context, fileName.toLowerCase().replace(".apk", ""));

            boolean isAppInstalled = isPackageInstalled(context, packageName);
            if (isAppInstalled) {
                try {
                    int versionCode = pm.getPackageInfo(packageName, 0).versionCode;
                    // The installer is no longer needed when the installed version is at least the
                    // archive's, e.g. installed 42 against archive 42 deletes it, while archive 43
                    // keeps it.
                    if (versionCode >= product) {
                        if (apkFile.exists()) {
                            LoggerUtility.i(DEBUG_TAG, "APK installer for " + packageName + " has beed deleted.", context);
                            apkFile.delete();
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    LoggerUtility.e(DEBUG_TAG, "NameNotFoundException: " + Arrays.toString(e.getStackTrace()), context);
                }
            }
            Log.e(DEBUG_TAG, "Product: " + product);
        } catch (Exception ex) {
            LoggerUtility.i(DEBUG_TAG, "File downloaded " + fileName + " may have been corrupted: " + Arrays.toString(ex.getStackTrace()), context);
            if (apkFile.exists()) {
                apkFile.delete();
            }
        }
    }

    /**
     * set the state to continue the update after invoking the installation in install.
     *
     * @param context
     * @param state
     */
    public static void setState(Context context, int state) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(SP_TAG_STATE, state);
        // commit writes synchronously, so the value is on disk before the installer screen takes
        // over and the process may be stopped.
        editor.commit();
    }

    public static int getState(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        // Returns 0 when never set, the same value installNewVersion resets to.
        return preferences.getInt(SP_TAG_STATE, 0);
    }

    /**
     * set if app update started.
     *
     * @param context
     * @param started
     */
    public static void setIsUpdateStarted(Context context, boolean started) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SP_TAG_UPDATESTARTED, started);
        editor.commit();
    }

    /**
     * setting the apk name to install.
     *
     * @param context
     * @param apk
     */
    public static void setCurrentApkToInstall(Context context, String apk) {
        // Stored encrypted; getCurrentApkToInstall decrypts it, so both methods must use the same
        // EncryptionUtility.
        apk = EncryptionUtility.encrypt(apk);
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SP_TAG_CURRENTAPKTOINSTALL, apk);
        editor.commit();
    }

    /**
     * remove shared preference key
     *
     * @param context
     * @param key
     */
    public static void removeSharedPreferenceKey(Context context, String key) {
        // Works on any key in the MSCMUPDATER file, e.g. SP_TAG_CURRENTAPKTOINSTALL.
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * get the apk name for installation
     *
     * @param context
     * @return
     */
    public static String getCurrentApkToInstall(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        // When nothing was stored, null is what gets passed to decrypt.
        String apk = preferences.getString(SP_TAG_CURRENTAPKTOINSTALL, null);
        apk = EncryptionUtility.decrypt(apk);
        return apk;
    }

    public static boolean isUpdateStarted(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        // Defaults to false when no update round has been flagged.
        return preferences.getBoolean(SP_TAG_UPDATESTARTED, false);
    }

    public static void setEnableAutoUpdate(Context context, boolean updated) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SP_TAG_ENABLE_AUTOUPDATE, updated);
        editor.commit();
    }

    public static boolean getEnableAutoUpdate(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        // The per-device switch defaults to off.
        return preferences.getBoolean(SP_TAG_ENABLE_AUTOUPDATE, false);
    }

    public static void setEnableAutoUpdateTenantWide(Context context, boolean updated) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SP_TAG_ENABLE_AUTOUPDATE_TENANT_WIDE, updated);
        editor.commit();
    }

    public static boolean getEnableAutoUpdateTenantWide(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        // The tenant-wide switch defaults to on, unlike the per-device switch.
        return preferences.getBoolean(SP_TAG_ENABLE_AUTOUPDATE_TENANT_WIDE, true);
    }

}
