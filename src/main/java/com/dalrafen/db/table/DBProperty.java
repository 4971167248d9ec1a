package com.dalrafen.db.table;

import android.database.Cursor;

import java.lang.reflect.Field;

/**
 * One column of an entity table: the column name and the field that holds its value.
 */
public class DBProperty
{

	private String column;

	private Field field;

	public String getColumn()
	{
		return column;
	}

	public void setColumn(String column)
	{
		this.column = column;
	}

	public void setField(Field field)
	{
		field.setAccessible(true);
		this.field = field;
	}

	/** SQLite column type for the field's Java type, or null when the type has no column. */
	public static String getColumnType(Class<?> type)
	{
		if (type == String.class)
			return "TEXT";
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == boolean.class || type == Boolean.class)
			return "INTEGER";
		if (type == float.class || type == Float.class || type == double.class || type == Double.class)
			return "REAL";
		return null;
	}

	public String getColumnType()
	{
		return getColumnType(field.getType());
	}

	public Object getValue(Object entity)
	{
		try
		{
			return field.get(entity);
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Sets the field from the column of the current cursor row; a NULL column leaves the field as it is. */
	public void setValue(Object entity, Cursor cursor)
	{
		int index = cursor.getColumnIndex(column);
		if (index < 0 || cursor.isNull(index))
			return;
		Class<?> type = field.getType();
		Object value;
		if (type == String.class)
			value = cursor.getString(index);
		else if (type == int.class || type == Integer.class)
			value = cursor.getInt(index);
		else if (type == long.class || type == Long.class)
			value = cursor.getLong(index);
		else if (type == boolean.class || type == Boolean.class)
			value = cursor.getInt(index) != 0;
		else if (type == float.class || type == Float.class)
			value = cursor.getFloat(index);
		else
			value = cursor.getDouble(index);
		try
		{
			field.set(entity, value);
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
