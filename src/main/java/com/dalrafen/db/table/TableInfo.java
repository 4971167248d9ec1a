package com.dalrafen.db.table;

import com.dalrafen.db.sqlite.Id;
import com.dalrafen.db.sqlite.Property;
import com.dalrafen.db.sqlite.Table;
import com.dalrafen.db.sqlite.Transient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The table of an entity class: its name (@Table or the class name), its id (the @Id field, or a
 * field named id or _id) and one property per other field of a column type that is not static,
 * transient or @Transient. An int or long id is numbered by SQLite.
 */
public class TableInfo
{

	private String tableName;

	private DBId id;

	private boolean autoIncrement;

	private List<DBProperty> properties = new ArrayList<DBProperty>();

	public static TableInfo get(Class<?> clazz)
	{
		TableInfo info = new TableInfo();
		Table table = clazz.getAnnotation(Table.class);
		info.tableName = table != null ? table.name() : clazz.getSimpleName();
		Field idField = null;
		for (Field field : clazz.getDeclaredFields())
		{
			if (field.isAnnotationPresent(Id.class))
				idField = field;
		}
		for (Field field : clazz.getDeclaredFields())
		{
			if (idField == null && (field.getName().equals("id") || field.getName().equals("_id")))
				idField = field;
		}
		if (idField == null)
			throw new IllegalStateException("no id field in " + clazz.getName());
		for (Field field : clazz.getDeclaredFields())
		{
			int modifiers = field.getModifiers();
			if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
					|| field.isAnnotationPresent(Transient.class)
					|| DBProperty.getColumnType(field.getType()) == null)
				continue;
			if (field.equals(idField))
			{
				info.id = new DBId();
				info.id.setColumn(columnName(field));
				info.id.setField(field);
				Class<?> type = field.getType();
				info.autoIncrement = type == int.class || type == Integer.class || type == long.class
						|| type == Long.class;
			}
			else
			{
				DBProperty property = new DBProperty();
				property.setColumn(columnName(field));
				property.setField(field);
				info.properties.add(property);
			}
		}
		return info;
	}

	private static String columnName(Field field)
	{
		String column = "";
		if (field.getAnnotation(Id.class) != null)
			column = field.getAnnotation(Id.class).column();
		else if (field.getAnnotation(Property.class) != null)
			column = field.getAnnotation(Property.class).column();
		return column.length() > 0 ? column : field.getName();
	}

	public String getTableName()
	{
		return tableName;
	}

	public DBId getId()
	{
		return id;
	}

	public boolean isAutoIncrement()
	{
		return autoIncrement;
	}

	public List<DBProperty> getProperties()
	{
		return properties;
	}
}
