/*
 * Opens or creates the SQLite file snapshot_tb.db at schema version 1 and defines snapshotTable,
 * where each row holds a device id, a path, a time string and a file name.
 */
package com.belvetec.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SnapshotTable extends SQLiteOpenHelper {

	public SnapshotTable(Context context) {
		super(context, "snapshot_tb.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		try {
			String createTb = "CREATE TABLE IF NOT EXISTS snapshotTable(_id integer  primary key autoincrement , deviceUuidStr text , pathStr text , dataTimeStr text , fileName text)";
			db.execSQL(createTb);
		} catch (Exception ex) {
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		try {
			// Raising the version drops every stored snapshot row before onCreate rebuilds the
			// empty table.
			String sql = "drop table if exists  snapshotTable";
			db.execSQL(sql);
			onCreate(db);
		} catch (Exception ex) {
		}
	}

}
