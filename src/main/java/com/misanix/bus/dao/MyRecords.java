/*
 * Reads and writes the records table, one row per attendance entry with its card signature, date,
 * local and cloud photo paths, flag and INCAR value. Each method builds a new DatabaseHelper from
 * the stored context, opens the database, runs one statement and closes it, so instances keep no
 * open connection. The queries split rows by state: query_table_md5_null returns rows with no
 * cloud photo yet, update_table_cloudPhoto fills it, query_table_flag returns rows with a cloud
 * photo and flag 0, and update_table_flag changes the flag.
 */
package com.misanix.bus.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.misanix.bus.bean.CardUser;
import com.misanix.bus.bean.Records;

import java.util.ArrayList;
import java.util.List;

//数据表增、删、改、查
public class MyRecords {
	private Context   mContext;
	/**
	 * These static lists are reassigned to a fresh ArrayList on every query, so a returned list is
	 * not altered by later calls on any instance.
	 */
	private static ArrayList<Records> list;
	private static ArrayList<String> list_time;
	public MyRecords(Context context) {
		this.mContext = context;
	}
	
	//插入
	public   void insert_table(CardUser user, String  localPhoto ,String date, String cloudPhoto,Long flag,int inCar) {
		DatabaseHelper database=new DatabaseHelper(mContext);
		SQLiteDatabase db=database.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("CARDSIGNATURE", user.getCardSignature());
		values.put("DATE",date);
		values.put("LOCALPHOTO",localPhoto);
		values.put("CLOULDPHOTO",cloudPhoto);
		// flag and inCar go into TEXT columns; the query methods read them back with getLong and
		// getInt.
		values.put("FLAG",flag);
		values.put("INCAR",inCar);
		db.insert("records",null, values);
		db.close();
	}
	//删除
	public    void delete_table(  String  id) {
		DatabaseHelper database=new DatabaseHelper(mContext);
		SQLiteDatabase db=database.getWritableDatabase();
		// id is the ID column value as a string; if no row matches, nothing is deleted.
		db.delete("records", "ID=?", new String[]{ id });
		db.close();
	}
	//修改
	public    void update_table_cloudPhoto(   String  id,String  cloudPhoto) {
		DatabaseHelper database=new DatabaseHelper(mContext);
		SQLiteDatabase db=database.getWritableDatabase(); //获取操作数据库的实例
		ContentValues values = new ContentValues();
		values.put("CLOULDPHOTO",cloudPhoto);
		// Updates only CLOULDPHOTO of the given ID; a non-null cloudPhoto takes the row out of
		// query_table_md5_null results.
		db.update("records", values, "ID=?" ,new String[]{ id } );
		db.close();
	}
	//修改flag
	public    void update_table_flag(   String  id,Long  flag) {
		DatabaseHelper database=new DatabaseHelper(mContext);
		SQLiteDatabase db=database.getWritableDatabase(); //获取操作数据库的实例
		ContentValues values = new ContentValues();
		values.put("FLAG",flag);
		db.update("records", values, "ID=?" ,new String[]{ id } );
		db.close();
	}
	//查询一条数据
	public Records  query_table(   String  ids) {
		DatabaseHelper database=new DatabaseHelper(mContext);
		int id =0;
		String cardSignature="";
		String date= "";
		String localPhoto= "";
		// Default result when no row has this ID, so callers get an empty Records with id 0 rather
		// than null; ID is the primary key, so at most one row replaces it.
		Records record = new Records();
		SQLiteDatabase db=database.getReadableDatabase();
		Cursor cursor=db.rawQuery("select *  from records where ID =? ", new String[]{ids});
		if(cursor.getCount()!=0) {
			while (cursor.moveToNext()) {
				 id =cursor.getInt( cursor.getColumnIndex("ID") );
				 cardSignature =cursor.getString( cursor.getColumnIndex("CARDSIGNATURE") );
				 date =cursor.getString( cursor.getColumnIndex("DATE") );
				 localPhoto =cursor.getString( cursor.getColumnIndex("LOCALPHOTO") );
				String cloudPhoto =cursor.getString( cursor.getColumnIndex("CLOULDPHOTO") );

				Long  flag =cursor.getLong( cursor.getColumnIndex("FLAG") );
				int inCar =cursor.getInt( cursor.getColumnIndex("INCAR") );
				record = new Records(id,cardSignature,date,localPhoto,cloudPhoto,flag,inCar);
			}
		}
		cursor.close();
		db.close();
		return record;
	}
	//通过flag
	public  ArrayList<Records> query_table_flag() {
		DatabaseHelper database=new DatabaseHelper(mContext);
		Records record;
		list=new ArrayList<Records>();
		SQLiteDatabase db=database.getReadableDatabase();
		// Selects rows whose FLAG is 0 and whose CLOULDPHOTO is set, that is, those that already
		// have a cloud photo.
		Cursor cursor=db.rawQuery("select *  from records where FLAG = 0 and CLOULDPHOTO is not null", null);
		if(cursor.getCount()!=0) {
			while (cursor.moveToNext()) {
				int id =cursor.getInt( cursor.getColumnIndex("ID") );
				String cardSignature =cursor.getString( cursor.getColumnIndex("CARDSIGNATURE") );
				String  date =cursor.getString( cursor.getColumnIndex("DATE") );
				String localPhoto =cursor.getString( cursor.getColumnIndex("LOCALPHOTO") );
				String cloudPhoto =cursor.getString( cursor.getColumnIndex("CLOULDPHOTO") );
				Long  flag =cursor.getLong( cursor.getColumnIndex("FLAG") );
				int inCar =cursor.getInt( cursor.getColumnIndex("INCAR") );
				record = new Records(id,cardSignature,date,localPhoto,cloudPhoto,flag,inCar);
				list.add(record);
			}
		}
		cursor.close();
		db.close();
		return list;
	}

