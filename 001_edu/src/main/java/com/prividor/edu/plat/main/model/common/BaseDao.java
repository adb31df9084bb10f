/*
 * Supplies the SQLite helper for data access built on SQLiteDataSupport. The helper is created on
 * the first getDbHelper call from the application context and six entity classes. It is kept in a
 * static field, so every BaseDao instance shares one DatabaseHelper for the life of the process.
 */
package com.prividor.edu.plat.main.model.common;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.prividor.edu.core.common.db.DatabaseHelper;
import com.prividor.edu.core.common.db.SQLiteDataSupport;
import com.prividor.edu.plat.main.model.entity.home.DbMyChild;
import com.prividor.edu.plat.main.model.entity.home.DbMySchool;
import com.prividor.edu.plat.main.model.entity.huixin.DbGroup;
import com.prividor.edu.plat.main.model.entity.huixin.DbGroupMember;
import com.prividor.edu.plat.main.model.entity.huixin.DbMember;
import com.prividor.edu.plat.main.model.entity.myapp.DbMyApp;

/**
 * 基本数据管理类
 */
public class BaseDao extends SQLiteDataSupport {
    private static DatabaseHelper mDbHelper = null;

    @Override
    protected SQLiteOpenHelper getDbHelper() {
        if (mDbHelper == null) {
            Context ctx = MainApplication.getInstance().getApplicationContext();
            // Only the entity classes in this array are handed to DatabaseHelper.
            Class<?>[] clazz = new Class<?>[] {
                    DbMyApp.class,
                    DbMyChild.class,
                    DbMySchool.class,
                    DbGroup.class,
                    DbMember.class,
                    DbGroupMember.class
            };

            mDbHelper = new DatabaseHelper(ctx, clazz);
        }

        return mDbHelper;
    }
}
