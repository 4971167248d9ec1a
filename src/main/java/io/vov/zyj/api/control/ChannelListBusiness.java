/*
 * Stores channel sources in an SQLite file, one row per source. Each method opens the database,
 * creating folder, file and table when needed, and closes it before returning, and all of them are
 * synchronized on the class so these opens never overlap. buildDatabase adds rows,
 * clearAllOldDatabase removes them all, and getAllSearchChannels reads them back grouped by
 * channel name.
 */
package io.vov.zyj.api.control;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import io.vov.zyj.api.model.ChannelInfo;
import io.vov.zyj.api.model.POChannelList;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The channel table: one row per source, in the database file channel.db under
 * TVAppConfig.RootPath (set by TVAppConfig.init).
 */
public class ChannelListBusiness {

	private static final String DB_NAME = "channel.db";
	private static final String TABLE = "channels";

	private static SQLiteDatabase openDatabase() {
		File dir = new File(TVAppConfig.RootPath);
		dir.mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, DB_NAME), null);
		// The table is created on every open, so the first call on a fresh device works without a
		// setup step.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, types TEXT, name TEXT, program_path TEXT, url TEXT)");
		return db;
	}

	/** Adds the sources to the table, in list order. */
	public static synchronized void buildDatabase(List<ChannelInfo> infos) {
		SQLiteDatabase db = openDatabase();
		try {
			// All inserts commit together; an exception before setTransactionSuccessful rolls back
			// all of them. Nothing is replaced, so calling again without clearAllOldDatabase adds
			// the same sources a second time.
			db.beginTransaction();
			for (ChannelInfo info : infos) {
				ContentValues values = new ContentValues();
				values.put("types", info.types);
				values.put("name", info.name);
				values.put("program_path", info.program_path);
				values.put("url", info.url);
				db.insert(TABLE, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	public static synchronized void clearAllOldDatabase() {
		SQLiteDatabase db = openDatabase();
		try {
			db.delete(TABLE, null, null);
		} finally {
			db.close();
		}
	}

	/**
	 * The channels whose column ("name" or "types") equals value, in list order, each with all of
	 * its sources. A null value matches nothing.
	 */
	public static synchronized List<POChannelList> getAllSearchChannels(String column, String value) {
		if (value == null)
			return new ArrayList<POChannelList>();
		// Keyed by name in first-seen order: rows (A,u1), (B,u2), (A,u3) give A with u1 and u3,
		// then B with u2.
		Map<String, POChannelList> channels = new LinkedHashMap<String, POChannelList>();
		SQLiteDatabase db = openDatabase();
		// Only the value is bound as an argument; column goes into the SQL text as given, so it
		// must be a real column name. Ordering by _id keeps insertion order.
		Cursor cursor = db.query(TABLE, new String[] { "name", "program_path", "url" }, column + " = ?",
				new String[] { value }, null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				POChannelList channel = channels.get(name);
				if (channel == null) {
					channel = new POChannelList();
					channel.name = name;
					channels.put(name, channel);
				}
				// The guide path comes from the first row of the channel that has one.
				if (channel.program_path == null)
					channel.program_path = cursor.getString(1);
				channel.addUrl(cursor.getString(2));
			}
		} finally {
			cursor.close();
			db.close();
		}
		return new ArrayList<POChannelList>(channels.values());
	}
}
