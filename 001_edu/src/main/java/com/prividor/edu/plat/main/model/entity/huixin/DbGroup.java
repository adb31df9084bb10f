/*
 * Maps a row of the hx_group table through the Table/Column annotations and converts it into a
 * RongIM Group. toGroup rejects a null row or a blank group id. Otherwise it overwrites the row's
 * portrait with a shared default image URL before building the Group, so every converted group
 * gets the same picture whatever portrait was stored.
 */
package com.prividor.edu.plat.main.model.entity.huixin;

import android.net.Uri;

import com.prividor.edu.core.common.db.annotation.Column;
import com.prividor.edu.core.common.db.annotation.ID;
import com.prividor.edu.core.common.db.annotation.Table;
import com.prividor.edu.core.common.net.HttpUtils;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.conf.Configuration;

import io.rong.imlib.model.Group;

@Table(name = "hx_group")
public class DbGroup {
    @ID
    @Column(name = "_id")
    public Integer _id;

    @Column(name = "group_id", length = 40)
    public String id;

    @Column(name = "user_id", length = 40)
    public String userId;

    @Column(name = "group_name", length = 40)
    public String name;

    @Column(name = "portrait", length = 200)
    public String portrait;
    
    private static String mDefaultPortrait = null;
    
    public static String getDefaultPortrait()
    {
        // Computed on the first call and cached in the static field; app style 1 picks the p_
        // image, any other style the m_ image, and later calls reuse the cached string.
        if(mDefaultPortrait == null)
        {
            String url = Configuration.getMobileServiceUrl();
            
            if(Configuration.getAppStyle() == 1)
                mDefaultPortrait = HttpUtils.appendUrlPortions(url, "/files/images/p_hx_group.png");
            else
                mDefaultPortrait = HttpUtils.appendUrlPortions(url, "/files/images/m_hx_group.png");
        }
        
        return mDefaultPortrait;
    }
    
    public static Group toGroup(DbGroup dbGroup)
    {
        Group group = null;
        
        if((dbGroup == null) || (StringUtils.isEmptyOrWhitespace(dbGroup.id)))
            return null;
        
        dbGroup.portrait = getDefaultPortrait();
        
        // Any exception from Uri.parse or the Group constructor is swallowed, so the method
        // returns null in that case.
        try
        {
            group = new Group(dbGroup.id, dbGroup.name, Uri.parse(dbGroup.portrait));
        }
        catch (Exception ex)
        {
        }
        
        return group;
    }
}
