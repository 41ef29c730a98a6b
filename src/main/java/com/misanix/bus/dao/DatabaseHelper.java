/*
 * Opens the SQLite file attendance_db through SQLiteOpenHelper and creates its four tables for the
 * DAO classes in this package. Building the helper does not open the file; the first
 * getWritableDatabase or getReadableDatabase call does, and runs onCreate.
 */
package com.misanix.bus.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 基础数据库
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "attendance_db";
    private static final int version = 1;
    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {         //create four tables
        db.execSQL("create table carduser(ID INTEGER PRIMARY KEY AUTOINCREMENT,CARDSIGNATURE TEXT, USERTYPE TEXT, USERNAME TEXT, RELATION TEXT, CLASSID TEXT, CLASSNAME INTEGER );");
        db.execSQL("create table records(ID INTEGER PRIMARY KEY AUTOINCREMENT,CARDSIGNATURE TEXT, DATE TEXT, LOCALPHOTO TEXT, CLOULDPHOTO TEXT, FLAG TEXT,INCAR TEXT );");
        db.execSQL("create table student(id integer primary key autoincrement,cardsignature text, date text,latitude text,longitude text,usertype text);");
        db.execSQL("create table location(id integer primary key autoincrement,latitude text, longitude text,time text,flag text);");

    }

    //update database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
