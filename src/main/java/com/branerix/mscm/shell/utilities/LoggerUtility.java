/*
 * Writes log lines both to logcat and to text files on external storage, with the level and the
 * size limit kept in shared preferences. i, w, e and d each log to logcat and then pass through
 * logToFile, which writes only when the stored level is at least the message's level. comm skips
 * the level check and writes to a separate communication file. Before each write the file's length
 * is compared with the stored limit, and a file already over it is truncated so the new line
 * starts it afresh.
 */
package com.branerix.mscm.shell.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * Utility class that writes Log
 */

public class LoggerUtility {

    private static final String DEBUG_TAG = LoggerUtility.class.getSimpleName();
    private static final String SP_LOG_SETTINGS = "LOG_SETTINGS";
    /**
     * Level values compared in logToFile. With the stored level at its default of 0, only info
     * lines reach the file; storing 1 also lets warn, error and debug lines through.
     */
    public static final int INFO = 0;
    public static final int DEBUG = 1;

    public static final String COMM_LOG_SEPARATOR = "-------------------------------------------";

    //region CONSTRUCTOR
    /**
     * Hide Constructor
     */
    private LoggerUtility() {
        // hide constructor
    }
    //endregion

    public static String getTime(){
        // Current time in the default locale and time zone, formatted for reading.
        SimpleDateFormat formatter = new SimpleDateFormat("E, MMM dd yyyy HH:mm:ss z (zzzz)");
        Date date = new Date();
        return formatter.format(date);
    }

    public static void i(String tag, String text, Context context){
        Log.i(tag, text);
        logToFile(INFO, "Info ", text, context);
    }

    public static void w(String tag, String text, Context context) {
        Log.w(tag, text);
        // Warnings and errors use the DEBUG threshold, so they are written to file only when the
        // stored level is 1 or higher.
        logToFile(DEBUG, "Warn ", text, context);
    }

    public static void e(String tag, String text, Context context) {
        Log.e(tag, text);
        logToFile(DEBUG, "Error", text, context);
    }

    public static void d(String tag, String text, Context context){
        Log.d(tag, text);
        logToFile(DEBUG, "Debug", text, context);
    }

    /**
     * Function that always logs communication data into file
     * @param text content of log
     * @param context the context
     */
    public static void comm(String text, Context context){
        Log.d(DEBUG_TAG, text);
        // Goes straight to the communication file, with no level check and no timestamp.
        logToComm(text, context);
    }

