/*
 * Stores and reads theme settings (selected theme and color) in the Theme table, one set per pair
 * of user name and profile name, through the database inherited from DatabaseHelper. Each method
 * opens its own database handle, runs one statement and closes the handle, so no handle is shared
 * between calls. Lookups return an empty Theme instead of null when nothing matches. A caller can
 * use the existence check to choose between inserting and updating, since addTheme itself does not
 * look for an existing row.
 */
package com.branerix.mscm.shell.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.branerix.mscm.shell.models.Theme;
import com.branerix.mscm.shell.utilities.CommonUtility;
import com.branerix.mscm.shell.utilities.LoggerUtility;

public class ThemeCRUD extends DatabaseHelper {

    private static final String DEBUG_TAG = ThemeCRUD.class.getSimpleName();
    /**
     * Kept only so the LoggerUtility calls can receive it.
     */
    private Context context = null;

    // Table Name
    private static final String TABLE_NAME = "Theme";

    // Column Name
    private static final String KEY_SELECTEDTHEME ="SelectedTheme";
    private static final String KEY_SELECTEDCOLOR ="SelectedColor";
    /**
     * User name and profile name together select the row in every query and update here.
     */
    private static final String KEY_USERNAME ="UserName";
    private static final String KEY_PROFILENAME ="ProfileName";


    public ThemeCRUD(Context context)
    {
        // Passes the context to DatabaseHelper, which supplies the readable and writable databases
        // used below.
        super(context);
        this.context = context;
    }

