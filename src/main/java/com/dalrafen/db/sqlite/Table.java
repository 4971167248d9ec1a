/*
 * Runtime-retained annotation for types; name has no default and must always be given.
 */
package com.dalrafen.db.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE })
/**映射表字段*/
public @interface Table
{

	String name();
}
