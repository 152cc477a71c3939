/*
 * Reads and writes snapshot records in snapshotTable through one SnapshotTable helper. Each method
 * opens its own database handle from that helper and closes it in a finally block, so no handle
 * outlives a call. Inserting first counts rows with the same device id and path and refuses a
 * duplicate. The two queries turn each row into a SnapshotInfo, newest id first.
 */
package com.belvetec.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belvetec.domain.SnapshotInfo;

import java.util.ArrayList;
import java.util.List;

public class SnapshotTableImpl {

	SnapshotTable sqlHelp = null;
	final String TABLE = "snapshotTable";

	public SnapshotTableImpl(Context context) {
		sqlHelp = new SnapshotTable(context);
	}

	public long deleteSnapshotFromID(int id) {
		// The result is 1 once a writable database was opened, and -1 if opening it threw.
		long res = -1;
		SQLiteDatabase db = null;

		try {
			db = sqlHelp.getWritableDatabase();

			String sql = "delete from snapshotTable  where _id=? ;";
			// The id is bound as an argument, so the SQL text stays fixed; the trailing comma in
			// the array literal adds no element.
			Object[] obj = new Object[] { id, };
			try {
				db.execSQL(sql, obj);
			} catch (Exception ex) {

			}
			res = 1;
		} catch (Exception e) {
			res = -1;
		} finally {
			if (db != null) {
				db.close();
			}

		}

		return res;
	}

	public long deleteSnapshotAll() {
		long res = -1;
		SQLiteDatabase db = null;

		try {
			db = sqlHelp.getWritableDatabase();

			try {
				// A null where clause and null arguments remove every row, but the table stays and
				// its autoincrement counter is kept, so new ids continue above the old highest
				// one.
				db.delete(TABLE, null, null);
			} catch (Exception ex) {

			}
			res = 1;
		} catch (Exception e) {
			res = -1;
		} finally {
			if (db != null) {
				db.close();
			}

		}

		return res;
	}

	public long insertSnapshot(SnapshotInfo info) {
		SQLiteDatabase dbr = null;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		// -1000 survives only when an exception stops the method before insert runs. -2 marks a
		// duplicate. Otherwise the value is the row id from insert, which Android gives as -1 when
		// the insert fails.
		long res = -1000;

		String sql = "select count(*) from " + TABLE
				+ " where  deviceUuidStr = ?  and pathStr= ?";

		try {
			dbr = sqlHelp.getReadableDatabase();
			cursor = dbr.rawQuery(sql, new String[] { String.valueOf(info.deviceUuid), String.valueOf(info.path) });
			// count(*) always yields exactly one row, so this loop runs once. For example, one
			// stored row with the same device id and path gives 1, and the method returns -2
			// without writing.
			while (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					cursor.close();
					dbr.close();
					return -2;// -2 表示重复
				}
			}

			// The writable handle is opened only after the duplicate check has passed.
			db = sqlHelp.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("deviceUuidStr", info.deviceUuid);
			cv.put("pathStr", info.path);
			cv.put("dataTimeStr", info.dateTime);
			cv.put("fileName", info.fileName);
			res = db.insert(TABLE, null, cv);
		} catch (Exception e) {
			Log.e("ttt", "插入截图Exception" + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (dbr != null) {
				dbr.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return res;
	}

	public List<SnapshotInfo> selectSnapshotAll() {
		List<SnapshotInfo> infos = new ArrayList<SnapshotInfo>();
		// Ordering by _id descending puts the latest inserts first: ids 1, 2 and 3 come back as 3,
		// 2, 1.
		String sql = " select _id, pathStr,dataTimeStr,deviceUuidStr, fileName   from "
				+ TABLE + "  order by _id    desc;";
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			db = sqlHelp.getReadableDatabase();
			cursor = db.rawQuery(sql, null);
			// If reading throws, the empty catch keeps the rows already added, and the method
			// returns that list, possibly empty; it never returns null.
			while (cursor.moveToNext()) {
				// Columns are looked up by name, so the select list order need not match the
				// constructor order (id, path, time, device, file name).
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				String path = cursor.getString(cursor.getColumnIndex("pathStr"));
				String dataTime = cursor.getString(cursor.getColumnIndex("dataTimeStr"));
				String deviceUuid = cursor.getString(cursor.getColumnIndex("deviceUuidStr"));
				String fileName = cursor.getString(cursor.getColumnIndex("fileName"));
				SnapshotInfo info = new SnapshotInfo(id, path, dataTime, deviceUuid,fileName);
				infos.add(info);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (db != null) {
				db.close();
			}
		}
		return infos;
	}

	public List<SnapshotInfo> selectSnapshotFormUUid(String uuid) {
		List<SnapshotInfo> infos = new ArrayList<SnapshotInfo>();
		String sql = " select _id, pathStr,dataTimeStr,deviceUuidStr , fileName from " + TABLE
				+ " where deviceUuidStr = ? order by _id    desc;";
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			db = sqlHelp.getReadableDatabase();
			// Only rows whose deviceUuidStr equals uuid exactly are returned, in the same
			// newest-first order.
			cursor = db.rawQuery(sql, new String[] { String.valueOf(uuid) });
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				String path = cursor.getString(cursor.getColumnIndex("pathStr"));
				String dataTime = cursor.getString(cursor.getColumnIndex("dataTimeStr"));
				String deviceUuid = cursor.getString(cursor.getColumnIndex("deviceUuidStr"));
				String fileName = cursor.getString(cursor.getColumnIndex("fileName"));
				SnapshotInfo info = new SnapshotInfo(id, path, dataTime, deviceUuid, fileName);
				infos.add(info);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return infos;
	}

}
