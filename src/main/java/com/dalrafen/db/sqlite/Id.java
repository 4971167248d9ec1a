/*
 * Marks a field at runtime so reflection can read it; column is an empty string unless given.
 */
package com.dalrafen.db.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD })
/**Id*/
public @interface Id
{

	String column() default "";
}
