/*
 * Holds the teacher-side archive data: the title text, confirm and recommend flags, the last
 * selected class, the class list and the student list. It implements Serializable, so it can
 * travel in a Bundle or Intent, but serializing only works if the GradeClasses and StudentEntity
 * elements of its lists are serializable as well.
 */
package com.prividor.edu.plat.growtharchives.model;

import com.prividor.edu.core.work.bean.GradeClasses;
import com.prividor.edu.plat.termcomment.model.StudentEntity;

import java.io.Serializable;
import java.util.List;

public class TeaArchivesEntity implements Serializable {
    private String titles = ""; //护花榜标题，无标题时是空，有标题的话是站在对应条目对应项【position】上
    /**
     * The flag is held as a String, so compare it with equals("1") rather than ==; the default ""
     * marks the unconfirmed state.
     */
    private String isCheck = ""; //护花榜是否确认过，空为未确认过 1/0
    private String canRecommend = ""; //能否推荐档案 1能/0不能
    /**
     * Has no default, so it stays null when no earlier class was chosen.
     */
    private Long classId; //上次选择班级，用于展示进入教师档案时上次选中的班级
    private List<GradeClasses> grades; //班级列表
    private List<StudentEntity> students; // 学生列表

    public String getTitles() {
        return titles;
    }

    public void setTitles(String titles) {
        this.titles = titles;
    }

    public String getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(String isCheck) {
        this.isCheck = isCheck;
    }

    public String getCanRecommend() {
        return canRecommend;
    }

    public void setCanRecommend(String canRecommend) {
        this.canRecommend = canRecommend;
    }

    public Long getClassId() {
        return classId;
    }

    public void setClassId(Long classId) {
        this.classId = classId;
    }

    public List<GradeClasses> getGrades() {
        return grades;
    }

    public void setGrades(List<GradeClasses> grades) {
        this.grades = grades;
    }

    public List<StudentEntity> getStudents() {
        return students;
    }

    public void setStudents(List<StudentEntity> students) {
        this.students = students;
    }
}
