/*
 * Stores and reads GPS points in the location table. Each call opens the database from the
 * instance's own helper, runs one statement and closes it, keeping the connection in a static
 * field shared across instances.
 */
package com.misanix.bus.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.misanix.bus.bean.LocationBean;

import java.util.ArrayList;

public class MyLocationSql {
	private DatabaseHelper database;
	private static SQLiteDatabase db;
	private ArrayList<LocationBean> list;
	public MyLocationSql(Context context) {
		database=new DatabaseHelper(context);
	}
	public void insert_table(Double latitude,Double longitude,String flag){
		db=database.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("latitude",latitude);
		values.put("longitude",longitude);
		// Time is the current epoch milliseconds, stored in a text column and read back with
		// getLong; flag is stored but query_table does not read it.
		values.put("time",System.currentTimeMillis());
		values.put("flag",flag);
		db.insert("location",null, values);
		db.close();
	}

	public void delete_table(){
		db=database.getWritableDatabase();
		db.execSQL("delete from location;");
		db.close();
	}

	public  ArrayList<LocationBean> query_table(){
		// A new list per call, so a list returned earlier is not changed by later queries; an
		// empty table gives an empty list.
		list=new ArrayList<LocationBean>();
		LocationBean locationBean;
		db=database.getReadableDatabase();
		Cursor cursor=db.rawQuery("select * from location", null);
		if(cursor.getCount()!=0) {
			while (cursor.moveToNext()) {
				double latitude =cursor.getDouble( cursor.getColumnIndex("latitude") );
				double longitude =cursor.getDouble( cursor.getColumnIndex("longitude") );
				Long time =cursor.getLong( cursor.getColumnIndex("time") );
				locationBean = new LocationBean(latitude,longitude,time);
				list.add(locationBean);
			}
		}
		cursor.close();
		db.close();
		return list;
	}

	
}
