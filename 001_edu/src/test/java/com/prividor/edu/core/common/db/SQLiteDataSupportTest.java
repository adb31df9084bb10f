/*
 * Runs SQLiteDataSupport over a Robolectric SQLite database that DatabaseHelper builds from the
 * annotated App entity, then reads rows back with plain SQL. The dao is an anonymous subclass
 * whose only job is to supply that helper, which is closed after each test. The tests cover insert
 * with its replace modes, update of non-null fields only, and transactions.
 */
package com.prividor.edu.core.common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prividor.edu.core.common.db.annotation.Column;
import com.prividor.edu.core.common.db.annotation.ID;
import com.prividor.edu.core.common.db.annotation.Table;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** Entities stored and read back through a real SQLite database, as the DAOs do it. */
@RunWith(RobolectricTestRunner.class)
public class SQLiteDataSupportTest {

    @Table(name = "test_app")
    public static class App {
        /**
         * Integer rather than int so it can be null. App.of leaves it null for rows not yet
         * stored, and the update by column runs with it set back to null.
         */
        @ID
        @Column(name = "_id")
        public Integer _id;

        @Column(name = "user_id")
        public Long userId;

        @Column(name = "app_name", length = 40)
        public String name;

        @Column(name = "app_order")
        public Integer order;

        public boolean notAColumn;

        static App of(long userId, String name, int order) {
            App app = new App();
            app.userId = userId;
            app.name = name;
            app.order = order;
            return app;
        }
    }

    /**
     * The helper receives the entity classes, and the tests query test_app straight away, so it
     * must create that table from the annotations.
     */
    private final DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication(),
            new Class<?>[] { App.class });

    private final SQLiteDataSupport dao = new SQLiteDataSupport() {
        @Override
        protected SQLiteOpenHelper getDbHelper() {
            return helper;
        }
    };

    @After
    public void close() {
        helper.close();
    }

    /**
     * The where text goes into the SQL unchanged, and ORDER BY app_order fixes the order the
     * asserts compare. The tests show that queryForList returns null, not an empty list, when no
     * row matches.
     */
    private List<App> apps(String where) {
        return dao.queryForList("SELECT * FROM test_app WHERE " + where + " ORDER BY app_order", App.class);
    }

    @Test
    public void insertAppendsReplacesAllOrReplacesTheClause() {
        assertTrue(dao.insert(Arrays.asList(App.of(1, "a", 0), App.of(2, "b", 0)), null));
        // A null clause appends. A clause first deletes the rows it matches and then inserts. Here
        // user 1's "a" gives way to "c" and "d" while user 2's "b" stays, so the count is 3.
        assertTrue(dao.insert(Arrays.asList(App.of(1, "c", 0), App.of(1, "d", 1)), "user_id=1"));
        assertEquals(Arrays.asList("c", "d"), names(apps("user_id=1")));
        assertEquals(Integer.valueOf(3), dao.queryForObject("SELECT COUNT(*) FROM test_app", Integer.class));

        // "*" clears the whole table first, leaving only user 3's row.
        assertTrue(dao.insert(Arrays.asList(App.of(3, "e", 0)), "*"));
        assertEquals(Arrays.asList(3L), dao.queryForList("SELECT user_id FROM test_app", Long.class));
        assertNull(apps("user_id=1"));
    }

    @Test
    public void updateChangesOnlyTheFieldsThatAreSet() {
        long rowId = dao.insert(App.of(1, "a", 4));
        assertTrue(rowId > 0);
        // Only _id and app_name are selected, so order, stored as 4, comes back null.
        App stored = dao.queryForObject("SELECT _id,app_name FROM test_app WHERE user_id=?", App.class, "1");
        assertNull(stored.order);

        App change = new App();
        change._id = stored._id;
        change.name = "renamed";
        // Update by _id writes only non-null fields. The name changes, while the null userId and
        // order leave the stored 1 and 4 untouched.
        assertEquals(1, dao.update(change));
        change._id = null;
        change.name = "by user";
        assertEquals(1, dao.update(change, "user_id", "1"));
        // No row has user 2, so the update reports 0 rows.
        assertEquals(0, dao.update(change, "user_id", "2"));

        App app = apps("user_id=1").get(0);
        assertEquals("by user", app.name);
        assertEquals(Integer.valueOf(4), app.order);
        assertEquals(Long.valueOf(1), app.userId);
    }

    @Test
    public void transactionCommitsOnlyWhenMarkedSuccessful() {
        SQLiteDatabase db = dao.beginTransaction();
        db.execSQL("INSERT INTO test_app(user_id,app_name) VALUES(?,?)", new Object[] { 1, "lost" });
        // Ending the transaction without setTransactionSuccessful rolls the insert back.
        dao.endTransaction();
        assertNull(apps("user_id=1"));

        db = dao.beginTransaction();
        db.execSQL("INSERT INTO test_app(user_id,app_name) VALUES(?,?)", new Object[] { 1, "kept" });
        dao.setTransactionSuccessful();
        dao.endTransaction();
        assertEquals(Arrays.asList("kept"), names(apps("user_id=1")));
    }

    private static List<String> names(List<App> apps) {
        String[] names = new String[apps.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = apps.get(i).name;
        }
        return Arrays.asList(names);
    }
}
