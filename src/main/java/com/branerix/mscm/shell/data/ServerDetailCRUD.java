package com.branerix.mscm.shell.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.branerix.mscm.shell.models.ServerDetail;
import com.branerix.mscm.shell.utilities.CommonUtility;
import com.branerix.mscm.shell.utilities.LoggerUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the ServerDetail table. Lookups return an empty ServerDetail rather than null
 * when no row matches, so callers test its fields to tell whether a row was found.
 */
public class ServerDetailCRUD extends DatabaseHelper {

    // Debug Tag and Instance variable
    private static final String DEBUG_TAG = ServerDetailCRUD.class.getSimpleName();
    /**
     * Kept only so LoggerUtility calls can be passed a Context.
     */
    private Context context = null;

    // Table Name
    private static final String TABLE_NAME = "ServerDetail";

    // Column Name
    private static final String KEY_PROFILE_NAME = "ProfileName";
    private static final String KEY_END_POINT = "Endpoint";
    private static final String KEY_MSCM_SERVER = "MSCMServer";
    private static final String KEY_ID = "ID";

    public ServerDetailCRUD(Context context)
    {
        super(context);
        this.context = context;
    }

    /**
     * Insert new server details
     * @param serverDetail ServerDetail object holding the record to be inserted to database
     * @return value >= 0 if successfully inserted; -1 if error
     */
    public long addServer (ServerDetail serverDetail)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        // Insert the values into the ContentValue object
        cv.put(KEY_END_POINT, serverDetail.getEndpoint());
        cv.put(KEY_MSCM_SERVER, serverDetail.getmSCMServer());
        cv.put(KEY_PROFILE_NAME, serverDetail.getProfileName());
        LoggerUtility.d(DEBUG_TAG, "Execute query: INSERT INTO " + TABLE_NAME
                        + " (" + KEY_END_POINT + ", "
                        + KEY_MSCM_SERVER + ","
                        + KEY_PROFILE_NAME +
                        ")  VALUES (" + "'" + serverDetail.getEndpoint() + "', "
                        + "'" + serverDetail.getmSCMServer() + "', "
                        + "'" + serverDetail.getProfileName() + ")"
                    , context);

