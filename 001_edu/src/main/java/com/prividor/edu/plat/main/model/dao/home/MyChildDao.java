/*
 * Reads and writes the my_child table through the BaseDao helpers, using one shared instance from
 * getInstance. The two Ex methods convert login-response children into DbMyChild rows and drop
 * repeated ids. They then hand the rows to saveChildren or addChildren, which return false without
 * touching the database when the list is null or empty.
 */
package com.prividor.edu.plat.main.model.dao.home;

import com.prividor.edu.core.work.http.HttpLoginResult;
import com.prividor.edu.plat.main.model.common.BaseDao;
import com.prividor.edu.plat.main.model.entity.home.DbMyChild;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的孩子数据访问接口
 */
public class MyChildDao extends BaseDao {
    private static MyChildDao mInstance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static MyChildDao getInstance() {
        if (mInstance == null) {
            mInstance = new MyChildDao();
        }
        return mInstance;
    }

    /**
     * 查找孩子列表
     *
     * @return 成功时返回孩子列表，出错时返回null
     */
    public List<DbMyChild> findChildren() {
        final String sql = "SELECT * FROM my_child";
        return queryForList(sql, DbMyChild.class);
    }

    /**
     * 查找孩子编号列表
     *
     * @return 成功时返回孩子编号列表，出错时返回null
     */
    public List<Long> findChildIds() {
        final String sql = "SELECT child_id FROM my_child";
        return queryForList(sql, Long.class);
    }

    /**
     * 保存孩子列表
     *
     * @param children 孩子列表
     * @return 保存成功时返回true，失败时返回false
     */
    public boolean saveChildren(List<DbMyChild> children) {
        // A null or empty list returns false with no insert; otherwise the list goes to insert
        // with "*" as its second argument, where addChildren passes null.
        if (children != null && children.size() > 0) {
            return insert(children, "*");
        }
        return false;
    }

    /**
     * 增加多个孩子到孩子列表
     *
     * @param children 孩子列表，注意：孩子编号不能与已存在于列表中的编号有重复
     * @return 增加成功时返回true，失败时返回false
     */
    public boolean addChildren(List<DbMyChild> children) {
        if (children != null && children.size() > 0) {
            return insert(children, null);
        }
        return false;
    }

    /**
     * 更新孩子信息
     *
     * @param child 孩子信息
     * @return 更新成功时返回true，失败时返回false
     */
    public boolean updateChild(DbMyChild child) {
        // Matches child_id against the id as text; returns true only when the update reports at
        // least one changed row.
        return update(child, "child_id", String.valueOf(child.id)) > 0;
    }

    /**
     * 向数据库中保存孩子列表
     *
     * @param children 孩子列表
     * @return 保存成功时返回true，失败时返回false
     */
    public boolean saveChildrenEx(List<HttpLoginResult.Child> children) {
        // Keeps the first child for each id by scanning the rows already converted, so input ids
        // 7, 7, 9 give two rows; a null list throws from the for-each loop.
        List<DbMyChild> dbChildren = new ArrayList<>();
        for (HttpLoginResult.Child child : children) {
            boolean existed = false;
            for (DbMyChild dbChild : dbChildren) {
                if (dbChild.id.equals(child.id)) {
                    existed = true;
                    break;
                }
            }
            if (!existed) {
                dbChildren.add(DbMyChild.toDbChild(child));
            }
        }
        return saveChildren(dbChildren);
    }

    /**
     * 添加多个孩子到孩子列表
     *
     * @param children 孩子信息
     * @return 添加成功时返回true，失败时返回false
     */
    public boolean addChildrenEx(List<HttpLoginResult.Child> children) {
        // Uses the same id deduplication as saveChildrenEx, so ids 3, 3 give one row, but the
        // result goes to addChildren instead of saveChildren.
        List<DbMyChild> dbChildren = new ArrayList<>();
        for (HttpLoginResult.Child child : children) {
            boolean existed = false;
            for (DbMyChild dbChild : dbChildren) {
                if (dbChild.id.equals(child.id)) {
                    existed = true;
                    break;
                }
            }
            if (!existed) {
                dbChildren.add(DbMyChild.toDbChild(child));
            }
        }
        return addChildren(dbChildren);
    }
}
