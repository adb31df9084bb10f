/*
 * Holds a list of encouragement groups as HttpResult's type argument. GroupItem is also reused
 * inside HttpClassAndWeekAndGroupList, and it is Serializable so a group can be written out with
 * Java serialization.
 */
package com.prividor.edu.plat.markevalcard.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;

import java.io.Serializable;
import java.util.List;

public class HttpGroupList extends HttpResult<List<HttpGroupList.GroupItem>> {

    public static class GroupItem implements Serializable {

        //鼓舞小组id
        public Long groupId;

        //鼓舞小组名称
        public String groupName;

        //鼓舞小组年级图标标识
        public String gradePic;

        //卡片总数
        public Integer cardCount;
    }
}