        // Insert the ContentValues into the server table
        long id = db.insert(TABLE_NAME, null, cv);
        // insert returns -1 when the row cannot be written, and that value is passed back to the
        // caller unchanged.
        if (id < 0)
        {
            LoggerUtility.d(DEBUG_TAG, "Error inserting record to " + TABLE_NAME, context);
        }
        db.close();
        return id;
    }

    /**
     * Insert multiple records to database, one insert per record
     * @param serverList List of servers to insert; each gets the ID assigned by the insert
     * @return the number of records processed
     */
    public int addServers (List<ServerDetail> serverList) {

        int result = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        // One ContentValues is reused for every record. All three keys are overwritten on each
        // pass, so no value carries over from the previous server.
        ContentValues cv = new ContentValues();

        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO ");
        sb.append(TABLE_NAME).append(" (");
        sb.append(KEY_END_POINT).append(", ");
        sb.append(KEY_MSCM_SERVER).append(", ");
        sb.append(KEY_PROFILE_NAME).append(") ");
        sb.append("VALUES ");
        // Counts processed records and decides whether a separator is needed in the logged
        // statement.
        int i = 0;
        for(ServerDetail server : serverList)
        {
            // Insert the values into the ContentValue object
            cv.put(KEY_END_POINT, server.getEndpoint());
            cv.put(KEY_MSCM_SERVER, server.getmSCMServer());
            cv.put(KEY_PROFILE_NAME, server.getProfileName());

            // Append the values to the entire insert statement
            if(i > 0)
            {
                sb.append(", ");
            }
            sb.append("(").append("'").append(server.getEndpoint()).append("', ");
            sb.append("'").append(server.getmSCMServer()).append("', ");
            sb.append("'").append(server.getProfileName()).append("')");

            // Insert the ContentValues into the server table
            Log.i(DEBUG_TAG, "Server detail inserted.");

            // Set the assigned ID to the object
            server.setID((int) db.insert(TABLE_NAME, null, cv));
            i++;
        }

        // Counts every record attempted, including any whose insert failed with -1. An empty list
        // returns 0.
        result = i;
        LoggerUtility.d(DEBUG_TAG, "Execute query: " + sb.toString(), context);
        db.close();

        return result;

    }


    /**
     * Get server details by ID
     * @param id Id of server details to retrieve
     * @return Server details corresponding to the ID
     */
    public ServerDetail getServer (int id)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String strQuery = "SELECT ";
        strQuery += KEY_ID + ", ";
        strQuery += KEY_END_POINT + ", ";
        strQuery += KEY_MSCM_SERVER + ", ";
        strQuery += KEY_PROFILE_NAME + " ";
        strQuery += "FROM " + TABLE_NAME + " ";
        strQuery += "WHERE " + KEY_ID + " = ?";
        LoggerUtility.d(DEBUG_TAG, "Execute query: " + strQuery + " | param = {" + id + "}", context);

        // Perform query
        Cursor cursor = db.rawQuery(strQuery, new String[] { Integer.toString(id) });

        // Form result from query
        ServerDetail serverDetail = new ServerDetail();
        // moveToFirst on an empty result leaves the cursor unpositioned. createServerDetail checks
        // getCount and returns a blank object, so nothing is read from it.
        if (cursor != null)
        {
            cursor.moveToFirst();
            serverDetail = createServerDetail(cursor);
            cursor.close();
        }
        db.close();
        // A match is judged by a non-empty MSCMServer, not by the ID.
        if (CommonUtility.isNotEmpty(serverDetail.getmSCMServer()))
        {
            LoggerUtility.d(DEBUG_TAG, "Server detail is found.", context);
        }
        else
        {
            LoggerUtility.d(DEBUG_TAG, "Server detail is not found.", context);
        }

        return serverDetail;
    }

    /**
     * Returns the first row whose MSCMServer equals the argument, or an empty ServerDetail when
     * none matches.
     */
    public ServerDetail getServerByMSCMServer (String mscmServer)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String strQuery = "SELECT  ";
        strQuery += KEY_ID + ", ";
        strQuery += KEY_PROFILE_NAME + ", ";
        strQuery += KEY_END_POINT + ", ";
        strQuery += KEY_MSCM_SERVER + " ";
        strQuery += "FROM " + TABLE_NAME + " ";
        strQuery += "WHERE " + KEY_MSCM_SERVER + " = ?";
        LoggerUtility.d(DEBUG_TAG, "Execute query: " + strQuery + " | param = {" + mscmServer + "}", context);

        // Perform query
        Cursor cursor = db.rawQuery(strQuery, new String[] { mscmServer });

        // Form result from query
        ServerDetail serverDetail = new ServerDetail();
        if (cursor != null)
        {
            cursor.moveToFirst();
            serverDetail = createServerDetail(cursor);
            cursor.close();
        }
        db.close();
        if (CommonUtility.isNotEmpty(serverDetail.getmSCMServer()))
        {
            LoggerUtility.d(DEBUG_TAG, "Server detail is found.", context);
        }
        else
        {
            LoggerUtility.d(DEBUG_TAG, "Server detail is not found.", context);
        }

        return serverDetail;
    }

    /**
     * Reads the row the cursor is currently on, so the caller must position it first. Needs ID,
     * ProfileName, Endpoint and MSCMServer in the result. When the cursor has no rows, the result
     * has every field unset.
     */
    public ServerDetail createServerDetail (Cursor cursor)
    {
        ServerDetail serverDetail = new ServerDetail();
        if(cursor.getCount() > 0)
        {
            serverDetail.setID(cursor.getInt(
                    cursor.getColumnIndex(KEY_ID)));
            serverDetail.setProfileName(cursor.getString(
                    cursor.getColumnIndex(KEY_PROFILE_NAME)));
            serverDetail.setEndpoint(cursor.getString(
                    cursor.getColumnIndex(KEY_END_POINT)));
            serverDetail.setmSCMServer(cursor.getString(
                    cursor.getColumnIndex(KEY_MSCM_SERVER)));
        }
        return serverDetail;
    }

    /**
     * Get server details filter by endPoint
     * @param endPoint end point API to get the server details
     * @return server details filter by end point API
     */
    public ServerDetail getServerByEndpoint (String endPoint)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        // createServerDetail reads all four columns, so all of them are selected
        String selectQuery = "SELECT  " +
                KEY_ID + ", "
                + KEY_END_POINT + ", "
                + KEY_MSCM_SERVER + ", "
                + KEY_PROFILE_NAME + " "
                + "FROM " + TABLE_NAME + " WHERE " + KEY_END_POINT + " = ?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{endPoint});

        ServerDetail serverDetail = new ServerDetail();
        if (cursor != null)
        {
            cursor.moveToFirst();
            serverDetail = createServerDetail(cursor);
            cursor.close();
        }
        db.close();
        Log.i(DEBUG_TAG, "Get server details filter by end point");
        return serverDetail;
    }

    /**
     * Finds a row that already uses this MSCMServer under a different Endpoint. ProfileName is not
     * selected, so it stays unset on the result. An unset MSCMServer means no other endpoint uses
     * the server.
     */
    public ServerDetail getMSCMServerIfUsed (String endPoint, String mscmServer)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  " +
                KEY_ID + ","
                + KEY_END_POINT + ","
                + KEY_MSCM_SERVER + " "
                + "FROM " + TABLE_NAME + " WHERE " + KEY_MSCM_SERVER + " = ? "
                + "AND " + KEY_END_POINT + " != ?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{mscmServer, endPoint });

        ServerDetail serverDetail = new ServerDetail();
        if (cursor != null)
        {
            cursor.moveToFirst();
            // ProfileName is not read here because the query does not select it.
            if(cursor.getCount() > 0)
            {
                serverDetail.setID(cursor.getInt(
                        cursor.getColumnIndex(KEY_ID)));
                serverDetail.setEndpoint(cursor.getString(
                        cursor.getColumnIndex(KEY_END_POINT)));
                serverDetail.setmSCMServer(cursor.getString(
                        cursor.getColumnIndex(KEY_MSCM_SERVER)));
            }
            cursor.close();
        }
        db.close();
        Log.i(DEBUG_TAG, "Get server details if is used");
        return serverDetail;
    }


    /**
     * Get all server details in the Server Detail table
     * @return a List of ServerDetail objects
     */
    public List<ServerDetail> getAllServer()
    {
        List<ServerDetail> serverDetailList;
        serverDetailList = new ArrayList<>();

        // SELECT all
        String selectQuery = "SELECT  " +
                KEY_ID + ", "
                + KEY_END_POINT + ", "
                + KEY_MSCM_SERVER + ", "
                + KEY_PROFILE_NAME + " "
                + "FROM " + TABLE_NAME;

        LoggerUtility.d(DEBUG_TAG, "Execute query: " + selectQuery, context);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst())
        {
            do
            {
                ServerDetail serverDetail = new ServerDetail();
                if(cursor.getCount() > 0)
                {
                    serverDetail.setID(cursor.getInt(
                            cursor.getColumnIndex(KEY_ID)));
                    serverDetail.setEndpoint(cursor.getString(
                            cursor.getColumnIndex(KEY_END_POINT)));
                    serverDetail.setmSCMServer(cursor.getString(
                            cursor.getColumnIndex(KEY_MSCM_SERVER)));
                    serverDetail.setProfileName(cursor.getString(
                            cursor.getColumnIndex(KEY_PROFILE_NAME)));
                    // Give records without a profile name a default one
                    if (cursor.isNull(cursor.getColumnIndex(KEY_PROFILE_NAME)))
                    {
                        // The ID is read as an int, so only digits are spliced into the statement.
                        String query = "UPDATE `" + TABLE_NAME + "` SET " + KEY_PROFILE_NAME + " = 'MSCMServer " + cursor.getInt(cursor.getColumnIndex(KEY_ID)) + "' ";
                        query += "WHERE " + KEY_ID + " = " + cursor.getInt(cursor.getColumnIndex(KEY_ID));
                        db.execSQL(query);
                        serverDetail.setProfileName("MSCMServer " + cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                        Log.i(DEBUG_TAG, query);
                    }

                }
                serverDetailList.add(serverDetail);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        LoggerUtility.d(DEBUG_TAG, "Query result: " + serverDetailList.size(), context);
        return serverDetailList;
    }


    /**
     * Update server details of the given ServerDetail object
     * @param serverDetail ServerDetail object holding the new value of the record to be updated
     * @return the number of rows affected
     */
    public int updateServer (ServerDetail serverDetail)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put(KEY_PROFILE_NAME, serverDetail.getProfileName());
        cv.put(KEY_MSCM_SERVER, serverDetail.getmSCMServer());

        LoggerUtility.d(DEBUG_TAG, "Execute query: UPDATE " + TABLE_NAME
                + " SET " + KEY_PROFILE_NAME + " = '" + serverDetail.getProfileName() + "', "
                + KEY_MSCM_SERVER + " = '" + serverDetail.getmSCMServer() + "', "
                + " WHERE " + KEY_ID + " = '" + serverDetail.getID() + "'", context);

        // updating row
        return db.update(TABLE_NAME, cv, KEY_ID + " = ?",
                new String[]{String.valueOf(serverDetail.getID())});
    }


    /**
     * Delete server details with the given ID
     * @param id  ID of the Server Detail to delete
     */
    public void deleteServer (String id)
    {
        SQLiteDatabase db = this.getReadableDatabase();

        LoggerUtility.d(DEBUG_TAG, "Execute query: DELETE FROM " + TABLE_NAME + " WHERE " + KEY_ID + " = '" + id + "'", context);
        db.delete(TABLE_NAME, KEY_ID + "=?", new String[]{id});
        db.close();
    }

    /**
     * Delete all the server details from the server table
     */
    public void deleteAllServer ()
    {
        SQLiteDatabase db = this.getReadableDatabase();

        LoggerUtility.d(DEBUG_TAG, "Execute query: DELETE FROM " + TABLE_NAME, context);
        db.delete(TABLE_NAME, null, null);
        db.close();
    }
}
