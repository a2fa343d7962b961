/*
 * Stores and reads the good-scan and fail-scan sound settings kept for each profile name in the
 * BarcodeSound table. Each method opens its own connection from the inherited helper and closes it
 * before returning, so no connection is held between calls. Profile name is the key for checking,
 * reading and updating. Adding a row does not check whether the profile already has one;
 * checkBarcodeProfileExist answers that question separately.
 */
package com.branerix.mscm.shell.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branerix.mscm.shell.models.BarcodeSound;
import com.branerix.mscm.shell.utilities.LoggerUtility;

public class BarcodeSoundCRUD extends DatabaseHelper {

    private static final String DEBUG_TAG = BarcodeSoundCRUD.class.getSimpleName();
    private static final String KEY_GOODSOUND = "GoodSound";
    private static final String KEY_FAILSOUND = "FailSound";
    private static final String KEY_PROFILENAME = "ProfileName";

    /**
     * Context kept only to pass to the logger.
     */
    private Context context;

    public BarcodeSoundCRUD(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * CRUD METHOD
     */
    public long addBarcodeSound(BarcodeSound barcodeSound) {
        SQLiteDatabase db = this.getWritableDatabase();
        long id = 0;
        ContentValues values = new ContentValues();
        values.put(KEY_GOODSOUND, barcodeSound.getGoodSound());
        values.put(KEY_FAILSOUND, barcodeSound.getFailSound());
        values.put(KEY_PROFILENAME, barcodeSound.getProfileName());
        // This SQL text is only logged; the row is actually written by db.insert from the
        // ContentValues above.
        String query = "INSERT INTO " + TABLE_BarcodeSound
                + " (" + KEY_GOODSOUND + ", " + KEY_FAILSOUND + ", " + KEY_PROFILENAME + ") VALUES ("
                + barcodeSound.getGoodSound() + ", " + barcodeSound.getFailSound() + ", " + barcodeSound.getProfileName() + ")";

        LoggerUtility.d(DEBUG_TAG, "Execute query: " + query, context);
        // insert returns the new row ID, or -1 when the insert fails; either value is returned to
        // the caller after logging.
        id = db.insert(TABLE_BarcodeSound, null, values);
        if (id < 0) {
            LoggerUtility.e(DEBUG_TAG, "Error in inserting to " + TABLE_BarcodeSound + " table.", context);
        }
        db.close();
        return id;
    }

    public boolean checkBarcodeProfileExist(String profileName) {
        SQLiteDatabase db = this.getReadableDatabase();
        boolean isExisting = false;
        String query = "SELECT COUNT(" + KEY_PROFILENAME + ") "
                + "AS PROFILE_COUNT "
                + "FROM " + TABLE_BarcodeSound + " WHERE " + KEY_PROFILENAME + " = ?";

        LoggerUtility.d(DEBUG_TAG, "Execute query: " + query + " | " + "parameter { " + profileName + "}", context);
        // The profile name is bound as a parameter, so its characters are matched literally rather
        // than read as SQL.
        Cursor cursor = db.rawQuery(query, new String[]{profileName});
        if (cursor != null) {
            cursor.moveToFirst();
            // COUNT always yields exactly one row, so moveToFirst lands on it; a count of 0 leaves
            // isExisting false.
            if (0 < cursor.getInt(cursor.getColumnIndex("PROFILE_COUNT"))) {
                LoggerUtility.d(DEBUG_TAG, "Barcode profile exists.", context);
                isExisting = true;
            }
            cursor.close();
        }
        db.close();
        return isExisting;
    }

    public BarcodeSound getBarcodeSoundByProfile(String profileName) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT " + KEY_PROFILENAME + ", ";
        query += KEY_FAILSOUND + ", ";
        query += KEY_GOODSOUND + " ";
        query += "FROM " + TABLE_BarcodeSound + " "
                + "WHERE " + KEY_PROFILENAME + " = ?";

        LoggerUtility.d(DEBUG_TAG, "Execute query: " + query + " | " + "parameter { " + profileName + "}", context);
        Cursor cursor = db.rawQuery(query, new String[]{profileName});
        // A miss returns an empty BarcodeSound rather than null, so callers cannot detect it with
        // a null test.
        BarcodeSound barcodeSound = new BarcodeSound();
        if (cursor != null) {
            cursor.moveToFirst();
            // If several rows share the profile name, only the first row read fills the result.
            if (0 < cursor.getCount()) {
                LoggerUtility.d(DEBUG_TAG, "Barcode profile exists.", context);
                barcodeSound.setFailSound(cursor.getString(cursor.getColumnIndex(KEY_FAILSOUND)));
                barcodeSound.setGoodSound(cursor.getString(cursor.getColumnIndex(KEY_GOODSOUND)));
                barcodeSound.setProfileName(cursor.getString(cursor.getColumnIndex(KEY_PROFILENAME)));
            }
            cursor.close();
        }
        db.close();
        return barcodeSound;
    }

    public int updateBarcodeSound(BarcodeSound barcodeSound) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_PROFILENAME, barcodeSound.getProfileName());
        values.put(KEY_FAILSOUND, barcodeSound.getFailSound());
        values.put(KEY_GOODSOUND, barcodeSound.getGoodSound());

        // Built for logging only; the update itself binds the values through ContentValues and the
        // profile name as a where argument.
        String query = "UPDATE " + TABLE_BarcodeSound
                + " SET " + KEY_GOODSOUND + "='" + barcodeSound.getGoodSound() + "'"
                + ", " + KEY_FAILSOUND + "='" + barcodeSound.getFailSound() + "'"
                + " WHERE " + KEY_PROFILENAME + "='" + barcodeSound.getProfileName() + "'";
        LoggerUtility.d(DEBUG_TAG, "Execute query: " + query, context);
        // Returns the number of rows changed, which is 0 when no row has this profile name; the
        // ProfileName column is rewritten with the same value it was matched on.
        int updated = db.update(TABLE_BarcodeSound, values, KEY_PROFILENAME + " = ?",
                new String[]{String.valueOf(barcodeSound.getProfileName())});
        db.close();
        return updated;
    }
}
