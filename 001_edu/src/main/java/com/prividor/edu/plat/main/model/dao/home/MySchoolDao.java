/*
 * Reads and writes the my_school table through BaseDao, using one shared instance from
 * getInstance; saveSchoolsEx converts login-response schools and passes them to saveSchools.
 */
package com.prividor.edu.plat.main.model.dao.home;

import com.prividor.edu.core.work.http.HttpLoginResult;
import com.prividor.edu.plat.main.model.common.BaseDao;
import com.prividor.edu.plat.main.model.entity.home.DbMySchool;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的学校数据访问接口
 */
public class MySchoolDao extends BaseDao {
    private static MySchoolDao mInstance = null;

    /**
     * Creates the single instance on the first call and reuses it afterwards.
     */
    public static MySchoolDao getInstance() {
        if (mInstance == null) {
            mInstance = new MySchoolDao();
        }
        return mInstance;
    }

    /**
     * 查询学校个数
     *
     * @return 返回学校个数
     */
    public int findSchoolCount() {
        final String sql = "SELECT COUNT(*) FROM my_school";
        // The count comes back as an Integer from queryForObject and is unboxed into the int
        // return.
        return queryForObject(sql, Integer.class);
    }

    /**
     * 查询学校列表
     *
     * @return 成功时返回学校列表，如果没有数据或者出错时返回null
     */
    public List<DbMySchool> findSchools() {
        final String sql = "SELECT * FROM my_school";
        return queryForList(sql, DbMySchool.class);
    }

    /**
     * 保存学校信息
     *
     * @param schools 学校列表
     * @return 保存成功时返回true，失败时返回false
     */
    public boolean saveSchools(List<DbMySchool> schools) {
        if (schools != null && schools.size() > 0) {
            return insert(schools, "*");
        }
        return false;
    }

    /**
     * 更新学校信息
     *
     * @param school 学校信息
     * @return 更新成功时返回true，失败时返回false
     */
    public boolean updateSchool(DbMySchool school) {
        // Matches school_id against the id as text; returns true only if at least one row changed.
        return update(school, "school_id", String.valueOf(school.id)) > 0;
    }

    /**
     * Converts every school one to one without removing repeated ids, unlike MyChildDao; an empty
     * input list makes saveSchools return false.
     */
    public boolean saveSchoolsEx(List<HttpLoginResult.School> schools) {
        List<DbMySchool> dbSchools = new ArrayList<>();
        for (HttpLoginResult.School school : schools) {
            dbSchools.add(DbMySchool.toDbSchool(school));
        }
        return saveSchools(dbSchools);
    }
}
