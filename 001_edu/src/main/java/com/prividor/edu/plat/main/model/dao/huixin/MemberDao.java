/*
 * Caches a user's groups and group members in three tables, hx_group, hx_member and the
 * hx_group_member link, each keyed by user_id so several users share the same tables.
 * saveMemberGroups replaces a user's whole snapshot in one transaction, and the find methods read
 * it back. findFriends and findGroupMembers choose one of three SQL texts by user type, which
 * narrows the member_type values returned. Both return null for any other user type without
 * querying.
 */
package com.prividor.edu.plat.main.model.dao.huixin;

import android.database.sqlite.SQLiteDatabase;

import com.prividor.edu.core.common.pinyin.PinyinMatcherEx;
import com.prividor.edu.plat.main.model.common.BaseDao;
import com.prividor.edu.plat.main.model.entity.http.HttpHxGroupMemberList;
import com.prividor.edu.plat.main.model.entity.huixin.DbGroup;
import com.prividor.edu.plat.main.model.entity.huixin.DbMember;

import java.util.ArrayList;
import java.util.List;

/**
 * 会信成员数据访问接口
 */
public class MemberDao extends BaseDao {
    private static MemberDao mInstance = null;

    /**
     * Creates the instance on the first call and returns it afterwards.
     */
    public static MemberDao getInstance() {
        if (mInstance == null) {
            mInstance = new MemberDao();
        }
        return mInstance;
    }

    /**
     * 保存会信成员，包括班级以及成员信息
     *
     * @param userId 用户编号
     * @param groups 群组列表
     * @return 保存成功时返回true，失败时返回false
     */
    public boolean saveMemberGroups(String userId, List<HttpHxGroupMemberList.Group> groups) {
        final String sqlGroup = "INSERT INTO hx_group(user_id,group_id,group_name,portrait) VALUES(?,?,?,?)";
        final String sqlMember = "INSERT INTO hx_member(user_id,member_id,member_type,member_name,member_sex,portrait,"
                + "member_tel,student_no,teacher_post,member_pinyin) VALUES(?,?,?,?,?,?,?,?,?,?)";
        final String sqlGroupMember = "INSERT INTO hx_group_member(user_id,member_id,group_id) VALUES(?,?,?)";
        final String sqlClearGroups = "DELETE FROM hx_group WHERE user_id=?";
        final String sqlClearMembers = "DELETE FROM hx_member WHERE user_id=?";
        final String sqlClearGroupMembers = "DELETE FROM hx_group_member WHERE user_id=?";
        // All three delete statements share this one argument array, since each filters only on
        // user_id.
        final Object[] clearArgs = new Object[] { String.valueOf(userId) };

        // Tracks the member ids already written in this call, so a member in several groups gets
        // one hx_member row but one link row per group.
        List<Long> insertedMembers = new ArrayList<>();
        try {
            SQLiteDatabase db = beginTransaction();
            // 清空之前的群组和成员
            db.execSQL(sqlClearGroups, clearArgs);
            db.execSQL(sqlClearMembers, clearArgs);
            db.execSQL(sqlClearGroupMembers, clearArgs);

            // Example: if member 5 is in groups A and B, this writes rows for A and B in hx_group,
            // one hx_member row for 5, and two hx_group_member rows, (5,A) and (5,B).
            for (HttpHxGroupMemberList.Group grp : groups) {
                db.execSQL(sqlGroup, new Object[] { userId, grp.id, grp.name, grp.portrait });
                for (HttpHxGroupMemberList.Member mem : grp.members) {
                    // save member info
                    if (!insertedMembers.contains(mem.id)) {
                        // The pinyin form of the name is computed once per stored member and saved
                        // in the member_pinyin column.
                        String pinyin = PinyinMatcherEx.getPinyinEx(mem.name);
                        db.execSQL(sqlMember, new Object[] { userId, mem.id, mem.type, mem.name, mem.sex, mem.portrait,
                                mem.tel, mem.no, mem.post, pinyin });
                        insertedMembers.add(mem.id);
                    }
                    // save group and members
                    db.execSQL(sqlGroupMember, new Object[] { userId, mem.id, grp.id });
                }
            }
            // Reached only when every delete and insert ran without throwing; any exception
            // returns false, and endTransaction in finally runs on both paths.
            setTransactionSuccessful();
        } catch (Exception e) {
            return false;
        } finally {
            endTransaction();
        }
        return true;
    }

    /**
     * Counts this user's hx_member rows; after saveMemberGroups there is one row per distinct
     * member id.
     */
    public int findMemberCount(String userId) {
        String sql = "SELECT COUNT(_id) FROM hx_member WHERE user_id=?";
        return queryForObject(sql, Integer.class, String.valueOf(userId));
    }

