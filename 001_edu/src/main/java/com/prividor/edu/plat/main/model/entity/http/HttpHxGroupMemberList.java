/*
 * Response types for group chats and their members, plus helpers that build portrait image
 * addresses. They also build a complete response in code. The portrait helpers join
 * Configuration.getMobileServiceUrl with a fixed image path. An app style of 1 picks the "p_"
 * file, and any other style picks the "m_" file. Each address is cached in a static field.
 * getGroupMembers uses getGroupPortrait for both groups it creates, and it fills everything else
 * with literal values.
 */
package com.prividor.edu.plat.main.model.entity.http;

import com.prividor.edu.core.common.net.HttpUtils;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;

import java.util.ArrayList;
import java.util.List;

public final class HttpHxGroupMemberList extends HttpResult<List<HttpHxGroupMemberList.Group>> {

    /**
     * Group holds one chat group: its id, display name, picture address and member list.
     */
    public static class Group {
        public String id;
        public String name;
        public String portrait;
        public List<Member> members;
    }

    /**
     * Member holds one person in a group, with type and sex stored as plain Integers.
     */
    public static class Member {
        public Long id;
        public Integer type;
        public String name;
        public Integer sex;
        public String portrait;
        public String tel;
        public String post;
        public String no;
    }

    /**
     * These are lazily filled caches. Each address is built once, on the first call that needs it,
     * and then reused. A later change to the service URL or the app style does not alter an
     * address that has already been built.
     */
    private static String mGroupPortrait = null;
    private static String mDefaultPortrait = null;
    private static String mManPortrait = null;
    private static String mWomanPortrait = null;

    public static String getGroupPortrait() {
        // The address is built only while the cache is still null, so every later call returns the
        // same string.
        if (mGroupPortrait == null) {
            String baseUrl = Configuration.getMobileServiceUrl();
            if (Configuration.getAppStyle() == 1) {
                mGroupPortrait = HttpUtils.appendUrlPortions(baseUrl, "/files/images/p_hx_group.png");
            } else {
                mGroupPortrait = HttpUtils.appendUrlPortions(baseUrl, "/files/images/m_hx_group.png");
            }
        }
        return mGroupPortrait;
    }

    /**
     * A sex of 0 selects the man picture and 1 the woman picture. Any other value, such as 2 or
     * -1, selects the default picture. Each of the three choices has its own cache. A caller
     * holding a null Integer sex would hit a NullPointerException when unboxing, before this
     * method runs.
     */
    public static String getUserPortrait(int sex) {
        String portrait;
        switch (sex) {
            case 0:
                if (mManPortrait == null) {
                    String baseUrl = Configuration.getMobileServiceUrl();
                    // Style 1 chooses the "p_head_man" file, and any other style the "m_head_man"
                    // file. The woman and default branches below follow the same rule.
                    if (Configuration.getAppStyle() == 1) {
                        mManPortrait = HttpUtils.appendUrlPortions(baseUrl, "/files/images/p_head_man.png");
                    } else {
                        mManPortrait = HttpUtils.appendUrlPortions(baseUrl, "/files/images/m_head_man.png");
                    }
                }
                portrait = mManPortrait;
                break;
            case 1:
                if (mWomanPortrait == null) {
                    String baseUrl = Configuration.getMobileServiceUrl();
                    if (Configuration.getAppStyle() == 1) {
                        mWomanPortrait = HttpUtils.appendUrlPortions(baseUrl, "/files/images/p_head_woman.png");
                    } else {
                        mWomanPortrait = HttpUtils.appendUrlPortions(baseUrl, "/files/images/m_head_woman.png");
                    }
                }
                portrait = mWomanPortrait;
                break;
            default:
                if (mDefaultPortrait == null) {
                    String baseUrl = Configuration.getMobileServiceUrl();
                    if (Configuration.getAppStyle() == 1) {
                        mDefaultPortrait = HttpUtils.appendUrlPortions(baseUrl, "/files/images/p_head_default.png");
                    } else {
                        mDefaultPortrait = HttpUtils.appendUrlPortions(baseUrl, "/files/images/m_head_default.png");
                    }
                }
                portrait = mDefaultPortrait;
                break;
        }
        return portrait;
    }

