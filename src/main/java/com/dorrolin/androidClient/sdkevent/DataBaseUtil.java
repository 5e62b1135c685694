/*
 * Counts SDK events in tb_eventType through static helpers that share one SQLiteDatabase handle.
 * createSQLitDatabase must run after DBHelper.createDBHelper so that the helper exists, and every
 * query then goes through getSQLitDatabase. Each operation locks on DB_LOCK. Java monitors are
 * reentrant, so updateEventToDB can hold the lock while it calls selectEventByID and
 * insertEventWithID, which keeps the read-then-write step whole against other callers. Failures
 * are swallowed: reads report ERROR_CODE or null, and writes do nothing.
 */
package com.dorrolin.androidClient.sdkevent;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DataBaseUtil {
	
	//用锁一下数据库存储方法，快速点击的时候不会出现脏数据
	protected final static String DB_LOCK="db_lock";
	
	//方法抛异常的时候返回的错误码
	private final static int ERROR_CODE=-500;
	
	//***************************************************************************************************
	//**************************************************数据库操作************************************************
	//***************************************************************************************************
		
		//数据库操作句柄
		private static SQLiteDatabase db;
		
		//数据库辅助类
		protected static DBHelper dbHelper;
		
		
		//创建数据库
		public static void createSQLitDatabase(){
			
			
			// Opens only when no handle is held; after removeSQLitDatabase clears it, the next
			// call fetches the current helper again and reopens.
			if(db==null) {
				
				dbHelper = DBHelper.getDBHelper();			
				db = dbHelper.getReadableDatabase();
			}
			
	        
		}
		
		//删除数据库
		public static void removeSQLitDatabase(){
			
			
			
			if(db!=null) {				
				
				db=null;
			}
			
	        
		}
		
		//得到数据库
		protected static SQLiteDatabase getSQLitDatabase(){

			return db;
		}
		
		//判断数据库是否为空
		public static boolean dbIsNull(){

			if(getSQLitDatabase()==null){
				
				return true;
			}
			else{
				
				return false;
			}
		}
		
		//查看表中是否存在这个事件ID，如果有，就该这个ID所对应的事件次数++，没有就设为1，次数就是1；

		protected static void updateEventToDB(String typeID){
			
			
			synchronized(DB_LOCK){
				
				int result;
				
				try{
					// Example: for a new ID the lookup gives 0 and a row with count 1 is inserted,
					// while for an ID stored with 3 the UPDATE makes it 4. A failed lookup returns
					// ERROR_CODE and leaves the table untouched.
					result=selectEventByID(typeID);
					
					if(result!=ERROR_CODE){
						
						if(result==0){

							insertEventWithID(typeID,1);
						}
						else{
							

							String sql ="UPDATE tb_eventType SET et_amount = et_amount+1 WHERE et_id = ? ";  
							
						    getSQLitDatabase().execSQL(sql,new Object[]{typeID});  //执行sql句子，并向“？”那里赋值
						}
					}
				}
				catch(Exception e){	
					
				}
			}  		
		}
		
		//插入事件ID及其次数
		protected static void insertEventWithID(String typeID,int amount) {
			
			
			synchronized(DB_LOCK){
				
				try{
					String sql = "INSERT INTO tb_eventType(et_id,et_amount) values (?,?)";  
					
					
					getSQLitDatabase().execSQL(sql,new Object[]{typeID,amount});  //执行sql句子，并向“？”那里赋值
				}
				catch(Exception e){
					
				}
			}
	    }
		
		//选择表里总的事件数量
		protected static int selectEventAmount(){

			
			synchronized(DB_LOCK){
				
				int result=0;
				
				try{
					
					String sql ="SELECT COUNT(et_id) FROM tb_eventType";
					
				    Cursor c = getSQLitDatabase().rawQuery(sql,null);
				    
				    // COUNT returns a single row, so the loop reads it once; the value is the
				    // number of distinct event IDs, not the sum of their counts.
				    while (c.moveToNext()) {
				    	result = c.getInt(0); //取出数据
				    }
				    
				    c.close();
				}
				catch(Exception e){
					result=ERROR_CODE;
				}
				    
				return result;
			}
		}
		
		
		//查表，返回某个typeID的事件发生次数
		protected static int selectEventByID(String typeID){

			
			synchronized(DB_LOCK){
				
				// Stays 0 when the ID has no row, so callers cannot tell a missing ID from a
				// stored count of 0.
				int result=0;
				
				try{
					
					String sql ="SELECT et_amount FROM tb_eventType WHERE et_id = ? ";  
					
				    Cursor c = getSQLitDatabase().rawQuery (sql,new String[]{typeID});  //将？那里的值赋上
				    
				    while (c.moveToNext()) {//表里没有这个id时不会执行
				    	result= c.getInt(0); //取出数据				    	
				    }
				    
				    c.close();
				}
				catch(Exception e){
					result=ERROR_CODE;
				}					    
				    
				return result;
			}
		}
		
		
		//删除typeID所对应的事件次数
		protected static void deleteEventByID(String typeID){

			
			synchronized(DB_LOCK){
				
				try{
					
					String sql ="DELETE From tb_eventType WHERE et_id = ? ";  
					
					getSQLitDatabase().execSQL(sql,new Object[]{typeID});  
				}
				catch(Exception e){
					
				}
			}
		}
		
		//查阅所有的事件记录
		protected static List<EventType> selectAllRecord() {
			
			
			synchronized(DB_LOCK){
				
				List<EventType> result=null;
				
				try{
					
					// An empty table gives an empty list; null only means the query failed.
					result=new ArrayList<EventType>();
					
					String sql ="SELECT * FROM tb_eventType";	
				    
					Cursor c = getSQLitDatabase().rawQuery (sql,null);				    
				    
					String eventtypeId=null;
					
					int eventtypeAmount=0;
					
				    while (c.moveToNext()) {				    		
				    	
				    	// Column indexes follow the table order set in DBHelper.onCreate: et_id
				    	// first, et_amount second.
				    	eventtypeId=c.getString(0); //取出数据
				    	
				    	eventtypeAmount=c.getInt(1); //取出数据
				    	
			    		result.add(new EventType(eventtypeId,eventtypeAmount));
				    }
				    
				    c.close();
				}
				catch(Exception e){

					result=null;
				}				    
				    
				return result;
			}
		}
}
