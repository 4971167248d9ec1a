/*
 * An empty subclass that inherits everything from DBProperty and adds nothing.
 */
package com.dalrafen.db.table;

public class DBId extends DBProperty
{
}
