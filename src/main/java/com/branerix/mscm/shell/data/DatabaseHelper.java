/*
 * Defines the SQLite database shared by the CRUD classes that extend it, giving them the table
 * names and creating or migrating the schema. A fresh install runs three schema steps in order:
 * base tables, then the profile-name column and barcode sound table, then the theme table. An
 * upgrade from version 2 adds only the theme table, while any other older version runs the last
 * two steps.
 */
package com.branerix.mscm.shell.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.branerix.mscm.shell.utilities.LoggerUtility;

public class DatabaseHelper extends SQLiteOpenHelper {

	protected static final String DEBUG_TAG = DatabaseHelper.class.getSimpleName();	
	/**
	 * Used only for logging the schema SQL.
	 */
	private Context context;
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on devices that hold an older database,
	 * so onUpgrade must then handle the new old-version value.
	 */
	private static final int DATABASE_VERSION = 3;
	private static final String DATABASE_NAME = "AndroidShell";
	
	protected static final String TABLE_SERVER_DETAIL = "ServerDetail";
	protected static final String TABLE_Product = "Product";
	protected static final String TABLE_AutoUpdate = "AutoUpdate";
	protected static final String TABLE_BarcodeSound = "BarcodeSound";
	protected static final String TABLE_Theme = "Theme";
	
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * Order matters here: the ALTER TABLE in the second step needs the ServerDetail table that the
	 * first step creates.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// create table SERVERDETAIL, PRODUCT and MODULE
		createAndroidShellTables(db);
		
		// update tables for Multi Profile
		updateAndroidShellTables(db);
		
		// add user-selected theme table
		updateAndroidShellTablesV3(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Example: a version 1 database upgrading to 3 takes the else branch and gains the
		// ProfileName column, the BarcodeSound table and the Theme table; a version 2 database
		// already has the first two.
		if (oldVersion == 2) {
			// add user-selected theme table
			updateAndroidShellTablesV3(db);
		} else {
		
			// update tables for Multi Profile
			updateAndroidShellTables(db);
			
			// add user-selected theme table
			updateAndroidShellTablesV3(db);	
		}
	}
	
	/**
	 * Version 1 schema; it runs only from onCreate.
	 */
	private void createAndroidShellTables(SQLiteDatabase db) {
		String query = "CREATE TABLE `" + TABLE_SERVER_DETAIL + "` ("
				+ "`ID` INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "`Endpoint`  TEXT," + "`MSCMServer`  TEXT" + ");";
		LoggerUtility.d(DEBUG_TAG, "Execute query: " + query, context);
		db.execSQL(query);

		query = "CREATE TABLE `" + TABLE_Product + "` ("
				+ "`ID` INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "`Name`    TEXT," + "`Sequence`    TEXT,"
				+ "`Modules` TEXT" + ");";
		LoggerUtility.d(DEBUG_TAG, "Execute query: " + query, context);
		db.execSQL(query);

		query = "CREATE TABLE `" + TABLE_AutoUpdate + "` ("
				+ "`ID`   INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "`ModuleName`   TEXT," + "`PackageName` TEXT,"
				+ "`UrlFolder`    TEXT," + "`Size`    TEXT,"
				+ "`NewVersion`   TEXT," + "`Action`  TEXT" + ");";
		LoggerUtility.d(DEBUG_TAG, "Execute query: " + query, context);
		db.execSQL(query);
	}
	
	/**
	 * Version 2 changes; running this twice on one database would fail, because the column and
	 * table would already exist.
	 */
	private void updateAndroidShellTables(SQLiteDatabase db) {
		String query = "ALTER TABLE `" + TABLE_SERVER_DETAIL + "` " 
					+ "ADD `ProfileName` TEXT";
		LoggerUtility.d(DEBUG_TAG, "Execute query: " + query, context);
		db.execSQL(query);
		
		query = "CREATE TABLE `" + TABLE_BarcodeSound + "` ("
				+ "`ID` INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "`ProfileName`    TEXT," + "`GoodSound`    TEXT,"
				+ "`FailSound` TEXT" + ");";
		LoggerUtility.d(DEBUG_TAG, "Execute query: " + query, context);
		db.execSQL(query);
	}
	
	// user-selected theme table
	private void updateAndroidShellTablesV3(SQLiteDatabase db) {
		String query = "CREATE TABLE `" + TABLE_Theme + "` ("
				+ "`ID` INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "`ProfileName`    TEXT," + "`UserName`    TEXT,"
				+ "`SelectedTheme`    TEXT," + "`SelectedColor` TEXT" + ");";
		LoggerUtility.d(DEBUG_TAG, "Execute query: " + query, context);
		db.execSQL(query);
	}
}