	//通过md5 为空
	public  ArrayList<Records> query_table_md5_null() {
		DatabaseHelper database=new DatabaseHelper(mContext);
		Records record;
		list=new ArrayList<Records>();
		SQLiteDatabase db=database.getReadableDatabase();
		// Selects rows with no cloud photo path yet, whatever their flag.
		Cursor cursor=db.rawQuery("select *  from records where CLOULDPHOTO is null ", null);
		if(cursor.getCount()!=0) {
			while (cursor.moveToNext()) {
				int id =cursor.getInt( cursor.getColumnIndex("ID") );
				String cardSignature =cursor.getString( cursor.getColumnIndex("CARDSIGNATURE") );
				String  date =cursor.getString( cursor.getColumnIndex("DATE") );
				String localPhoto =cursor.getString( cursor.getColumnIndex("LOCALPHOTO") );
				String cloudPhoto =cursor.getString( cursor.getColumnIndex("CLOULDPHOTO") );
				Long  flag =cursor.getLong( cursor.getColumnIndex("FLAG") );
				int inCar =cursor.getInt( cursor.getColumnIndex("INCAR") );
				record = new Records(id,cardSignature,date,localPhoto,cloudPhoto,flag,inCar);
				list.add(record);
			}
		}
		cursor.close();
		db.close();
		return list;
	}
	

	//查询某卡的考勤记录时间
	public List<String> query_table_isqiandao(String cardSignature) {
		DatabaseHelper database = new DatabaseHelper(mContext);
		SQLiteDatabase db = database.getReadableDatabase();
		list_time = new ArrayList<String>();
		// Returns only the DATE strings of every record for this card, as stored; an unknown card
		// gives an empty list.
		Cursor cursor=db.rawQuery("select DATE  from records where CARDSIGNATURE =? ", new String[]{cardSignature});
		if(cursor.getCount()!=0) {
			while (cursor.moveToNext()) {
				String date =cursor.getString( cursor.getColumnIndex("DATE") );
				list_time.add(date);
			}
		}
		cursor.close();
		db.close();
		return list_time;
	}
	/**
	 * Returns the largest ID in records, not a row count: with IDs 1 to 9 inserted and rows 1 to 4
	 * deleted, five rows remain but it returns 9. The aggregate yields one row, so the loop reads
	 * once.
	 */
	public  int  query_table(){
		DatabaseHelper database = new DatabaseHelper(mContext);
		SQLiteDatabase db=database.getReadableDatabase();
		int count = 0;
		Cursor cursor =db.rawQuery("select max(id) from records;", null);
		if(cursor.getCount()!=0){
			while(cursor.moveToNext()){
				count=cursor.getInt(0);
			}
		}
		cursor.close();
		db.close();
		return count;
	}
}
