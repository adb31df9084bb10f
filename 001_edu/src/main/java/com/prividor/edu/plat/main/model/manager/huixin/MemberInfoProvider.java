/*
 * Answers RongIM's user and group lookups from locally stored hx_member and hx_group rows. Each
 * lookup lazily loads every member or group of the logged-in account through MemberDao into an
 * in-memory list, then scans that list linearly for the requested id. Users and groups have
 * separate lists and separate locks. resetMemberUsers and resetMemberGroups empty a list so that
 * the next lookup reloads it from the database.
 */
package com.prividor.edu.plat.main.model.manager.huixin;

import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.plat.main.model.dao.huixin.MemberDao;
import com.prividor.edu.plat.main.model.entity.huixin.DbGroup;
import com.prividor.edu.plat.main.model.entity.huixin.DbMember;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class MemberInfoProvider implements RongIM.UserInfoProvider, RongIM.GroupInfoProvider
{
    private List<UserInfo> mMemberUsers = new ArrayList<UserInfo>();
    private Object mMemberLock = new Object();
    
    /**
     * Called only while mMemberLock is held; rebuilds the cache from the DAO and drops rows that
     * convert to null.
     */
    private void getMemberUsers(String userId)
    {
        mMemberUsers.clear();
        
        List<DbMember> memberList = MemberDao.getInstance().findMemberBasicInfos(userId);
        if((memberList != null) && (memberList.size() > 0))
        {
            for(DbMember dbMember : memberList)
            {
                UserInfo userInfo = DbMember.toUserInfo(dbMember);
                if(userInfo != null)
                    mMemberUsers.add(userInfo);
            }
        }
    }
    
    public void resetMemberUsers()
    {
        synchronized (mMemberLock)
        {
            mMemberUsers.clear();
        }
    }
    
    /**
     * Builds the key the DAO is queried with. For type 5 (parent) accounts it joins the user id
     * and the child id with an underscore, e.g. 12 and 34 give "12_34"; for other accounts it is
     * just the user id.
     */
    private String getLoginUserId()
    {
        String userId;
        
        com.prividor.edu.core.work.conf.UserInfo userInfo = Configuration.getUserInfo();
        
        // 家长账号带上子女ID
        if(userInfo.type == 5)
            userId = userInfo.id + "_" + Configuration.getChildId();
        else
            userId = "" + userInfo.id;
        
        return userId;
    }
    
    @Override
    public UserInfo getUserInfo(String userId)
    {
        if(StringUtils.isEmpty(userId))
            return null;
        
        String loginUserId = getLoginUserId();
        UserInfo userInfo = null;
        
        synchronized (mMemberLock)
        {
            // An empty list counts as not loaded, so if the account has no members the DAO is
            // queried again on every lookup.
            if(mMemberUsers.size() <= 0)
                getMemberUsers(loginUserId);
            
            for(UserInfo tempUser : mMemberUsers)
            {
                // Compares against the RongIM id, which toUserInfo takes from the member id.
                if(userId.equals(tempUser.getUserId()))
                {
                    userInfo = tempUser;
                    break;
                }
            }
        }
        
        return userInfo;
    }
    
    private List<Group> mMemberGroups = new ArrayList<Group>();
    private Object mGroupLock = new Object();

    private void getMemberGroups(String userId)
    {
        mMemberGroups.clear();
        
        List<DbGroup> groupList = MemberDao.getInstance().findGroups(userId);
        if((groupList != null) && (groupList.size() > 0))
        {
            for(DbGroup dbGroup : groupList)
            {
                Group group = DbGroup.toGroup(dbGroup);
                if(group != null)
                    mMemberGroups.add(group);
            }
        }
    }
    
    public void resetMemberGroups()
    {
        synchronized (mGroupLock)
        {
            mMemberGroups.clear();
        }
    }
    
    @Override
    public Group getGroupInfo(String groupId)
    {
        if(StringUtils.isEmpty(groupId))
            return null;
        
        String loginUserId = getLoginUserId();
        Group groupInfo = null;
        
        synchronized (mGroupLock)
        {
            // Same lazy load as for users: an empty group list triggers a fresh query under the
            // group lock.
            if(mMemberGroups.size() <= 0)
                getMemberGroups(loginUserId);
            
            for(Group tempGroup : mMemberGroups)
            {
                if(groupId.equals(tempGroup.getId()))
                {
                    groupInfo = tempGroup;
                    break;
                }
            }
        }
        
        return groupInfo;
    }
}
