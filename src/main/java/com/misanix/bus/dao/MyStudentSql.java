/*
 * Reads and writes the student table, rows of card signature, date, latitude, longitude and user
 * type. Each instance has its own helper, but the connection and both result lists are static and
 * shared by all instances. query_table(String) refills one shared list in place, so a list it
 * returned earlier changes on the next such call; callers that keep results must copy them.
 */
package com.misanix.bus.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.misanix.bus.bean.CardUser;
import com.misanix.bus.bean.StudentNum;

import java.util.ArrayList;
import java.util.List;

public class MyStudentSql {
	private static ArrayList<StudentNum> list_student ;
	private DatabaseHelper database;
	private static SQLiteDatabase db;
	private static ArrayList<String> list_time;
	
	public MyStudentSql(Context context) {
		// Each construction swaps in a new shared list, leaving lists already handed out as they
		// were.
		list_student = new ArrayList<StudentNum>();
		database=new DatabaseHelper(context);
	}

	public  void insert_table(CardUser user,String date,double latitude,double longitude,int usertype) {
		db =database.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("cardsignature", user.getCardSignature());
		values.put("date", date);
		values.put("latitude", latitude);
		values.put("longitude", longitude);
		values.put("usertype", usertype);
		db.insert("student", null, values);
		db.close();
	}
	
	public    void delete_table(String  cardSignature) {
		db =database.getWritableDatabase();
		// Deletes every row for this card signature, not just one.
		db.delete("student", "cardsignature=?", new String[]{ cardSignature });
		db.close();
	}
	
	public    void delete_table() {
		db =database.getWritableDatabase();
		db.execSQL("delete from student;");
		db.close();
	}
	

	public List<StudentNum > query_table(String cardSignature) {
		if (list_student!=null) {
			list_student.clear();
		}
		db =database.getReadableDatabase();
		StudentNum studentNum;
		Cursor cursor=db.rawQuery("select *  from student where cardsignature = ? ", new String[]{cardSignature});      
		if(cursor.getCount()!=0) {
			while (cursor.moveToNext()) {
				String cardSignature1 =cursor.getString( cursor.getColumnIndex("cardsignature") );
				String date =cursor.getString(  cursor.getColumnIndex("date") );
				double latitude =cursor.getDouble ( cursor.getColumnIndex("latitude") );
				double longitude =cursor.getDouble( cursor.getColumnIndex("longitude") );
				int userType =cursor.getInt( cursor.getColumnIndex("usertype") );
				studentNum =new StudentNum(cardSignature1,date,latitude,longitude,userType);
				list_student.add(studentNum);
			}
		}
		cursor.close();
		db.close();
		return list_student;
	}
	
	//return  has  number
	public  int  query_table(){
		db =database.getReadableDatabase();
		int count = 0;
		// Counts rows with usertype 0 only; count(*) always yields one row, so count is that
		// number, or 0 for none.
		Cursor cursor =db.rawQuery("select count(*)  from student where usertype = 0", null);
		if(cursor.getCount()!=0){
			while(cursor.moveToNext()){
				count=cursor.getInt(0);
			}
		}
		cursor.close();
		db.close();
		return count;
	}
	
	
	
	public List<String> query_table_isqiandao(String CARDSIGNATURE) {
		db = database.getReadableDatabase();

		// Unlike query_table(String), this makes a new list on each call, so earlier results stay
		// unchanged.
		list_time = new ArrayList<String>();
		Cursor cursor=db.rawQuery("select date  from student where cardsignature =? ", new String[]{CARDSIGNATURE});
		if(cursor.getCount()!=0) {
			while (cursor.moveToNext()) {
				String date =cursor.getString( cursor.getColumnIndex("date") );
				list_time.add(date);
			}
		}
		cursor.close();
		db.close();
		return list_time;
	}
}
