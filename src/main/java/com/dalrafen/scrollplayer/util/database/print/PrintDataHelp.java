/*
 * Defines the SQLite database for paperless print records. It holds one table whose autoincrement
 * _id key is followed by the URL and image path as text, and the type, cost, amount and time span
 * as integers. PrintDataManager reads and writes the table through these column constants.
 */
package com.dalrafen.scrollplayer.util.database.print;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/***
 * 
 * @ClassName: PrintDataHelp
 * @Description: 无纸打印本地数据库存储
 */
public class PrintDataHelp extends SQLiteOpenHelper {

	public final static String PRINT_TABLE = "print_table";
	public final static String PRINT_URL = "print_url";
	public final static String PRINT_TYPE = "print_type";
	public final static String PRINT_COST = "print_cost";
	public final static String PRINT_AMOUNT = "print_amount";
	public final static String PRINT_TIMESPAN = "print_timespan";
	public final static String PRINT_IMG_PATH = "print_img_path";

	public static final String DB_NAME = "wpm_print.db";
	public final static String _ID = "_id";// 主键

	private final static int DB_VERSION = 1;

	public PrintDataHelp(Context context) {
		super(context, DB_NAME, null, DB_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table " + PRINT_TABLE + "(" + _ID
				+ " Integer primary key autoincrement," + PRINT_URL
				+ " text," + PRINT_TYPE + " Integer," + PRINT_COST
				+ " Integer," + PRINT_AMOUNT + " Integer," + PRINT_TIMESPAN
				+ " Integer," + PRINT_IMG_PATH + " text);";
		db.execSQL(sql);
	}

	/**
	 * Only runs when DB_VERSION is raised. The table is dropped and recreated empty, so stored
	 * print records do not survive an upgrade.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "DROP TABLE IF EXISTS " + PRINT_TABLE;
		db.execSQL(sql);
		onCreate(db);
	}
}
