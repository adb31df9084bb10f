/*
 * Keeps each user's apps in my_app, where app_order holds each app's position in that user's list,
 * and reads return apps sorted by it. Each write adjusts positions: saveUserApps numbers a whole
 * list from 0, addOrUpdateApp appends new apps after the current maximum, deleteUserApp closes the
 * gap a removed app leaves, and moveUserApp shifts the apps between two positions. Multi-statement
 * writes run in a BaseDao transaction and report failure as false.
 */
package com.prividor.edu.plat.main.model.dao.myapp;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prividor.edu.plat.main.model.common.BaseDao;
import com.prividor.edu.plat.main.model.entity.myapp.DbMyApp;

import java.util.List;

/**
 * 我的应用数据访问接口
 */
public class MyAppDao extends BaseDao {
    private static MyAppDao mInstance = null;

    /**
     * Created on the first call and shared afterwards.
     */
    public static MyAppDao getInstance() {
        if (mInstance == null) {
            mInstance = new MyAppDao();
        }
        return mInstance;
    }

    /**
     * 查找我的应用
     *
     * @param userId 用户编号
     * @param appId 应用编号
     * @return 返回查找到的应用信息，如果不存在或者出错则返回null
     */
    public DbMyApp findUserApp(long userId, String appId) {
        final String sql = "SELECT _id,user_id,app_id,app_name,app_type,app_version,app_icon,app_page,app_order "
                + "FROM my_app WHERE user_id=? AND app_id=?";
        // The long user id is passed as its decimal text to fill the user_id placeholder.
        return queryForObject(sql, DbMyApp.class, String.valueOf(userId), appId);
    }

    /**
     * 查找我的应用列表
     *
     * @param userId 用户编号
     * @return 返回我的应用列表，如果不存在或者出错则返回null
     */
    public List<DbMyApp> findUserApps(long userId) {
        final String sql = "SELECT _id,user_id,app_id,app_name,app_type,app_version,app_icon,app_page,app_order "
                + "FROM my_app WHERE user_id=? ORDER BY app_order";
        return queryForList(sql, DbMyApp.class, String.valueOf(userId));
    }

    /**
     * 查找我的应用列表
     *
     * @param userId 用户编号
     * @param appIds 应用编号列表
     * @return 返回我的应用列表，如果不存在或者出错则返回null
     */
    public List<DbMyApp> findUserAppsByIds(long userId, String[] appIds) {
        if (appIds != null && appIds.length > 0) {
            // Adds one placeholder per id and trims the trailing comma, so three ids give IN
            // (?,?,?); user_id is appended as digits because it is a long.
            StringBuffer sbSql = new StringBuffer();
            sbSql.append("SELECT _id,user_id,app_id,app_name,app_type,app_version,app_icon,app_page,app_order ");
            sbSql.append("FROM my_app WHERE user_id=");
            sbSql.append(userId);
            sbSql.append(" AND app_id IN (");
            String[] args = new String[appIds.length];
            for (int i = 0; i < appIds.length; i++) {
                sbSql.append("?,");
                args[i] = String.valueOf(appIds[i]);
            }
            sbSql.setLength(sbSql.length() - 1);
            sbSql.append(") ORDER BY app_order");
            return queryForList(sbSql.toString(), DbMyApp.class, args);
        }
        // A null or empty id array returns null without querying.
        return null;
    }

    /**
     * 保存我的应用列表
     *
     * @param userId 用户编号
     * @param items 我的应用列表
     * @return 成功时返回true，失败时返回false
     */
    public boolean saveUserApps(long userId, List<DbMyApp> items) {
        // Overwrites userId and order on the caller's objects, so positions become 0 to size-1 in
        // list order before the insert.
        for (int i = 0; i < items.size(); i++) {
            DbMyApp dbApp = items.get(i);
            dbApp.userId = userId;
            dbApp.order = i;
        }
        final String whereClause = "user_id=" + userId;
        return insert(items, whereClause);
    }

    /**
     * 增加或更新应用信息
     *
     * @param item 应用信息
     * @return 操作成功时返回true，失败时返回false
     */
    public boolean addOrUpdateApp(DbMyApp item) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = getDbHelper().getWritableDatabase();

