/*
 * Runtime-retained field annotation with no elements; its presence alone is what reflection can
 * detect.
 */
package com.dalrafen.db.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD })
/**忽略当前字段*/
public @interface Transient
{
}
