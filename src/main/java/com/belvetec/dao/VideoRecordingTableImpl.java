/*
 * Reads and writes video recording records in videoTable through one VideoRecordingTable helper,
 * in the same way as the snapshot accessor but with an extra imageFilePath column. Every call
 * opens its own handle and closes it in finally. insertVideo rejects a second row for the same
 * device id and path. The select methods turn rows into VideoInfo objects, newest id first.
 */
package com.belvetec.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belvetec.domain.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoRecordingTableImpl {

	VideoRecordingTable sqlHelp = null;
	final String TABLE = "videoTable";

	public VideoRecordingTableImpl(Context context) {
		sqlHelp = new VideoRecordingTable(context);
	}

	public long deleteVideoFromID(int id) {
		// The result is 1 once a writable database was opened, and -1 only if opening it threw.
		long res = -1;
		SQLiteDatabase db = null;

		try {
			db = sqlHelp.getWritableDatabase();

			String sql = "delete from videoTable  where _id=? ;";
			Object[] obj = new Object[] { id, };
			try {
				db.execSQL(sql, obj);
			} catch (Exception ex) {

			}
			res = 1;
		} catch (Exception e) {
			res = -1;
		} finally {
			if(db!=null){
				db.close();	
			}
		}

		return res;
	}

	public long deleteVideoAll() {
		long res = -1;
		SQLiteDatabase db = null;

		try {
			db = sqlHelp.getWritableDatabase();

			try {
				// All rows go, but the autoincrement counter remains, so later ids keep rising.
				db.delete(TABLE, null, null);
			} catch (Exception ex) {

			}
			res = 1;
		} catch (Exception e) {
			res = -1;
		} finally {
			if(db!=null){
				db.close();	
			}		
		}

		return res;
	}

	public long insertVideo(VideoInfo info) {
		SQLiteDatabase dbr = null;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		// A duplicate, an exception and a failed insert all end as -1, so a caller can tell only
		// success (a row id of at least 1) from no insert.
		long res = -1;

		String sql = "select count(*) from " + TABLE + " where  deviceUuidStr = ?  and pathStr = ?";

		try {
			
			dbr = sqlHelp.getReadableDatabase();
			cursor = dbr.rawQuery(sql, new String[] { String.valueOf(info.deviceUuid), String.valueOf(info.path) });
			// The count query returns a single row; for example, a count of 1 for this device id
			// and path returns -1 before any write.
			while (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					cursor.close();
					dbr.close();
					return -1;
				}
			}

			db = sqlHelp.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("deviceUuidStr", info.deviceUuid);
			cv.put("pathStr", info.path);
			// VideoInfo's dateTime is stored in the column dateStr, and the selects read it back
			// as the constructor's third argument.
			cv.put("dateStr", info.dateTime);
			cv.put("fileName", info.fileName);
			cv.put("imageFilePath", info.imageFilePath);
			res = db.insert(TABLE, null, cv);
			
		} catch (Exception e) {
			Log.e("ttt","插入视频Exception" + e.toString());
		} finally {
			if(cursor!=null){
				cursor.close();
			}
			if(dbr!=null){
				dbr.close();	
			}
			if(db!=null){
				db.close();	
			}
		}
		// This logs the final result, including -1 from a failed insert or an exception; a
		// duplicate returns earlier and is not logged here.
		Log.e("ttt","插入视频" + res);
		return res;
	}

	public List<VideoInfo> selectVideoAll() {
		List<VideoInfo> infos = new ArrayList<VideoInfo>();
		String sql = " select _id, pathStr,dateStr,deviceUuidStr ,fileName ,imageFilePath from " + TABLE + "  order by _id    desc;";
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			db = sqlHelp.getReadableDatabase();
			cursor = db.rawQuery(sql, null);
			while(cursor.moveToNext()){
				// Reading columns by name keeps this mapping correct even if the select list is
				// reordered.
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				String path = cursor.getString(cursor.getColumnIndex("pathStr"));
				String dataTime = cursor.getString(cursor.getColumnIndex("dateStr"));
				String deviceUuid = cursor.getString(cursor.getColumnIndex("deviceUuidStr"));
				String fileName = cursor.getString(cursor.getColumnIndex("fileName"));
				String imageFilePath = cursor.getString(cursor.getColumnIndex("imageFilePath"));
				
				
				VideoInfo info = new VideoInfo(id, path, dataTime, deviceUuid,fileName,imageFilePath);
				infos.add(info);
			}
		} catch (Exception e) {
		} finally {
			if(cursor!=null){
				cursor.close();
			}
			
			if(db!=null){
				db.close();	
			}
		}
		return infos;
	}
	
	
	public List<VideoInfo> selectVideoFormUUid(String uuid) {
		List<VideoInfo> infos = new ArrayList<VideoInfo>();
		String sql = " select _id, pathStr,dateStr,deviceUuidStr ,fileName ,imageFilePath from " + 
		TABLE + " where deviceUuidStr = ?  order by _id    desc;";
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			db = sqlHelp.getReadableDatabase();
			// Only rows with exactly this deviceUuidStr are returned, ordered newest first as in
			// selectVideoAll.
			cursor = db.rawQuery(sql, new String[] { String.valueOf(uuid) });
			while(cursor.moveToNext()){
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				String path = cursor.getString(cursor.getColumnIndex("pathStr"));
				String dataTime = cursor.getString(cursor.getColumnIndex("dateStr"));
				String deviceUuid = cursor.getString(cursor.getColumnIndex("deviceUuidStr"));
				String fileName = cursor.getString(cursor.getColumnIndex("fileName"));
				String imageFilePath = cursor.getString(cursor.getColumnIndex("imageFilePath"));
				
				VideoInfo info = new VideoInfo(id, path, dataTime, deviceUuid,fileName,imageFilePath);
				infos.add(info);
			}
		} catch (Exception e) {
		} finally {
			if(cursor!=null){
				cursor.close();
			}
			if(db!=null){
				db.close();	
			}
		}
		return infos;
	}
	
}
