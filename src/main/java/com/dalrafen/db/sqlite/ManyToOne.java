/*
 * Runtime-retained field annotation that reflection can read; column defaults to an empty string
 * when not given.
 */
package com.dalrafen.db.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD })
public @interface ManyToOne
{

	/** 对方引用我时对应的字段 */
	String column() default "";
}
