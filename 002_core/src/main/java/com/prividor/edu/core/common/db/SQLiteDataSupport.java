/*
 * Maps annotated entity classes onto SQLite rows for subclasses that supply the open helper.
 * Queries build objects by matching @Column names to result columns, and writes turn non-null
 * @Column fields into ContentValues. The static getTableName and getColumnFields are shared with
 * DatabaseHelper, so tables and rows agree. Failures never throw out of the query, insert and
 * update methods: queries return null, the list insert false, the single insert and updates -1.
 * beginTransaction, setTransactionSuccessful and endTransaction work on the helper's writable
 * database and are to be called in that order on one thread.
 */
package com.prividor.edu.core.common.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prividor.edu.core.common.db.annotation.Column;
import com.prividor.edu.core.common.db.annotation.ID;
import com.prividor.edu.core.common.db.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据访问基类：按实体类的@Table/@Column/@ID注解读写数据表
 */
public abstract class SQLiteDataSupport {

    /**
     * Called on every operation; the helper must already hold the entity classes of every table
     * used here.
     */
    protected abstract SQLiteOpenHelper getDbHelper();

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // 查询
    // ////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 查询列表。实体类按列名填充查询结果中有的@Column字段；Long、Integer、String取第一列。
     *
     * @return 查询结果，没有数据或者出错时返回null
     */
    public <T> List<T> queryForList(String sql, Class<T> clazz, String... args) {
        Cursor cursor = null;
        try {
            cursor = getDbHelper().getReadableDatabase().rawQuery(sql, args);
            // An empty result returns null rather than an empty list, so callers must check for
            // null; a failed query also gives null.
            List<T> list = new ArrayList<T>();
            while (cursor.moveToNext()) {
                list.add(toObject(cursor, clazz));
            }
            return list.isEmpty() ? null : list;
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 查询第一行
     *
     * @return 查询结果，没有数据或者出错时返回null
     */
    public <T> T queryForObject(String sql, Class<T> clazz, String... args) {
        Cursor cursor = null;
        try {
            cursor = getDbHelper().getReadableDatabase().rawQuery(sql, args);
            // Only the first row is read, even when the query returns more.
            return cursor.moveToNext() ? toObject(cursor, clazz) : null;
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // 增加与更新
    // ////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 在一个事务中增加多条记录
     *
     * @param clause null时直接增加；“*”时先删除数据表的所有记录；其他时先删除满足该条件的记录
     * @return 成功时返回true，列表为空或者出错时返回false
     */
    public <T> boolean insert(List<T> items, String clause) {
        // An empty list returns false before anything is deleted, so "*" with no items does not
        // clear the table.
        if (items == null || items.isEmpty()) {
            return false;
        }
        // All items are written to the table of the first item's class.
        String table = getTableName(items.get(0).getClass());
        SQLiteDatabase db = null;
        try {
            db = getDbHelper().getWritableDatabase();
            db.beginTransaction();
            if ("*".equals(clause)) {
                db.delete(table, null, null);
            } else if (clause != null) {
                // The clause is used as raw WHERE text with no bound arguments.
                db.delete(table, clause, null);
            }
            for (T item : items) {
                // insertOrThrow throws on a constraint failure. The catch then returns false, and
                // the transaction ends without being marked successful, so the earlier delete is
                // rolled back too.
                db.insertOrThrow(table, null, toValues(item));
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // The transaction is ended only if one was started; getWritableDatabase itself may
            // have failed.
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    /**
     * 增加一条记录，@ID字段为null时由数据库生成
     *
     * @return 新记录的行号，出错时返回-1
     */
    public <T> long insert(T item) {
        try {
            // Android's insert also returns -1 on a failed insert, so both paths give -1.
            return getDbHelper().getWritableDatabase().insert(getTableName(item.getClass()), null, toValues(item));
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 按@ID字段更新记录中不为null的字段
     *
     * @return 更新的记录数，出错时返回-1
     */
    public <T> int update(T item) {
        try {
            Field idField = null;
            // getColumnFields lists the subclass first, so if several classes declare an @ID, the
            // one found last, the highest superclass's, is used.
            for (Field field : getColumnFields(item.getClass())) {
                if (field.isAnnotationPresent(ID.class)) {
                    idField = field;
                }
            }
            Object id = idField == null ? null : idField.get(item);
            // Without an id nothing is written and -1 is returned.
            if (id == null) {
                return -1;
            }
            // The id is bound as text, so Long 5 becomes "5" in the WHERE argument.
            return update(item, idField.getAnnotation(Column.class).name(), String.valueOf(id));
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 更新column列等于value的记录中不为null的字段
     *
     * @return 更新的记录数，出错时返回-1
     */
    public <T> int update(T item, String column, String value) {
        try {
            // Null fields and the @ID field are left out, so those columns keep their stored
            // values. If every field is null the values are empty, Android's update throws, and -1
            // is returned.
            return getDbHelper().getWritableDatabase().update(getTableName(item.getClass()), toValues(item),
                    column + "=?", new String[] { value });
        } catch (Exception e) {
            return -1;
        }
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // 事务
    // ////////////////////////////////////////////////////////////////////////////////////////////

    public SQLiteDatabase beginTransaction() {
        // Must be paired with endTransaction; the returned database is the helper's open one.
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        db.beginTransaction();
        return db;
    }

    public void setTransactionSuccessful() {
        // Marks the transaction begun by beginTransaction, since the helper returns the same open
        // database.
        getDbHelper().getWritableDatabase().setTransactionSuccessful();
    }

    /**
     * 结束当前线程的事务；没有开始事务时什么也不做
     */
    public void endTransaction() {
        // Exceptions are swallowed, so this can be called in a finally block without masking
        // another error.
        try {
            SQLiteDatabase db = getDbHelper().getWritableDatabase();
            if (db.inTransaction()) {
                db.endTransaction();
            }
        } catch (Exception e) {
        }
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // 实体类与数据表的对应
    // ////////////////////////////////////////////////////////////////////////////////////////////

    static String getTableName(Class<?> clazz) {
        // A class without @Table fails here with a NullPointerException.
        return clazz.getAnnotation(Table.class).name();
    }

    /**
     * 类(包括父类)中带@Column注解的字段
     */
    static List<Field> getColumnFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        // Walks from the class up to Object, so subclass columns come before superclass ones, and
        // CREATE TABLE follows that order.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Static fields are skipped; setAccessible lets private fields be read and set.
                if (field.isAnnotationPresent(Column.class) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /**
     * 不为null的@Column字段；@ID字段不在其中(由数据库生成，更新时作为条件)
     */
    private static ContentValues toValues(Object item) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : getColumnFields(item.getClass())) {
            Object value = field.get(item);
            // A null value is skipped, so an insert leaves the column NULL or at its default and
            // an update leaves it unchanged.
            if (value == null || field.isAnnotationPresent(ID.class)) {
                continue;
            }
            String name = field.getAnnotation(Column.class).name();
            // Integer and Long are stored as numbers; any other value, such as a Boolean, is
            // stored as its toString text, so true becomes "true".
            if (value instanceof Integer) {
                values.put(name, (Integer) value);
            } else if (value instanceof Long) {
                values.put(name, (Long) value);
            } else {
                values.put(name, value.toString());
            }
        }
        return values;
    }

    @SuppressWarnings("unchecked")
    private static <T> T toObject(Cursor cursor, Class<T> clazz) throws Exception {
        // String, Integer and Long results are read from column 0 alone.
        if (isSimpleType(clazz)) {
            return (T) readValue(cursor, 0, clazz);
        }
        // newInstance needs an accessible no-argument constructor; otherwise the whole query
        // returns null.
        T item = clazz.newInstance();
        for (Field field : getColumnFields(clazz)) {
            int idx = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
            // A field whose column is not in the result keeps its default value.
            if (idx >= 0) {
                Object value = readValue(cursor, idx, field.getType());
                // A NULL read into a primitive field is skipped, leaving 0, because setting null
                // on a primitive field would throw; boxed fields get null.
                if (value != null || !field.getType().isPrimitive()) {
                    field.set(item, value);
                }
            }
        }
        return item;
    }

    private static boolean isSimpleType(Class<?> clazz) {
        return clazz == String.class || clazz == Integer.class || clazz == Long.class;
    }

    private static Object readValue(Cursor cursor, int idx, Class<?> type) {
        // The NULL check comes first, so NULL never turns into 0 through getInt or getLong.
        if (cursor.isNull(idx)) {
            return null;
        }
        if (type == Integer.class || type == int.class) {
            return cursor.getInt(idx);
        } else if (type == Long.class || type == long.class) {
            return cursor.getLong(idx);
        }
        return cursor.getString(idx);
    }
}
