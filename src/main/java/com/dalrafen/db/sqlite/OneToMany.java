/*
 * Runtime-retained field annotation readable through reflection; manyColumn has no default, so
 * every use must supply it.
 */
package com.dalrafen.db.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD })
/**多个‘我’的JavaBean,对应对方引用我时对应的字段*/
public @interface OneToMany
{

	/** 多个‘我’的JavaBean,对应对方引用我时对应的字段 */
	String manyColumn();
}
