/*
 * Stores scheduled adverts in a local SQLite table and maps rows to and from TaskParamDatas. The
 * inner SQLiteOpenHelper creates the table on first open. Each public method fetches a handle from
 * the helper into the shared database field and works on it, and close() shuts the handle left
 * there. Callers such as the alarm receiver and the alarm setup create a manager, make one or two
 * calls, then close it.
 */
package com.dalrafen.advert;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalrafen.Data.TaskParamDatas;
import com.dalrafen.scrollplayer.Application;
import com.dalrafen.scrollplayer.Log;

import java.util.ArrayList;

public class AdvertManager {
	/**
	 * Reassigned by every query or write method; close() acts only on whichever handle was stored
	 * last.
	 */
	private SQLiteDatabase database;
	/**
	 * Built when the manager is constructed, using the application-wide context.
	 */
	private AdvertDataHelp dataHelp=new AdvertDataHelp(Application.getInstance());
	public AdvertManager(){
	}
	private class AdvertDataHelp extends SQLiteOpenHelper {
		public static final String DBNAME = "wpm_yolanda.db";
		private static final int DBVERSION = 1;
		public static final String ADVERT_TABLE = "advert";
		public static final String _ID = "_id";
		public static final String TYPE = "type";
		public static final String TEXTVALUE = "textValue";
		public static final String PNO = "pno";
		public static final String TITLE = "title";
		public static final String ISADVERT = "isAdvert";
		public static final String STARTTIME = "startTime";
		public static final String TIMESPAN = "timespan";
		public static final String INTERVAL = "interval";