    private static void logToComm(String text, Context context){
        File logFile;
        // From API 29 the file goes in the app-specific external files directory; on older
        // versions it sits in the external storage root. Either way it is named after the package
        // with a _COMM.txt suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File exRoot = context.getExternalFilesDir("/");
            logFile = new File(exRoot + File.separator + context.getPackageName() + "_COMM.txt");
        } else {
            logFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + context.getPackageName() + "_COMM.txt");
        }

        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                Log.e(DEBUG_TAG, "IOException: " + Arrays.toString(e.getStackTrace()));
            }
        }

        // The length is read before writing, so the file can pass the limit by one line before the
        // next call clears it.
        long logsize = logFile.length();
        Log.i(DEBUG_TAG, "Log size=" + logsize);

        BufferedWriter buf = null;
        try {
            // The limit is the stored megabyte value times 1,000,000 bytes: the default 1 gives
            // 1,000,000 and 0.5 gives 500,000. A 1,000,001-byte file is overwritten, leaving only
            // the new line.
            if (logsize > getLogSize(context) * 1000 * 1000) {
                Log.i(DEBUG_TAG, "Exceeded log size limit, clear file before appending.");
                buf = new BufferedWriter(new FileWriter(logFile, false));
            } else {
                buf = new BufferedWriter(new FileWriter(logFile, true));
            }

            buf.append(text);
            buf.newLine();

        } catch (IOException e) {
            Log.e(DEBUG_TAG, "IOException: " + Arrays.toString(e.getStackTrace()));
        } catch (Exception ex){
            Log.e(DEBUG_TAG, "Exception: " + Arrays.toString(ex.getStackTrace()));
        } finally {
            IOUtility.closeResourceQuietly(buf);
        }
    }

    private static void logToFile(int LOG_LEVEL, String logger, String text, Context context){
        if(getLogLevel(context) >= LOG_LEVEL) {
            File logFile;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                File exRoot = context.getExternalFilesDir("/");
                logFile = new File(exRoot + File.separator + context.getPackageName() + ".txt");
            } else {
                logFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + context.getPackageName() + ".txt");
            }

            // A failed create is only logged. The FileWriter in writeToFile then creates the file
            // or throws, and that exception is caught and logged as well.
            if (!logFile.exists()) {
                try {
                    logFile.createNewFile();
                } catch (IOException e) {
                    Log.e(DEBUG_TAG, "IOException: " + Arrays.toString(e.getStackTrace()));
                }
            }

            writeToFile(context, logFile, logger, text);
        }
    }

    private static void writeToFile(Context context, File logFile, String logger, String text){
        long logsize = logFile.length();
        Log.i(DEBUG_TAG, "Log size=" + logsize);

        BufferedWriter buf = null;
        try {

            if (logsize > getLogSize(context) * 1000 * 1000) {
                Log.i(DEBUG_TAG, "Exceeded log size limit, clear file before appending.");
                buf = new BufferedWriter(new FileWriter(logFile, false));
            } else {
                buf = new BufferedWriter(new FileWriter(logFile, true));
            }

            // Each file line reads logger label, timestamp to the millisecond, then text,
            // separated by " | ".
            final String logTime = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.SSS").format(Calendar.getInstance().getTime());
            buf.append(logger+" | "+logTime+" | "+text);
            buf.newLine();

        } catch (IOException e) {
            Log.e(DEBUG_TAG, "IOException: " + Arrays.toString(e.getStackTrace()));
        } catch (Exception ex){
            Log.e(DEBUG_TAG, "Exception: " + Arrays.toString(ex.getStackTrace()));
        } finally {
            IOUtility.closeResourceQuietly(buf);
        }
    }

    public static void saveLogLevelToSharedPreference(Context context, int logLevel) {
        // Logged before the new value is stored, so whether this line reaches the file depends on
        // the previous level.
        d(DEBUG_TAG, "saveLogLevelToSharedPreference = "+logLevel, context);
        //Get the preference and edit
        SharedPreferences log_prefs = context.getSharedPreferences(SP_LOG_SETTINGS, Context.MODE_PRIVATE);

        SharedPreferences.Editor edit = log_prefs.edit();
        edit.putInt("LOG_LEVEL", logLevel);
        edit.commit();
    }

    public static int getLogLevel(Context context) {
        //Get the preference
        SharedPreferences log_prefs = context.getSharedPreferences(SP_LOG_SETTINGS, Context.MODE_PRIVATE);

        // Defaults to 0 (INFO) when no level has been saved.
        return log_prefs.getInt("LOG_LEVEL", 0);
    }

    public static void saveLogSizeToSharedPreference(Context context, float logSize) {
        d(DEBUG_TAG, "saveLogSizeToSharedPreference = "+logSize, context);
        //Get the preference and edit
        SharedPreferences log_prefs = context.getSharedPreferences(SP_LOG_SETTINGS, Context.MODE_PRIVATE);

        SharedPreferences.Editor edit = log_prefs.edit();
        edit.putFloat("LOG_SIZE", logSize);
        edit.commit();
    }

    public static float getLogSize(Context context) {
        //Get the preference
        SharedPreferences log_prefs = context.getSharedPreferences(SP_LOG_SETTINGS, Context.MODE_PRIVATE);

        // Defaults to 1, meaning a 1,000,000-byte cap, until a size is saved.
        return log_prefs.getFloat("LOG_SIZE", 1f);
    }
}
