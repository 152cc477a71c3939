/*
 * Opens or creates video_tb.db at version 1 and defines videoTable, which stores a device id, a
 * path, a date string, a file name and an image file path for each recording.
 */
package com.belvetec.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class VideoRecordingTable extends SQLiteOpenHelper {

	public VideoRecordingTable(Context context) {
		super(context, "video_tb.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		try{
		String createTb = "CREATE TABLE IF NOT EXISTS videoTable(_id integer  primary key autoincrement , deviceUuidStr text , pathStr text , dateStr text , fileName text ,imageFilePath text) ;";
		db.execSQL(createTb);	
		Log.e("ttt","CREATE videoTable Success");
		}
		catch(Exception ex){
			Log.e("ttt","CREATE videoTable TABLE Exception  " + ex.toString());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		try{
		// As in onCreate, a failure is logged under tag ttt and not rethrown. The drop erases all
		// stored recordings before onCreate rebuilds the table.
		String sql = "drop table if exists  videoTable"; 
		db.execSQL(sql); 
		onCreate(db);
		}
		catch(Exception ex){
			Log.e("ttt","onUpgrade videoTable TABLE Exception  " + ex.toString());
		}
	}

}
