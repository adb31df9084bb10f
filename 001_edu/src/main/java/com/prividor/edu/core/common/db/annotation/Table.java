/*
 * Runtime annotation for a class or other type that gives its database table name, which must be
 * supplied.
 */
package com.prividor.edu.core.common.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * DB数据表注解，标识表名
 * 
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {

    String name();
}
