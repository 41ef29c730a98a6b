/*
 * Manages the carduser table: persistentCardUser swaps the whole table for a given list,
 * insert_table adds one user and returns it as read back, delete_table empties it and
 * queryByCardSignature finds one. Each method opens the database from the shared helper into the
 * static db field and closes it before returning, so insert_table can call queryByCardSignature
 * after its own close.
 */
package com.misanix.bus.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.misanix.bus.bean.CardUser;
import com.misanix.bus.bean.CheckCardRespond;
import com.misanix.bus.bean.PullCardListBean;

import java.util.List;

/**
 * Singleton that holds the helper made from the first getInstance call's context. Later calls
 * ignore their context.
 */
public class MyCardUserUtil {
    private static MyCardUserUtil cardUserUtil;
    private static SQLiteDatabase db;
    private static DatabaseHelper database;
    public static MyCardUserUtil getInstance(Context context) {

        if (cardUserUtil == null) {
            cardUserUtil = new MyCardUserUtil();
            // Built only once, from the first caller's context; getInstance must run before any
            // other method, since database is null until then.
            database = new DatabaseHelper(context);
        }
        return cardUserUtil;
    }

    //upData DB
    public void persistentCardUser(List<PullCardListBean.AttendanceCard> lists) {
        // Exceptions are swallowed, and the caller is not told. The delete and the inserts are one
        // transaction, so a failed insert or a null list leaves carduser as it was.
        try {
            db = database.getWritableDatabase();
            db.beginTransaction();
            db.execSQL("delete from carduser;");
            for (int i = 0; i < lists.size(); i++) {
                PullCardListBean.AttendanceCard user = lists.get(i);
                ContentValues values = new ContentValues();
                // IDs are reassigned from 1 in list order, so a list of three gets IDs 1, 2 and 3
                // whatever rows existed before.
                values.put("ID", (long)(i+1));
                values.put("CARDSIGNATURE", user.getCardSignature());
                values.put("USERTYPE", user.getUserType());
                values.put("USERNAME", user.getUserName());
                values.put("RELATION", user.getRelation());
                // A null class id leaves CLASSID out, so that row stores NULL there.
                if (user.getClassId()!=null) {
                    values.put("CLASSID", user.getClassId());
                }
                values.put("CLASSNAME", user.getClassName());
                db.insertOrThrow("carduser", null, values);
            }
            db.setTransactionSuccessful();
        }catch(Exception e){
        }finally {
            // Ends the transaction, which rolls back unless setTransactionSuccessful ran, then
            // closes the connection.
            if (db != null && db.isOpen()) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
        }
    }

    //Add user and return
    public CardUser insert_table(CheckCardRespond  respond) {
        try {
            db = database.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("CARDSIGNATURE", respond.getCardSignature());
            values.put("USERTYPE", respond.getUserType());
            values.put("USERNAME", respond.getUserName());
            values.put("RELATION", respond.getRelation());
            values.put("CLASSID", respond.getClassId());
            values.put("CLASSNAME", respond.getClassName());
            // insert returns -1 on failure instead of throwing; ID comes from AUTOINCREMENT here.
            long  back = db.insert("carduser", null, values);
            db.close();
            // Reads the user back by signature; CARDSIGNATURE is not unique, so the result is
            // whichever matching row the query yields first.
            if (back!=-1) {
                return queryByCardSignature(respond.getCardSignature());
            }

        }catch(Exception e){
        }
        return null;
    }

    public void delete_table(Context context) {
        try {
            db = database.getWritableDatabase();
            db.execSQL("delete from carduser;");
            db.close();
        }catch(Exception e){
        }
    }

    public  CardUser queryByCardSignature(String cardSignature) {
        CardUser user= null;
        try {
            db = database.getReadableDatabase();
            // Only the first matching row is used: the loop breaks after one CardUser, and no
            // match leaves user null.
            Cursor cursor = db.rawQuery("select *  from carduser where CARDSIGNATURE =? ", new String[]{cardSignature});
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    Long id = cursor.getLong(cursor.getColumnIndex("ID"));
                    int userType = cursor.getInt(cursor.getColumnIndex("USERTYPE"));
                    String userName = cursor.getString(cursor.getColumnIndex("USERNAME"));
                    String relation = cursor.getString(cursor.getColumnIndex("RELATION"));
                    Long classId = cursor.getLong(cursor.getColumnIndex("CLASSID"));
                    String className = cursor.getString(cursor.getColumnIndex("CLASSNAME"));
                    user = new CardUser(id,cardSignature,userType,userName,relation,classId,className);
                    break;
                }
            }else{
                user =null;
            }
            cursor.close();
            db.close();
        }catch(Exception e){
            e.printStackTrace();
            user =null;
        }
        return user;
    }
}
