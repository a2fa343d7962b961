/*
 * Stores the product list in the Product table, where each product has a name, a sequence value
 * used for ordering and a modules string. Products are added one at a time, read back all at once
 * sorted by sequence, and cleared all together. Each method opens its own connection from the
 * inherited helper and closes it before returning.
 */
package com.branerix.mscm.shell.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branerix.mscm.shell.models.Product;
import com.branerix.mscm.shell.utilities.LoggerUtility;

import java.util.ArrayList;
import java.util.List;

public class ProductsCRUD extends DatabaseHelper {

    private static final String KEY_ID = "ID";
    private static final String KEY_Name = "Name";
    private static final String KEY_Sequence = "Sequence";
    private static final String KEY_Modules = "Modules";
    private static final String DEBUG_TAG = ProductsCRUD.class.getSimpleName();


    /**
     * Context kept only for the logger calls.
     */
    private Context context;

    public ProductsCRUD(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * CRUD OPERATION
     */

    // Adding new Product
    public long addProduct(Product product) {
        SQLiteDatabase db = this.getWritableDatabase();

        long id = 0;
        ContentValues values = new ContentValues();
        values.put(KEY_Name, product.getName());
        values.put(KEY_Sequence, product.getSequence());

        values.put(KEY_Modules, product.getModules());

        // Only logged; the insert below uses the ContentValues.
        String query = "INSERT INTO " + TABLE_Product + " (" + KEY_Name + ", " + KEY_Sequence + ", " + KEY_Modules
                + ") VALUES ('" + product.getName() + "', " + product.getSequence() + "', " + product.getModules() + ")";

        LoggerUtility.d(DEBUG_TAG, "Execute query: " + query, context);
        // Returns the new row ID, or -1 when the insert fails; the log message below is chosen
        // from that value.
        id = db.insert(TABLE_Product, null, values);

        db.close();
        if (id < 0) {
            LoggerUtility.d(DEBUG_TAG, "Error in inserting record to " + TABLE_Product, context);
        } else {
            LoggerUtility.d(DEBUG_TAG, "Successfully inserted record into " + TABLE_Product, context);
        }
        return id;
    }

    // Get All Products
    public List<Product> getAllProducts() {
        List<Product> productsList = new ArrayList<Product>();

        // Select All Products by Sequence
        String query = "SELECT * ";
        query += "FROM " + TABLE_Product;
        // Sequence is TEXT, so it sorts as a number: "9" comes before "10".
        query = query + " ORDER BY  CAST(" + KEY_Sequence + " AS INTEGER) ASC";

        LoggerUtility.d(DEBUG_TAG, "Execute query: " + query, context);
        SQLiteDatabase db = this.getReadableDatabase();
        // No selection arguments are needed, because the query has no placeholders.
        Cursor cursor = db.rawQuery(query, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Each row becomes a new Product, with its ID, name, sequence and modules read by
                // column name from the SELECT * result.
                Product product = new Product();
                if (0 < cursor.getCount()) {
                    product.setID(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                    product.setName(cursor.getString(cursor.getColumnIndex(KEY_Name)));
                    product.setSequence(cursor.getString(cursor.getColumnIndex(KEY_Sequence)));
                    product.setModules(cursor.getString(cursor.getColumnIndex(KEY_Modules)));
                }
                // adding to list
                productsList.add(product);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        LoggerUtility.d(DEBUG_TAG, "Query result: " + productsList.size(), context);
        return productsList;
    }

    // Delete Products
    public void deleteProducts() {
        // Removes all product rows but keeps the table, so getAllProducts then returns an empty
        // list.
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "DELETE FROM " + TABLE_Product;
        LoggerUtility.d(DEBUG_TAG, "Execute query: " + query, context);
        db.delete(TABLE_Product, null, null);
        db.close();
    }
}
