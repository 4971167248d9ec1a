/*
 * Defines the SQLite database that stores downloaded advert records: one table with an
 * autoincrement _id key and a single text column named by CONTENT. DownDataManger opens it through
 * this helper.
 */
package com.dalrafen.scrollplayer.util.database.downadvert;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 
 * @ClassName: DownDataHelp
 * @Description:广告下载信息表
 */
public class DownDataHelp extends SQLiteOpenHelper {

	public final static String DOWN_ADVERT_TABLE = "down_advert_table";
	public static final String DB_NAME = "wpm_down_advert.db";
	public final static String _ID = "_id";// 主键
	public final static String CONTENT = "pno";// 信息数据

	private final static int DB_VERSION = 1;

	public DownDataHelp(Context context) {
		super(context, DB_NAME, null, DB_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table " + DOWN_ADVERT_TABLE + "(" + _ID
				+ " Integer primary key autoincrement," + CONTENT
				+ " text);";
		db.execSQL(sql);
	}

	/**
	 * Raising DB_VERSION above 1 routes here. The table is dropped and rebuilt empty, so every
	 * stored row is lost rather than migrated.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "DROP TABLE IF EXISTS " + DOWN_ADVERT_TABLE;
		db.execSQL(sql);
		onCreate(db);
	}
}
