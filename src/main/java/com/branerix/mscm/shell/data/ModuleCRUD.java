/*
 * Keeps the modules tracked for automatic update in the AutoUpdate table. Each row holds a name,
 * package, download folder, size, new version and pending action, all read back as strings apart
 * from the generated ID. Rows are added one at a time, read all at once or filtered by action,
 * have their action changed by module name, and are deleted by module name or all together. Each
 * method opens its own connection from the inherited helper.
 */
package com.branerix.mscm.shell.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branerix.mscm.shell.models.Module;
import com.branerix.mscm.shell.utilities.LoggerUtility;

import java.util.ArrayList;
import java.util.List;

public class ModuleCRUD extends DatabaseHelper {

    private static final String KEY_ID = "ID";
    private static final String KEY_ModuleName = "ModuleName";
    private static final String KEY_PackageName = "PackageName";
    private static final String KEY_UrlFolder = "UrlFolder";
    private static final String KEY_Size = "Size";
    private static final String KEY_NewVersion = "NewVersion";
    private static final String KEY_Action = "Action";

    private static final String DEBUG_TAG = ModuleCRUD.class.getSimpleName();
    /**
     * Context kept only for the logger calls.
     */
    private Context context;

    public ModuleCRUD(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * CRUD OPERATION
     */

    // Adding new Module
    public long addModule(Module module) {
        SQLiteDatabase db = this.getWritableDatabase();
        long id = 0;

        ContentValues values = new ContentValues();
        values.put(KEY_ModuleName, module.getModuleName());
        values.put(KEY_PackageName, module.getPackageName());
        values.put(KEY_UrlFolder, module.getUrlFolder());
        values.put(KEY_Size, module.getSize());
        values.put(KEY_NewVersion, module.getNewVersion());
        values.put(KEY_Action, module.getAction());

        // Logged only; the insert below uses the ContentValues, so quote characters in the values
        // do not change what is stored.
        String query = "INSERT INTO " + TABLE_AutoUpdate + " ( " + KEY_ModuleName
                + ", " + KEY_PackageName + ", " + KEY_UrlFolder + ", " + KEY_Size + ", "
                + KEY_NewVersion + ", " + KEY_Action + ") VALUES ('" + module.getModuleName() + "', '" +
                module.getPackageName() + "', '" + module.getUrlFolder() + "', '" + module.getSize() + "', '"
                + module.getNewVersion() + "', '" + module.getAction() + "')";

        LoggerUtility.d(DEBUG_TAG, "Execute query: " + query, context);
        // Returns the new row ID, or -1 when the insert fails.
        id = db.insert(TABLE_AutoUpdate, null, values);
        if (id < 0) {
            LoggerUtility.d(DEBUG_TAG, "Error inserting record to " + TABLE_AutoUpdate, context);
        }
        db.close();
        return id;
    }

    // Get All Module
    public List<Module> getAllModules() {
        // An empty table yields an empty list, not null.
        List<Module> moduleList = new ArrayList<Module>();
        // Select all Query
        String query = "SELECT  ";
        query += KEY_ID + ", ";
        query += KEY_ModuleName + ", ";
        query += KEY_PackageName + ", ";
        query += KEY_UrlFolder + ", ";
        query += KEY_Size + ", ";
        query += KEY_NewVersion + ", ";
        query += KEY_Action + " ";
        query += "FROM " + TABLE_AutoUpdate;

        LoggerUtility.d(DEBUG_TAG, "Execute query: " + query, context);
        SQLiteDatabase db = this.getReadableDatabase();
        // Passes no selection arguments, because the query has no placeholders.
        Cursor cursor = db.rawQuery(query, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // A new Module is made for each row, so no two list entries share an object.
                Module module = new Module();
                if (0 < cursor.getCount()) {
                    module.setID(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                    module.setModuleName(cursor.getString(cursor.getColumnIndex(KEY_ModuleName)));
                    module.setPackageName(cursor.getString(cursor.getColumnIndex(KEY_PackageName)));
                    module.setUrlFolder(cursor.getString(cursor.getColumnIndex(KEY_UrlFolder)));
                    module.setSize(cursor.getString(cursor.getColumnIndex(KEY_Size)));
                    module.setNewVersion(cursor.getString(cursor.getColumnIndex(KEY_NewVersion)));
                    module.setAction(cursor.getString(cursor.getColumnIndex(KEY_Action)));
                }
                // adding to list
                moduleList.add(module);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // The logged count equals the number of rows the cursor returned.
        LoggerUtility.d(DEBUG_TAG, "Query result, number of rows: " + moduleList.size(), context);
        return moduleList;
    }

    /**
     * Returns the modules whose Action equals option exactly, in no guaranteed order because there
     * is no ORDER BY; an unmatched option gives an empty list.
     */
    public List<Module> getModuleByAction(String option) {
        List<Module> moduleList = new ArrayList<Module>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Select modules by action
        String query = "SELECT  ";
        query += KEY_ID + ", ";
        query += KEY_ModuleName + ", ";
        query += KEY_PackageName + ", ";
        query += KEY_UrlFolder + ", ";
        query += KEY_Size + ", ";
        query += KEY_NewVersion + ", ";
        query += KEY_Action + " ";
        query += "FROM " + TABLE_AutoUpdate + " WHERE " + KEY_Action + " = ?";
        LoggerUtility.d(DEBUG_TAG, "Execute query: " + query + " | " + "params {" + option + "}", context);
        // option is bound as an argument, not spliced into the SQL.
        Cursor cursor = db.rawQuery(query, new String[]{option});

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Module module = new Module();
                if (0 < cursor.getCount()) {
                    module.setID(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                    module.setModuleName(cursor.getString(cursor.getColumnIndex(KEY_ModuleName)));
                    module.setPackageName(cursor.getString(cursor.getColumnIndex(KEY_PackageName)));
                    module.setUrlFolder(cursor.getString(cursor.getColumnIndex(KEY_UrlFolder)));
                    module.setSize(cursor.getString(cursor.getColumnIndex(KEY_Size)));
                    module.setNewVersion(cursor.getString(cursor.getColumnIndex(KEY_NewVersion)));
                    module.setAction(cursor.getString(cursor.getColumnIndex(KEY_Action)));
                }
                // adding to list
                moduleList.add(module);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        LoggerUtility.d(DEBUG_TAG, "Query result, number of rows: " + moduleList.size(), context);
        return moduleList;
    }

    /**
     * Changes only the Action column of every row whose ModuleName matches this module's name and
     * returns how many rows changed; the module's ID plays no part.
     */
    public int updateStatus(Module module) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_Action, module.getAction());

        LoggerUtility.d(DEBUG_TAG, "Execute query: " + "UDPATE " + TABLE_AutoUpdate + " SET " + KEY_Action + " = ? WHERE " + KEY_ModuleName + " = ? | params {" + module.getAction() + ", " + module.getModuleName() + "}", context);
        // update row
        return db.update(TABLE_AutoUpdate, values, KEY_ModuleName + " = ?", new String[]{String.valueOf(module.getModuleName())});
    }

    // Deleting single Module
    public void deleteModule(String packageName) {
        // Deletes every row whose ModuleName column equals the argument; if nothing matches,
        // nothing is deleted.
        SQLiteDatabase db = this.getReadableDatabase();

        // Text for the log only; the bound value is appended after the bar.
        String query = "DELETE FROM " + TABLE_AutoUpdate + " WHERE " + KEY_ModuleName + " = ? | param {" + packageName + "}";
        String whereClause = KEY_ModuleName + "=?";
        String[] whereArgs = {packageName};

        LoggerUtility.d(DEBUG_TAG, "Execute query: " + query, context);
        db.delete(TABLE_AutoUpdate, whereClause, whereArgs);
        db.close();
    }

    // Deleting all Modules
    public void deleteAllModules() {
        // Removes every row but keeps the table, so later adds still work.
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "DELETE FROM " + TABLE_AutoUpdate;

        LoggerUtility.d(DEBUG_TAG, "Execute query: " + query, context);
        db.delete(TABLE_AutoUpdate, null, null);
        db.close();
    }
}