    /**
     * Builds and returns a response in code, with no request made. The first group gets four named
     * members plus eighteen from the loop, for 22 in total. The second group gets one member.
     */
    public static HttpHxGroupMemberList getGroupMembers() {
        List<Group> groups = new ArrayList<>();

        // 群
        Group group = new Group();
        group.id = "1512";
        group.name = "2年级3班";
        // This calls getGroupPortrait, so both groups share the same cached address string.
        group.portrait = getGroupPortrait();
        group.members = new ArrayList<>();
        groups.add(group);

        Member member = new Member();
        member.id = 12344L;
        member.type = 3;
        member.name = "赵一伤";
        member.sex = 1;
        member.portrait = "http://www.iconpng.com/png/merrychristmas20150928/santa.png";
        member.tel = "13800000001";
        member.post = "数学教师";
        group.members.add(member);

        member = new Member();
        member.id = 12345L;
        member.type = 4;
        member.name = "钱二败";
        member.sex = 0;
        member.portrait = "http://www.iconpng.com/png/merrychristmas20150928/santa.png";
        member.tel = "13800000001";
        member.post = "语文教师";
        group.members.add(member);

        member = new Member();
        member.id = 27691L;
        member.type = 4;
        member.name = "孙三明";
        member.sex = 1;
        member.portrait = "http://www.iconpng.com/png/merrychristmas20150928/santa.png";
        member.tel = "13800000001";
        member.post = "化学教师";
        group.members.add(member);

        member = new Member();
        member.id = 26976L;
        member.type = 3;
        member.name = "李四清";
        member.sex = 0;
        member.portrait = "http://www.iconpng.com/png/flaticon_user-set/woman47.png";
        member.tel = "13800000003";
        member.post = "英语教师";
        group.members.add(member);

        // i runs from 101 to 109, which is nine passes, and each pass adds two members with the
        // same name and number. One has type 4 and id i, the other has type 5 and id 100+i. For
        // example, i=101 gives ids 101 and 201, both numbered "101". The id ranges 101 to 109 and
        // 201 to 209 do not overlap.
        for (int i = 101; i < 110; i++) {
            member = new Member();
            member.id = (long) i;
            member.type = 4;
            member.name = "学生" + i;
            member.sex = 0;
            member.portrait = "http://www.iconpng.com/png/merrychristmas20150928/santa.png";
            member.tel = "13800000001";
            member.no = i + "";
            group.members.add(member);

            member = new Member();
            member.id = (long) (100 + i);
            member.type = 5;
            member.name = "学生" + i;
            member.sex = 0;
            member.portrait = "http://www.iconpng.com/png/merrychristmas20150928/santa.png";
            member.tel = "13800000002";
            member.no = i + "";
            group.members.add(member);
        }

        // The variable group is reused for the second group. The first group is already in groups,
        // so reassigning the variable does not remove it.
        group = new Group();
        group.id = "10022114_1513";
        group.name = "2年级4班";
        group.portrait = getGroupPortrait();
        group.members = new ArrayList<>();
        groups.add(group);

        member = new Member();
        member.id = 22344L;
        member.type = 3;
        member.name = "周五输";
        member.sex = 1;
        member.portrait = "http://www.iconpng.com/png/merrychristmas20150928/santa.png";
        member.tel = "13800000001";
        member.post = "数学教师";
        group.members.add(member);

        // Only result and data are assigned on the wrapper: result is set to 0, and data is the
        // two-group list.
        HttpHxGroupMemberList res = new HttpHxGroupMemberList();
        res.result = 0;
        res.data = groups;
        return res;
    }
}
