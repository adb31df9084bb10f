/*
 * Holds a payload that combines the current class id, its grade/class list, the term's weeks as
 * TermWeek entries and the encouragement groups as HttpGroupList.GroupItem, each group carrying
 * its own card total, as HttpResult's type argument.
 */
package com.prividor.edu.plat.markevalcard.model.entity.http;

import com.prividor.edu.core.work.bean.GradeClasses;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.TermWeek;

import java.util.List;

/**
 * 教师查询班级及周及鼓舞小组列表接口
 */
public final class HttpClassAndWeekAndGroupList extends HttpResult<HttpClassAndWeekAndGroupList.ClassAndWeekAndGroup> {

    public static class ClassAndWeekAndGroup {

        //班级id
        public Long classId;

        //班级列表
        public List<GradeClasses> grades;

        //周列表
        public List<TermWeek> weeks;

        //鼓舞小组列表(小组对象中包含了该小组名下的卡片数量
        public List<HttpGroupList.GroupItem> groups;
    }
}
