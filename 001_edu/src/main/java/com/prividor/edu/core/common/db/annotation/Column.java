/*
 * Runtime field annotation that names a database column, with an optional length that defaults to
 * 0 and an optional type string.
 */
package com.prividor.edu.core.common.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * DB字段注解，标识字段名称，字段类型
 * 
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    
    String name();
    int length() default 0;
    String type() default "";
}
