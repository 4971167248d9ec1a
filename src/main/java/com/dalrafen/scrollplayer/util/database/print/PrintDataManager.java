/*
 * Stores and loads PrintInfo objects in the print table. addPrintInfo maps each field to its
 * column, getPrintInfos rebuilds a PrintInfo per row including its _id, and deletePrintInfoById
 * removes a row by that id. Each call opens the database from the shared helper and closes it
 * before returning, so calls can come in any order and none holds a connection afterwards.
 */
package com.dalrafen.scrollplayer.util.database.print;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalrafen.scrollplayer.Application;
import com.dalrafen.scrollplayer.param.morescreen.print.PrintInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 打印信息数据库管理
 * 
 * @ClassName: PrintDataManager
 *
 */
public class PrintDataManager {

	private SQLiteDatabase database;
	private PrintDataHelp dataHelp = new PrintDataHelp(Application.getInstance());

	/**
	 * 添加打印信息
	 * @param printInfo
	 * @return
	 */
	public long addPrintInfo(PrintInfo printInfo) {
		long result = 0;
		database = dataHelp.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(PrintDataHelp.PRINT_AMOUNT, printInfo.getPrintAmount());
		values.put(PrintDataHelp.PRINT_COST, printInfo.getPrintCost());
		values.put(PrintDataHelp.PRINT_IMG_PATH, printInfo.getPrintImgPath());
		values.put(PrintDataHelp.PRINT_TIMESPAN, printInfo.getPrintTimeSpan());
		values.put(PrintDataHelp.PRINT_TYPE, printInfo.isPrintType());
		values.put(PrintDataHelp.PRINT_URL, printInfo.getPrintUrl());
		// insert yields the new row id, or -1 if SQLite rejects the row. This id is what
		// getPrintInfos later sets on PrintInfo and what deletePrintInfoById expects.
		result = database.insert(PrintDataHelp.PRINT_TABLE, null, values);
		close();
		return result;
	}

	/**
	 * 获取打印信息
	 * @return
	 */
	public List<PrintInfo> getPrintInfos() {
		database = dataHelp.getReadableDatabase();
		List<PrintInfo> advertInfos = new ArrayList<PrintInfo>();
		String sql = "select * from " + PrintDataHelp.PRINT_TABLE;
		Cursor cursor = database.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			PrintInfo printInfo = new PrintInfo();
			// Columns are looked up by name, so the column order of the create statement does not
			// matter here; an empty table returns an empty list.
			printInfo.setId(cursor.getInt(cursor.getColumnIndex(PrintDataHelp._ID)));
			printInfo.setPrintAmount(cursor.getInt(cursor.getColumnIndex(PrintDataHelp.PRINT_AMOUNT)));
			printInfo.setPrintCost(cursor.getInt(cursor.getColumnIndex(PrintDataHelp.PRINT_COST)));
			printInfo.setPrintImgPath(cursor.getString(cursor.getColumnIndex(PrintDataHelp.PRINT_IMG_PATH)));
			printInfo.setPrintTimeSpan(cursor.getInt(cursor.getColumnIndex(PrintDataHelp.PRINT_TIMESPAN)));
			printInfo.setPrintType(cursor.getInt(cursor.getColumnIndex(PrintDataHelp.PRINT_TYPE)));
			printInfo.setPrintUrl(cursor.getString(cursor.getColumnIndex(PrintDataHelp.PRINT_URL)));
			advertInfos.add(printInfo);
		}
		cursor.close();
		close();
		return advertInfos;
	}

	/**
	 * 根据_ID删除打印信息
	 * @param resId
	 */
	public void deletePrintInfoById(int resId) {
		database = dataHelp.getWritableDatabase();
		database.delete(PrintDataHelp.PRINT_TABLE, PrintDataHelp._ID + "=" + resId, null);
		close();
	}

	/***
	 * 释放数据库
	 */
	private void close() {
		if (database != null && database.isOpen()) {
			database.close();
			// Clearing the field lets the next null check skip a handle that is already closed.
			database = null;
		}
	}

}