    /**
     * Inserts one row with all four columns and returns the new row ID, or -1 when
     * SQLiteDatabase.insert fails.
     */
    public long addTheme (Theme theme)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_SELECTEDTHEME, theme.getSelectedTheme());
        contentValues.put(KEY_SELECTEDCOLOR, theme.getSelectedColor());
        contentValues.put(KEY_USERNAME, theme.getUserName());
        contentValues.put(KEY_PROFILENAME, theme.getProfileName());
        LoggerUtility.d(DEBUG_TAG, "Execute query: INSERT INTO " + TABLE_NAME
                        + " (" + KEY_SELECTEDTHEME + ", "
                        + KEY_SELECTEDCOLOR + ", "
                        + KEY_USERNAME + ", "
                        + KEY_PROFILENAME + ", "
                        + " VALUES (" + "'" + theme.getSelectedTheme() + "', "
                        + "'" + theme.getSelectedColor() + "', "
                        + "'" + theme.getUserName() + "', "
                        + "'" + theme.getProfileName() + "'"
                , context);

        long id = db.insert(TABLE_NAME, null, contentValues);
        // The handle is closed before the result is checked, because only the returned id is used
        // after the insert.
        db.close();

        if (id < 0)
        {
            LoggerUtility.d(DEBUG_TAG, "Error in inserting record to " + TABLE_NAME, context);
        }
        else
        {
            LoggerUtility.d(DEBUG_TAG, "Successfully inserted record into " + TABLE_NAME, context);
        }
        return id;
    }

    /**
     * Check if the user and profile name combination already exists the table
     * @param userName username to get
     * @param profileName profile name to get
     * @return true if user and profile already exist; false otherwise
     */
    public boolean checkThemeUserAndProfileExist(String userName, String profileName) {

        SQLiteDatabase db = this.getReadableDatabase();
        // COUNT yields exactly one row even when nothing matches, so moveToFirst always lands on a
        // row and the count read below is 0 rather than missing.
        String strQuery = "SELECT COUNT(" + KEY_PROFILENAME + ") ";
        strQuery += "AS PROFILE_COUNT ";
        strQuery += "FROM " + TABLE_NAME + " WHERE " + KEY_USERNAME + " = ?";
        strQuery += "AND " + KEY_PROFILENAME +" = ?";

        LoggerUtility.d(DEBUG_TAG, "Execute query: " + strQuery, context);
        Cursor cursor = db.rawQuery(strQuery, new String[] { userName, profileName });
        int profileCount = 0;
        boolean isExisting = false;
        if (cursor != null){
            cursor.moveToFirst();

            // Read through the PROFILE_COUNT alias; for example, two matching rows give 2, which
            // makes the result true, and zero rows give false.
            profileCount = cursor.getInt(cursor.getColumnIndex("PROFILE_COUNT"));
            if(profileCount > 0){
                isExisting = true;
            }
            cursor.close();
        }
        db.close();

        LoggerUtility.d(DEBUG_TAG, "Query returned rows: " + isExisting, context);

        return isExisting;
    }

    /**
     * Get selected theme settings by user name and profile name
     * @param userName username to get
     * @param profileName profile name to get
     * @return selected theme and color for the user and profile
     */
    public Theme getThemeByUserAndProfile (String userName, String profileName)
    {
        Log.i(DEBUG_TAG, "Get Theme details filter by profile and username");
        SQLiteDatabase db = this.getReadableDatabase();

        String strQuery = "SELECT ";
        strQuery += KEY_SELECTEDCOLOR + ", ";
        strQuery += KEY_SELECTEDTHEME + " ";
        strQuery += "FROM " + TABLE_NAME;
        strQuery += " WHERE " + KEY_USERNAME + " = ?";
        strQuery += " AND " + KEY_PROFILENAME + " = ?";

        LoggerUtility.d(DEBUG_TAG, "Execute query: " + strQuery + " | param = {" + userName + ", " + profileName + "}", context);

        // Arguments bind in order: userName to the first placeholder, profileName to the second.
        Cursor cursor = db.rawQuery(strQuery, new String[] { userName, profileName });

        Theme theme = new Theme();

        if (cursor != null)
        {
            cursor.moveToFirst();
            // With no matching row the Theme stays empty, and even its user and profile names are
            // left unset. If several rows match, only the first is read.
            if (cursor.getCount() > 0) {
                theme.setSelectedColor(cursor.getString(
                        cursor.getColumnIndex(KEY_SELECTEDCOLOR)));
                theme.setSelectedTheme(cursor.getString(
                        cursor.getColumnIndex(KEY_SELECTEDTHEME)));
                theme.setUserName(userName);
                theme.setProfileName(profileName);
            }
            cursor.close();
        }
        db.close();
        // Only chooses which log line is written; the returned Theme is the same either way.
        if(CommonUtility.isNotEmpty(theme.getSelectedTheme()))
        {
            LoggerUtility.d(DEBUG_TAG, "Query returned row, selectedTheme: " + theme.getSelectedTheme(), context);
        }
        else
        {
            LoggerUtility.d(DEBUG_TAG, "Query returned empty result.", context);
        }

        return theme;
    }

    /**
     * Overwrites color and theme on every row matching the user and profile pair. The user and
     * profile columns are set to the same values they are matched on, so they keep their values.
     * Returns the number of rows changed, where 0 means no row exists for that pair and nothing
     * was written.
     */
    public int updateTheme (Theme theme)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_USERNAME, theme.getUserName());
        contentValues.put(KEY_PROFILENAME, theme.getProfileName());

        contentValues.put(KEY_SELECTEDCOLOR, theme.getSelectedColor());
        contentValues.put(KEY_SELECTEDTHEME, theme.getSelectedTheme());
        LoggerUtility.d(DEBUG_TAG, "Execute query: UPDATE " + TABLE_NAME
                + " SET " + KEY_SELECTEDTHEME + " = '" + theme.getSelectedTheme() + "', "
                + KEY_SELECTEDCOLOR + " = '" + theme.getSelectedColor() + "', "
                + KEY_USERNAME + " = '" + theme.getUserName() + "', "
                + KEY_PROFILENAME + " = '" + theme.getProfileName() + "'"
                + " WHERE " + KEY_USERNAME + " = '" + theme.getUserName() + "' "
                + "AND " + KEY_PROFILENAME + " = '" + theme.getProfileName() + "'"
                , context);
        // String.valueOf turns a null name into the text "null", so such a call matches only rows
        // holding that text, never SQL NULL.
        int updated = db.update(TABLE_NAME, contentValues, KEY_USERNAME + " = ? AND " + KEY_PROFILENAME + " = ?", new String[]{String.valueOf(theme.getUserName()), String.valueOf(theme.getProfileName())});
        db.close();
        return updated;
    }
}
