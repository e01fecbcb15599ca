/*
 * Keeps complaints that are waiting to be sent in one SQLite table. open() must run before
 * insertIncident, getAllIncident or deleteIncident, because they all use the database it sets;
 * close() closes that database through the helper. insertIncident writes the ten COLUMNS plus
 * Status. getAllIncident reads back only those ten, oldest _id first, and deleteIncident empties
 * the table.
 */
package com.selteza.jindadministration;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local store of the incidents that could not be sent yet.
 * getAllIncident's columns are named as the web service's SaveRecord parameters.
 */
public class DBAdapter {
	private static final String DATABASE_NAME = "jind.db";
	private static final String TABLE = "incident";
	private static final String[] COLUMNS = { "Name", "MobileNo", "DetailOfComplaint", "ComplaintAgainst",
			"IMEI", "SIM", "AutoMobileNo", "Other1", "Other2", "ImageToSave" };

	private final SQLiteOpenHelper helper;
	private SQLiteDatabase db;

	public DBAdapter(Context context) {
		helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT, MobileNo TEXT, "
						+ "DetailOfComplaint TEXT, ComplaintAgainst TEXT, IMEI TEXT, SIM TEXT, AutoMobileNo TEXT, "
						+ "Other1 TEXT, Other2 TEXT, ImageToSave TEXT, Status TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public DBAdapter open() {
		db = helper.getWritableDatabase();
		return this;
	}

	public void close() {
		helper.close();
	}

	public long insertIncident(String name, String mobileNo, String detailOfComplaint, String complaintAgainst,
			String imei, String sim, String autoMobileNo, String other1, String other2, String imageToSave,
			String status) {
		// values is paired with COLUMNS by index, so both must keep the same order and length; the
		// loop runs over COLUMNS.length, which is 10.
		String[] values = { name, mobileNo, detailOfComplaint, complaintAgainst, imei, sim, autoMobileNo, other1,
				other2, imageToSave };
		ContentValues row = new ContentValues();
		for (int i = 0; i < COLUMNS.length; i++) {
			row.put(COLUMNS[i], values[i]);
		}
		row.put("Status", status);
		// SQLiteDatabase.insert gives the new row's _id, or -1 if the row could not be written.
		return db.insert(TABLE, null, row);
	}

	public Cursor getAllIncident() {
		return db.query(TABLE, COLUMNS, null, null, null, null, "_id");
	}

	public int deleteIncident() {
		// With no where clause every row is deleted, not just the rows that were sent; the return
		// value is the number of rows deleted.
		return db.delete(TABLE, null, null);
	}
}
