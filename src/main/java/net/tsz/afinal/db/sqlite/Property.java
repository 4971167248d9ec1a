/*
 * Declares a runtime-visible field annotation with optional column and defaultValue strings, both
 * empty unless set.
 */
package net.tsz.afinal.db.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Property {
    /**
     * 可以忽略
     */
    String column() default "";
    
    String defaultValue() default "";
}
