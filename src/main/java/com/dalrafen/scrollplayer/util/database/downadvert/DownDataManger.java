/*
 * Wraps the download table with three calls: insert a text row, read all rows, and delete one row
 * by id. Each call opens the database from the shared helper, runs one statement and closes it
 * before returning, so no connection stays open between calls. The database field only holds the
 * handle for the current call so that close can reach it.
 */
package com.dalrafen.scrollplayer.util.database.downadvert;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.dalrafen.scrollplayer.Application;

/**
 * 下载文件数据库管理
 * 
 * @ClassName: DownDataManger
 */
public class DownDataManger {
	private SQLiteDatabase database;

	private DownDataHelp dataHelp = new DownDataHelp(Application.getInstance());

	/**
	 * 
	 * @Title: insertDownInfo @Description: 插入数据信息 @param
	 *         content @return long
	 */
	public long insertDownInfo(String content) {
		ContentValues values;
		values = new ContentValues();
		values.put(DownDataHelp.CONTENT, content);
		database = dataHelp.getWritableDatabase();
		// insert returns the new row id, or -1 when the insert fails; that id is the value
		// deleteDown takes to remove the row.
		long id = database.insert(DownDataHelp.DOWN_ADVERT_TABLE, null, values);
		close();
		return id;
	}

	/**
	 * 
	 * @Title: getDownInfo
	 * @Description: 获取数据库存储的所有数据信息
	 * @return SparseArray<String>
	 */
	public SparseArray<String> getDownInfo() {
		database = dataHelp.getReadableDatabase();
		SparseArray<String> strings = new SparseArray<String>();
		String sql = "select * from " + DownDataHelp.DOWN_ADVERT_TABLE;
		Cursor cursor = database.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			int id = cursor.getInt(cursor.getColumnIndex(DownDataHelp._ID));
			String content = cursor.getString(cursor
					.getColumnIndex(DownDataHelp.CONTENT));
			// Rows are keyed by their _id, so an empty table yields an empty array, never null.
			strings.put(id, content);
		}
		cursor.close();
		close();
		return strings;
	}

	/**
	 * 
	 * @Title: deleteDown @Description: 删除广告内容 @param
	 *         id @return void
	 */
	public void deleteDown(int id) {
		database = dataHelp.getWritableDatabase();
		database.delete(DownDataHelp.DOWN_ADVERT_TABLE, DownDataHelp._ID + "="
				+ id, null);
		close();
	}

	/**
	 * 
	 * @Title: close @Description: 关闭数据库 @return void
	 */
	private void close() {
		if (database != null && database.isOpen()) {
			database.close();
		}
	}

}
