/*
 * Maps a row of hx_member and also serves as an item in a pinyin-sorted list. The PinyinItemEx
 * methods expose the name for pinyin conversion and let the list insert header rows made by
 * newSection. A header is told apart from a real member by id 0 with itemType 0. toUserInfo turns
 * a member into a RongIM UserInfo keyed by the numeric member id, and falls back to a sex-based
 * portrait when building from the stored one throws.
 */
package com.prividor.edu.plat.main.model.entity.huixin;

import android.net.Uri;

import com.prividor.edu.core.common.db.annotation.Column;
import com.prividor.edu.core.common.db.annotation.ID;
import com.prividor.edu.core.common.db.annotation.Table;
import com.prividor.edu.core.common.pinyin.PinyinItemEx;
import com.prividor.edu.plat.main.model.entity.http.HttpHxGroupMemberList;

import java.io.Serializable;

import io.rong.imlib.model.UserInfo;

@Table(name = "hx_member")
public class DbMember implements PinyinItemEx, Serializable {
    @ID
    @Column(name = "_id")
    public Integer _id;

    @Column(name = "member_id")
    public Long id;

    @Column(name = "user_id", length = 40)
    public String userId;

    @Column(name = "student_no", length = 20)
    public String no;

    @Column(name = "member_name", length = 40)
    public String name;

    @Column(name = "member_sex")
    public Integer sex;

    @Column(name = "member_type")
    public Integer type;

    @Column(name = "teacher_post", length = 40)
    public String post;

    @Column(name = "member_tel", length = 20)
    public String tel;

    @Column(name = "portrait", length = 200)
    public String portrait;

    @Column(name = "member_pinyin", length = 40)
    public String pinyin;

    /**
     * These three fields carry no Column annotation, unlike the mapped columns above, and only
     * hold list display state.
     */
    public String section = null;
    public int itemType = 0;
    public int number = 0;

    public static final int TYPE_CONVERSATION = 1;
    public static final int TYPE_GROUP = 2;

    @Override
    public String getSection() {
        return section;
    }

    @Override
    public String getPinyinText() {
        return name;
    }

    @Override
    public String getPinyin() {
        return pinyin;
    }

    @Override
    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    @Override
    public boolean isSection() {
        // True for headers built by newSection (id 0L) while itemType is still 0; a row with a
        // null id is never a header.
        return (itemType == 0) && (id != null) && (id == 0);
    }

    @Override
    public DbMember newSection(String section) {
        DbMember item = new DbMember();
        item.id = 0L;
        item.name = section;
        item.pinyin = section;
        return item;
    }
    
    public static UserInfo toUserInfo(DbMember dbMember)
    {
        UserInfo userInfo = null;
        
        // The member id, not userId, becomes the RongIM user id, e.g. id 1024 gives "1024"; a null
        // id yields no UserInfo at all.
        if((dbMember == null) || (dbMember.id == null))
            return null;
        
        String userId = dbMember.id.toString();
        String userName;
        
        // 家长-用户名称加上“家长”两字，以区分与子女名称是一样时
        if((dbMember.type != null) && (dbMember.type == 5))
            userName = dbMember.name + "(家长)";
        else
            userName = dbMember.name;
        
        try
        {
            if((dbMember.type != null) && (dbMember.type == 5))
                userInfo = new UserInfo(userId, userName, Uri.parse(dbMember.portrait));
            else
                userInfo = new UserInfo(userId, userName, Uri.parse(dbMember.portrait));
        }
        catch (Exception ex)
        {
            // Reached when building from the stored portrait throws; a null sex is passed as -1 to
            // pick the default portrait, and a second failure leaves the result null.
            try
            {
                if(dbMember.sex == null)
                    userInfo = new UserInfo(userId, userName, Uri.parse(HttpHxGroupMemberList.getUserPortrait(-1)));
                else
                    userInfo = new UserInfo(userId, userName, Uri.parse(HttpHxGroupMemberList.getUserPortrait(dbMember.sex)));
            }
            catch (Exception ex1)
            {
            }
        }

        return userInfo;
    }
}
