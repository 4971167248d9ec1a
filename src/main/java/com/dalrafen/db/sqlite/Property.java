/*
 * Runtime-retained field annotation carrying a column name and a default value, each an empty
 * string unless given.
 */
package com.dalrafen.db.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**映射本类中的其他字段*/
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD })
public @interface Property
{

	String column() default "";

	String defaultValue() default "";
}