    /**
     * 获取群组列表
     *
     * @param userId 用户编号
     * @return 返回群组列表，如果数据为空或者出错则返回null
     */
    public List<DbGroup> findGroups(String userId) {
        final String sql = "SELECT group_id,group_name,portrait FROM hx_group WHERE user_id=?";
        return queryForList(sql, DbGroup.class, String.valueOf(userId));
    }

    /**
     * 获取成员基本信息
     *
     * @param userId 用户编号
     * @return 返回成员基本信息列表，如果数据为空或者出错则返回null
     */
    public List<DbMember> findMemberBasicInfos(String userId) {
        // Selects only the basic columns, so phone, student number, post and pinyin are not read
        // by this query.
        final String sql = "SELECT member_id,member_type,member_name,member_sex,portrait FROM hx_member WHERE user_id=?";
        return queryForList(sql, DbMember.class, String.valueOf(userId));
    }

    /**
     * 获取朋友列表，按用户类型过滤可见的成员类型
     *
     * @param userId 用户编号
     * @param userType 用户类型
     * @return 返回朋友列表，如果数据为空或者出错则返回null
     */
    public List<DbMember> findFriends(String userId, int userType) {
        String sql = null;
        // Type 3 sees only type 3 members, type 4 sees all but type 5, and type 5 sees all but
        // type 4. For example, with members of types 3, 4 and 5 stored, a type 4 user gets the
        // type 3 and 4 rows.
        switch (userType) {
            case 3:
                sql = "SELECT _id,member_id,member_type,member_name,member_sex,portrait,"
                        + "member_tel,student_no,teacher_post,member_pinyin " + "FROM hx_member WHERE user_id=? "
                        + "AND member_type=3";
                break;

            case 4:
                sql = "SELECT _id,member_id,member_type,member_name,member_sex,portrait,"
                        + "member_tel,student_no,teacher_post,member_pinyin " + "FROM hx_member WHERE user_id=? "
                        + "AND member_type!=5";
                break;

            case 5:
                sql = "SELECT _id,member_id,member_type,member_name,member_sex,portrait,"
                        + "member_tel,student_no,teacher_post,member_pinyin " + "FROM hx_member WHERE user_id=? "
                        + "AND member_type!=4";
                break;
        }

        // Any user type other than 3, 4 or 5 leaves sql null, and null is returned without a
        // query.
        if (sql == null)
            return null;
        return queryForList(sql, DbMember.class, String.valueOf(userId));
    }

    /**
     * 获取某一群组的成员列表，按用户类型过滤可见的成员类型
     *
     * @param userId 用户编号
     * @param userType 用户类型
     * @param groupId 群组编号
     * @return 返回群组成员列表，如果数据为空或者出错则返回null
     */
    public List<DbMember> findGroupMembers(String userId, int userType, String groupId) {
        String sql = null;
        // Types 4 and 5 get findFriends' filter; a teacher (3) sees every member of the group.
        switch (userType) {
            case 3:
                // Joins the link table to hx_member on member_id, with both sides restricted to
                // the same user, so one user's links never pick up another user's members.
                sql = "SELECT m._id,m.member_id,m.member_type,m.member_name,m.member_sex,m.portrait,"
                        + "m.member_tel,m.student_no,m.teacher_post,m.member_pinyin "
                        + "FROM hx_member m,hx_group_member gm " + "WHERE gm.user_id=? "
                        + "AND gm.group_id=? " + "AND gm.member_id=m.member_id " + "AND m.user_id=?";
                break;

            case 4:
                sql = "SELECT m._id,m.member_id,m.member_type,m.member_name,m.member_sex,m.portrait,"
                        + "m.member_tel,m.student_no,m.teacher_post,m.member_pinyin "
                        + "FROM hx_member m,hx_group_member gm " + "WHERE gm.user_id=? "
                        + "AND gm.group_id=? " + "AND gm.member_id=m.member_id " + "AND m.user_id=? "
                        + "AND m.member_type!=5";
                break;

            case 5:
                sql = "SELECT m._id,m.member_id,m.member_type,m.member_name,m.member_sex,m.portrait,"
                        + "m.member_tel,m.student_no,m.teacher_post,m.member_pinyin "
                        + "FROM hx_member m,hx_group_member gm " + "WHERE gm.user_id=? "
                        + "AND gm.group_id=? " + "AND gm.member_id=m.member_id " + "AND m.user_id=? "
                        + "AND m.member_type!=4";
                break;
        }

        if (sql == null)
            return null;
        // Arguments follow the placeholders in order (gm.user_id, gm.group_id, then m.user_id),
        // which is why userId appears twice.
        return queryForList(sql, DbMember.class, String.valueOf(userId), String.valueOf(groupId),
                String.valueOf(userId));
    }
}