            // 先判断该应用的记录是否已存在
            final String sql1 = "SELECT _id FROM my_app WHERE user_id=? AND app_id=?";
            String[] args1 = {
                    String.valueOf(item.userId), item.id
            };
            cursor = db.rawQuery(sql1, args1);
            // A matching row supplies its _id so update can target it; any result of zero or more
            // counts as success, including zero changed rows.
            if (cursor != null && cursor.moveToNext()) {
                // 应用记录存在，则更新信息
                item._id = cursor.getInt(0);
                int rc = update(item);
                return rc >= 0;
            } else {
                // 应用记录不存在，则增加新记录，并且设置为应用最后的排列位置
                final String sql2 = "SELECT MAX(app_order) FROM my_app WHERE user_id=" + item.userId;
                if (cursor != null) {
                    // The first cursor is closed here because the variable is reused for the
                    // second query, and finally closes only the last one.
                    cursor.close();
                }
                cursor = db.rawQuery(sql2, null);
                int order = 0;
                if (cursor != null && cursor.moveToNext() && !cursor.isNull(0)) {
                    order = cursor.getInt(0) + 1;
                }
                item.order = order;
                long idx = insert(item);
                return idx > 0;
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 更新应用信息
     *
     * @param app 应用信息
     * @return 返回更新结果
     */
    public int updateApp(DbMyApp app) {
        // Returns update's raw result, whereas addOrUpdateApp turns it into a boolean.
        return update(app);
    }

    /**
     * 删除用户应用信息
     *
     * 同时调整其他应用的排列位置
     *
     * @param _id 应用记录编号
     * @param order 应用排列位置
     * @param userId 用户编号
     * @return 操作成功时返回true，失败时返回false
     */
    public boolean deleteUserApp(long _id, int order, long userId) {
        final String sql1 = String.format("DELETE FROM my_app WHERE _id=%d", _id);
        final String sql2 = String.format("UPDATE my_app SET app_order=app_order-1 WHERE user_id=%d "
            + "AND app_order>%d", userId, order);
        try {
            SQLiteDatabase db = beginTransaction();
            // Deletes first, then lowers each later position of the same user by one, both in one
            // transaction; with positions 0 to 4, deleting position 2 turns 3 and 4 into 2 and 3.
            // The order passed must be the removed row's real position, or a gap remains.
            db.execSQL(sql1);
            db.execSQL(sql2);
            setTransactionSuccessful();
        } catch (Exception e) {
            return false;
        } finally {
            endTransaction();
        }
        return true;
    }

    /**
     * Applies the same shift as moveUserApp but finds the row by its position, and neither
     * statement filters on user_id; it returns false when no row holds position from.
     */
    private boolean testMoveApp(int from, int to) {
        final String msql1;
        if (from < to) {
            // 源始移动位置前移到目标位置后移
            msql1 = String.format("UPDATE my_app SET app_order=app_order-1 WHERE app_order>%d AND app_order<=%d",
                    from, to);
        } else {
            // 源始移动位置后移到目标位置前移
            msql1 = String.format("UPDATE my_app SET app_order=app_order+1 WHERE app_order>=%d AND app_order<%d", to,
                    from);
        }

        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDbHelper().getWritableDatabase();
            String msql21 = String.format("SELECT _id FROM my_app WHERE app_order=%d", from);
            cursor = db.rawQuery(msql21, null);
            if (cursor == null || !cursor.moveToNext()) {
                return false;
            }
            int _id = cursor.getInt(0);
            final String msql2 = String.format("UPDATE my_app SET app_order=%d WHERE _id=%d", to, _id);

            beginTransaction();
            db.execSQL(msql1);
            db.execSQL(msql2);
            setTransactionSuccessful();
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            endTransaction();
        }
        return true;
    }

    /**
     * 移动用户应用信息
     *
     * 将移动指定应用到目标位置，同时调整其他应用的排列位置
     *
     * @param _id 应用记录编号
     * @param from 源始移动位置
     * @param to 目标位置
     * @param userId 用户编号
     * @return 操作成功时返回true，失败时返回false
     */
    public boolean moveUserApp(long _id, int from, int to, long userId) {
        final String sql1;
        // Moving from 1 to 3 shifts positions 2 and 3 down to 1 and 2; moving from 3 to 1 shifts 1
        // and 2 up to 2 and 3. The moved row lies outside both ranges because its position equals
        // from. When from equals to, the else range is empty, and only the final placement changes
        // anything.
        if (from < to) {
            // 源始移动位置前移到目标位置后移
            sql1 = String.format("UPDATE my_app SET app_order=app_order-1 WHERE user_id=%d AND app_order>%d "
                    + "AND app_order<=%d", userId, from, to);
        } else {
            // 源始移动位置后移到目标位置前移
            sql1 = String.format("UPDATE my_app SET app_order=app_order+1 WHERE user_id=%d AND app_order>=%d "
                    + "AND app_order<%d", userId, to, from);
        }
        // Places the moved row by _id after the shift, inside the same transaction, so a failure
        // in either statement returns false.
        final String sql2 = String.format("UPDATE my_app SET app_order=%d WHERE _id=%d", to, _id);
        try {
            SQLiteDatabase db = beginTransaction();
            db.execSQL(sql1);
            db.execSQL(sql2);
            setTransactionSuccessful();
        } catch (Exception e) {
            return false;
        } finally {
            endTransaction();
        }
        return true;
    }
}
