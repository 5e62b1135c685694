/*
 * Keeps one process-wide SQLiteOpenHelper for the event-count database and creates its only table,
 * tb_eventType, which holds one count per event ID. DataBaseUtil gets the helper through
 * getDBHelper, so createDBHelper must run first.
 */
package com.dorrolin.androidClient.sdkevent;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	
	private static String DATABASENAME = "LedoSdkEvent";  //数据库命名
	private static int DATABASEVERSION = 1;  //数据库版本

	private static DBHelper dbHelper;  //辅助类
	
	private DBHelper(Context ctx) {  
        super(ctx, DATABASENAME, null,DATABASEVERSION);
    }  
	
	//创建辅助类
	public static DBHelper createDBHelper(Context context){
		// Lazy singleton: only the context from the first call is used, and later contexts are
		// ignored until removeDBHelper clears the reference.
		if(dbHelper==null){

			dbHelper = new DBHelper(context);
		}		
		return dbHelper;
	}
	
	protected static void removeDBHelper(){
		if(dbHelper!=null){

			dbHelper=null;
		}
	}
	
	
	//得到辅助类，目的是得到可写/读数据库
	protected static DBHelper getDBHelper(){		
		return dbHelper;		
	}
	
	//当数据库创建时，设置记录事件类型的表
	public void onCreate(SQLiteDatabase db) {  
		
        // et_id is the primary key, so each event ID has at most one row; the read-then-increment
        // step in DataBaseUtil relies on this.
        String sql = "create table tb_eventType(et_id varchar(20) primary key not null,et_amount interger not null)";   
        db.execSQL(sql);  
    }  
  
    //不做升级处理
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {  
    }
}
