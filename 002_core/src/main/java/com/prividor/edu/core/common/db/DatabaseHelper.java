/*
 * Opens the app's SQLite database and builds one table per entity class given. Table and column
 * definitions are read from the annotations through SQLiteDataSupport.getColumnFields, so tables
 * match the rows that SQLiteDataSupport writes. onCreate runs createTableSql for each class.
 * onUpgrade drops and recreates each table, so cached rows are lost on a version change. Every
 * class must carry @Table; otherwise getAnnotation returns null, and create or upgrade fails with
 * a NullPointerException.
 */
package com.prividor.edu.core.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prividor.edu.core.common.db.annotation.Column;
import com.prividor.edu.core.common.db.annotation.ID;
import com.prividor.edu.core.common.db.annotation.Table;

import java.lang.reflect.Field;

/**
 * 数据库帮助类，按实体类的@Table/@Column/@ID注解创建数据表
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "edu_plat.db";

    /**
     * Raising this makes onUpgrade drop and rebuild every entity table on the next open.
     */
    private static final int DB_VERSION = 1;

    /**
     * The entity classes read on create and on upgrade.
     */
    private final Class<?>[] mEntities;

    public DatabaseHelper(Context context, Class<?>[] entities) {
        super(context, DB_NAME, null, DB_VERSION);
        mEntities = entities;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Class<?> clazz : mEntities) {
            db.execSQL(createTableSql(clazz));
        }
    }

    /**
     * 本地数据只是服务器数据的缓存，升级时重建所有数据表
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (Class<?> clazz : mEntities) {
            // Only the tables of the classes currently passed are dropped; a table whose class is
            // no longer in the array stays.
            db.execSQL("DROP TABLE IF EXISTS " + clazz.getAnnotation(Table.class).name());
        }
        onCreate(db);
    }

    /**
     * 例如 CREATE TABLE IF NOT EXISTS my_app (_id INTEGER PRIMARY KEY,user_id INTEGER,app_id VARCHAR(20))
     */
    static String createTableSql(Class<?> clazz) {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        sb.append(clazz.getAnnotation(Table.class).name()).append(" (");
        boolean first = true;
        for (Field field : SQLiteDataSupport.getColumnFields(clazz)) {
            Column column = field.getAnnotation(Column.class);
            if (!first) {
                sb.append(',');
            }
            first = false;
            sb.append(column.name()).append(' ');
            // In SQLite an INTEGER PRIMARY KEY column is the rowid, so a row inserted without an
            // id gets a generated number.
            if (field.isAnnotationPresent(ID.class)) {
                sb.append("INTEGER PRIMARY KEY");
            } else if (column.type().length() > 0) {
                sb.append(column.type());
            } else {
                sb.append(sqlType(field.getType(), column.length()));
            }
        }
        return sb.append(')').toString();
    }

    private static String sqlType(Class<?> type, int length) {
        // Boxed or primitive int and long map to INTEGER. Any other type maps to VARCHAR(length)
        // or TEXT, so a String with length 20 gives VARCHAR(20) and with length 0 gives TEXT;
        // booleans also become text.
        if (type == Integer.class || type == int.class || type == Long.class || type == long.class) {
            return "INTEGER";
        }
        return length > 0 ? "VARCHAR(" + length + ")" : "TEXT";
    }
}