		public AdvertDataHelp(Context context) {
			super(context, AdvertDataHelp.DBNAME, null, AdvertDataHelp.DBVERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Called by SQLiteOpenHelper only when the database is first created; isAdvert is an
			// int flag, while timespan and interval are text columns.
			StringBuffer sb = new StringBuffer("create table ");
			sb.append(AdvertDataHelp.ADVERT_TABLE);
			sb.append("(").append(AdvertDataHelp._ID).append(" Integer primary key autoincrement,");
			sb.append(AdvertDataHelp.TYPE).append(" text,");
			sb.append(AdvertDataHelp.TEXTVALUE).append(" text,");
			sb.append(AdvertDataHelp.PNO).append(" text,");
			sb.append(AdvertDataHelp.TITLE).append(" text,");
			sb.append(AdvertDataHelp.ISADVERT).append(" int,");
			sb.append(AdvertDataHelp.STARTTIME).append(" text,");
			sb.append(AdvertDataHelp.TIMESPAN).append(" text,");
			sb.append(AdvertDataHelp.INTERVAL).append(" text").append(");");
			Log.i("创建广告表：" + sb.toString());
			db.execSQL(sb.toString());
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
	/**
	 * 插入一条数据 
	 * @param paramDatas
	 */
	public long addAdvert(TaskParamDatas paramDatas){
		// Copies the task's fields into a new row; any id on paramDatas is ignored because _id is
		// autoincremented, and the new row id, or -1 on failure, is returned.
		String type=paramDatas.getType();
		String textValue=paramDatas.getValue();
		String pno=paramDatas.getPno();
		String title=paramDatas.getTitle();
		boolean isAdvert=paramDatas.isAdvert();
		String startTime=paramDatas.getStarttime();
		long timespan=paramDatas.getTimespan();
		long interval=paramDatas.getInterval();
		
		database=dataHelp.getWritableDatabase();
		ContentValues values = new ContentValues(); 
		values.put(AdvertDataHelp.TYPE, type);     
		values.put(AdvertDataHelp.TEXTVALUE, textValue); 
		values.put(AdvertDataHelp.PNO, pno); 
		values.put(AdvertDataHelp.TITLE, title); 
		// The flag is stored inverted: an advert is saved as 0 and a non-advert as 1; both readers
		// below flip it back.
		values.put(AdvertDataHelp.ISADVERT, (!isAdvert ? 1 : 0)); 
		values.put(AdvertDataHelp.STARTTIME, startTime); 
		// These longs go into text columns; the readers parse them back with Long.parseLong.
		values.put(AdvertDataHelp.TIMESPAN,timespan ); 
		values.put(AdvertDataHelp.INTERVAL,interval ); 
		long id=database.insert(AdvertDataHelp.ADVERT_TABLE, null, values);
		return id;
		
	}
	
	/**
	 * 根据id查询数据库
	 * @param id
	 * @return
	 */
	public TaskParamDatas getOneAdvert(long id){		
		// Returns null when no row has this id; unlike getAllAdvert, the returned object's id is
		// not set.
		database = dataHelp.getReadableDatabase();
		TaskParamDatas paramDatas=null;
		Cursor cursor=database.rawQuery("select * from advert where _id=?",new String[]{String.valueOf(id)});
		if (cursor.moveToFirst()) {
			paramDatas=new TaskParamDatas();
			
			String type=cursor.getString(cursor.getColumnIndex(AdvertDataHelp.TYPE));
			String value=cursor.getString(cursor.getColumnIndex(AdvertDataHelp.TEXTVALUE));
			String pno=cursor.getString(cursor.getColumnIndex(AdvertDataHelp.PNO));
			String title=cursor.getString(cursor.getColumnIndex(AdvertDataHelp.TITLE));
			// A 0 in the column means advert, matching the inverted write in addAdvert.
			boolean isAdvert=cursor.getInt(cursor.getColumnIndex(AdvertDataHelp.ISADVERT)) != 0 ? false : true;
			String starttime=cursor.getString(cursor.getColumnIndex(AdvertDataHelp.STARTTIME));
			// A null or non-numeric stored value makes parseLong throw NumberFormatException.
			long timespan=Long.parseLong(cursor.getString(cursor.getColumnIndex(AdvertDataHelp.TIMESPAN)));
			long interval=Long.parseLong(cursor.getString(cursor.getColumnIndex(AdvertDataHelp.INTERVAL)));
			
			paramDatas.setType(type);
			paramDatas.setValue(value);
			paramDatas.setPno(pno);
			paramDatas.setTitle(title);
			paramDatas.setAdvert(isAdvert);
			paramDatas.setStarttime(starttime);
			paramDatas.setTimespan(timespan);
			paramDatas.setInterval(interval);
			
		}
		cursor.close();
		return paramDatas;
	}
	
	/**
	 *显示所有广告
	 */
	public ArrayList<TaskParamDatas> getAllAdvert(){
		database = dataHelp.getReadableDatabase();
		
		ArrayList<TaskParamDatas> datas=new ArrayList<TaskParamDatas>();
		// Reads all rows with no filter; an empty table yields an empty list, never null.
		Cursor cursor=database.query(AdvertDataHelp.ADVERT_TABLE,null,null, null, null,null,null);
		while(cursor.moveToNext()){
			TaskParamDatas paramDatas=new TaskParamDatas();
			// The row id is read as an int and widened to long.
			long id=cursor.getInt(cursor.getColumnIndex(AdvertDataHelp._ID));
			String type=cursor.getString(cursor.getColumnIndex(AdvertDataHelp.TYPE));
			String value=cursor.getString(cursor.getColumnIndex(AdvertDataHelp.TEXTVALUE));
			String pno=cursor.getString(cursor.getColumnIndex(AdvertDataHelp.PNO));
			String title=cursor.getString(cursor.getColumnIndex(AdvertDataHelp.TITLE));
			boolean isAdvert=cursor.getInt(cursor.getColumnIndex(AdvertDataHelp.ISADVERT)) == 0 ? true : false;
			String starttime=cursor.getString(cursor.getColumnIndex(AdvertDataHelp.STARTTIME));
			long timespan=Long.parseLong(cursor.getString(cursor.getColumnIndex(AdvertDataHelp.TIMESPAN)));
			long interval=Long.parseLong(cursor.getString(cursor.getColumnIndex(AdvertDataHelp.INTERVAL)));
			
			paramDatas.setId(id);
			paramDatas.setType(type);
			paramDatas.setValue(value);
			paramDatas.setPno(pno);
			paramDatas.setTitle(title);
			paramDatas.setAdvert(isAdvert);
			paramDatas.setStarttime(starttime);
			paramDatas.setTimespan(timespan);
			paramDatas.setInterval(interval);
			datas.add(paramDatas);
		}
		cursor.close();
		return datas;
	}
	
	/**
	 * 删除一条广告
	 * @param id 数据的id
	 * @return
	 */
	public boolean deleteAdvert(long id){
		database = dataHelp.getWritableDatabase();
		// The id is a long, so concatenating it gives a plain numeric literal; the method returns
		// true when at least one row was removed.
		int row=database.delete(AdvertDataHelp.ADVERT_TABLE,AdvertDataHelp._ID + "=" +id,null);
		return row > 0 ? true : false;
	}
	
	public void deleteAllAdvert(){
		database = dataHelp.getWritableDatabase();
		// The where clause "1" matches every row, emptying the table while keeping the table
		// itself.
		database.delete(AdvertDataHelp.ADVERT_TABLE,"1",null);
	}
	
	/**
	 *关闭数据库 
	 */
	public void close(){
		// Does nothing when no handle was fetched or it is already closed; clearing the field lets
		// a later call reopen the database through the helper.
		if(database!=null&&database.isOpen()){
			Log.e("数据库已关闭");
			database.close();
			database=null;
		}
	}
}
