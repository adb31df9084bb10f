/*
 * Holds the class, grade and term IDs, the isLr flag (1 yes, 0 no, default 0) and the class's
 * student list with an index into it; getStudent returns the student at that index, or null when
 * the list is null or the index falls outside 0..size-1.
 */
package com.prividor.edu.plat.growthplan.model.entity;

import com.prividor.edu.core.common.bean.LongIdName;

import java.util.List;

/**
 * 记录学生选择的参数
 */

public class StudentPlanParams {
    /** 当前所在班级学生列表 */
    public List<LongIdName> students;
    /** 当前选择学生指针 */
    public int studentIndex;
    /** 当前班级ID */
    public Long classId;
    /** 当前年级ID */
    public Long gradeId;
    /** 当前学期ID */
    public Long termId;
    /** 是否是留守：1是 0:否 */
    public Integer isLr = 0;

    /**
     * 获取当前选择的学生，下标越界时返回null
     */
    public LongIdName getStudent() {
        if (students != null) {
            if (studentIndex >= 0 && studentIndex < students.size()) {
                return students.get(studentIndex);
            }
        }
        return null;
    }
}
