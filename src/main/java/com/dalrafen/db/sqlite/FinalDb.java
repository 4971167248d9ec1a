package com.dalrafen.db.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalrafen.db.table.DBProperty;
import com.dalrafen.db.table.TableInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores entity objects in one SQLite database, one table per entity class, made on first use
 * from the class's fields (see TableInfo). Values always go in as bind arguments; a where or
 * order-by string from the caller is used as given.
 */
public class FinalDb
{

	public static final String DB_NAME = "wpm.db";

	private static final String TAG = "FinalDb";

	private SQLiteDatabase db;

	/** The one connection that every instance on the same database file uses. */
	private static SQLiteDatabase sharedDb;

	/** Logs each SQL statement when true. */
	private boolean debug;

	private FinalDb(Context context, boolean debug)
	{
		synchronized (FinalDb.class)
		{
			if (sharedDb == null || !sharedDb.isOpen()
					|| !sharedDb.getPath().equals(context.getDatabasePath(DB_NAME).getPath()))
				sharedDb = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
			this.db = sharedDb;
		}
		this.debug = debug;
	}

	public static FinalDb create(Context context, boolean isDebug)
	{
		return new FinalDb(context, isDebug);
	}

	public static FinalDb create(Context context)
	{
		return create(context, false);
	}

	/** Inserts the entity; an int or long id is left to SQLite. */
	public void save(Object entity)
	{
		TableInfo table = checkTable(entity.getClass());
		List<DBProperty> columns = new ArrayList<DBProperty>(table.getProperties());
		if (!table.isAutoIncrement())
			columns.add(table.getId());
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		Object[] args = new Object[columns.size()];
		for (int i = 0; i < columns.size(); i++)
		{
			names.append(i > 0 ? "," : "").append(columns.get(i).getColumn());
			marks.append(i > 0 ? ",?" : "?");
			args[i] = columns.get(i).getValue(entity);
		}
		exec("INSERT INTO " + table.getTableName() + " (" + names + ") VALUES (" + marks + ")", args);
	}

	/** Writes every column of the entity to the row with the entity's id. */
	public void update(Object entity)
	{
		TableInfo table = checkTable(entity.getClass());
		List<DBProperty> columns = table.getProperties();
		StringBuilder sets = new StringBuilder();
		Object[] args = new Object[columns.size() + 1];
		for (int i = 0; i < columns.size(); i++)
		{
			sets.append(i > 0 ? "," : "").append(columns.get(i).getColumn()).append("=?");
			args[i] = columns.get(i).getValue(entity);
		}
		args[columns.size()] = table.getId().getValue(entity);
		exec("UPDATE " + table.getTableName() + " SET " + sets + " WHERE "
				+ table.getId().getColumn() + "=?", args);
	}

	public void deleteByWhere(Class<?> clazz, String strWhere)
	{
		TableInfo table = checkTable(clazz);
		exec("DELETE FROM " + table.getTableName() + " WHERE " + strWhere, new Object[0]);
	}

	/** The row with this id, or null. */
	public <T> T findById(Object id, Class<T> clazz)
	{
		TableInfo table = checkTable(clazz);
		List<T> list = query(clazz, table, "SELECT * FROM " + table.getTableName() + " WHERE "
				+ table.getId().getColumn() + "=?", new String[]{String.valueOf(id)});
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> List<T> findAll(Class<T> clazz)
	{
		TableInfo table = checkTable(clazz);
		return query(clazz, table, "SELECT * FROM " + table.getTableName(), null);
	}

	/** All rows ordered by the column orderBy, descending when desc is true. */
	public <T> List<T> findAll(Class<T> clazz, String orderBy, boolean desc)
	{
		TableInfo table = checkTable(clazz);
		return query(clazz, table, "SELECT * FROM " + table.getTableName() + " ORDER BY " + orderBy
				+ (desc ? " DESC" : " ASC"), null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere)
	{
		TableInfo table = checkTable(clazz);
		return query(clazz, table, "SELECT * FROM " + table.getTableName() + " WHERE " + strWhere, null);
	}

	/** Creates the table of the class if the database has none yet. */
	private TableInfo checkTable(Class<?> clazz)
	{
		TableInfo table = TableInfo.get(clazz);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
		sql.append(table.getTableName()).append(" (").append(table.getId().getColumn()).append(" ")
				.append(table.getId().getColumnType()).append(" PRIMARY KEY")
				.append(table.isAutoIncrement() ? " AUTOINCREMENT" : "");
		for (DBProperty property : table.getProperties())
		{
			sql.append(",").append(property.getColumn()).append(" ").append(property.getColumnType());
		}
		exec(sql.append(")").toString(), new Object[0]);
		return table;
	}

	private void exec(String sql, Object[] args)
	{
		if (debug)
			Log.d(TAG, sql);
		db.execSQL(sql, args);
	}

	private <T> List<T> query(Class<T> clazz, TableInfo table, String sql, String[] args)
	{
		if (debug)
			Log.d(TAG, sql);
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.rawQuery(sql, args);
		try
		{
			while (cursor.moveToNext())
			{
				T entity = clazz.getDeclaredConstructor().newInstance();
				table.getId().setValue(entity, cursor);
				for (DBProperty property : table.getProperties())
				{
					property.setValue(entity, cursor);
				}
				list.add(entity);
			}
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
		finally
		{
			cursor.close();
		}
		return list;
	}
}
