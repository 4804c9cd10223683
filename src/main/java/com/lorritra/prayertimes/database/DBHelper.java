/*
 * Stores computed prayer times in a SQLite table with one TEXT column per time, in the order Fajr,
 * Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha. saveTimes adds a new row on each call rather than
 * updating an existing one, and getTimes reads one row back. Both open the database themselves and
 * close it before returning.
 */
package com.lorritra.prayertimes.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * These serve both as column names in the create statement and as keys when writing and
	 * reading rows.
	 */
	public static final String Fajr = "Fajr";
	public static final String Sunrise = "Sunrise";
	public static final String Dhuhr = "Dhuhr";
	public static final String Asr = "Asr";
	public static final String Sunset = "Sunset";
	public static final String Maghrib = "Maghrib";
	public static final String Isha = "Isha";

    private static final String DATABASE_NAME = "praytimes";
    private static final int DATABASE_VERSION = 1;
 // Table Names
    private static final String PRAY_TIMES_TABLE = "prays";
    
    
    // Table Create Statements
    private static final String CREATE_TABLE_PRAY_TIMES = "CREATE TABLE "+PRAY_TIMES_TABLE+"( "
            + "pray_id INTEGER PRIMARY KEY,"
    		+ Fajr+" TEXT,"
            + Sunrise+" TEXT,"
            + Dhuhr+" TEXT,"
            + Asr+" TEXT,"
            + Sunset+" TEXT,"
            + Maghrib+" TEXT,"
            + Isha+" TEXT"
            + ")";
    
    
    
    
    /**
     * Set by onCreate and by each save or read, and closed again by saveTimes and getTimes.
     */
    private SQLiteDatabase database;
	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		database=db;
		database.execSQL(CREATE_TABLE_PRAY_TIMES);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table, discarding all saved times, and then recreates it.
		db.execSQL("DROP TABLE IF EXISTS "+PRAY_TIMES_TABLE);
        onCreate(db);
		
	}
	//add new times 
	public void saveTimes(ArrayList<String> prayerTimes){
		database = getWritableDatabase();
		ContentValues contentValues=new ContentValues();
		
		// Expects at least seven entries in column order; a shorter list throws
		// IndexOutOfBoundsException before anything is written.
		contentValues.put(Fajr, prayerTimes.get(0));
		contentValues.put(Sunrise, prayerTimes.get(1));
		contentValues.put(Dhuhr, prayerTimes.get(2));
		contentValues.put(Asr, prayerTimes.get(3));
		contentValues.put(Sunset, prayerTimes.get(4));
		contentValues.put(Maghrib, prayerTimes.get(5));
		contentValues.put(Isha, prayerTimes.get(6));
		
		// pray_id is left out, so SQLite assigns the new row its ID.
		database.insert(PRAY_TIMES_TABLE, null, contentValues);
		database.close();
	}
	
	
	/**
	 * Reads only the last row the query returns, the latest saved; with no rows the list is empty
	 * rather than null.
	 */
	public ArrayList<String> getTimes(){
		
		ArrayList<String> prayerTimes=new ArrayList<String>();
		database = getReadableDatabase();
		Cursor cursor = database.rawQuery("Select * from "+PRAY_TIMES_TABLE, null);
		if(cursor.moveToLast()){
			prayerTimes.add(cursor.getString(cursor.getColumnIndex(Fajr)));
			prayerTimes.add(cursor.getString(cursor.getColumnIndex(Sunrise)));
			prayerTimes.add(cursor.getString(cursor.getColumnIndex(Dhuhr)));
			prayerTimes.add(cursor.getString(cursor.getColumnIndex(Asr)));
			prayerTimes.add(cursor.getString(cursor.getColumnIndex(Sunset)));
			prayerTimes.add(cursor.getString(cursor.getColumnIndex(Maghrib)));
			prayerTimes.add(cursor.getString(cursor.getColumnIndex(Isha)));
		}
		cursor.close();
		database.close();
		return prayerTimes;
		
	}
	
	
	
	
}
