/*
 * Holds what a teacher's main report screen needs: a classId alongside a list of GradeClasses, a
 * list of StudentEntity from the termcomment module, titles and dates strings, and two 0/1 flags.
 * It only stores values through accessors, and HttpTeaReportMain carries it as a response payload.
 */
package com.prividor.edu.plat.growthreport.model;

import com.prividor.edu.core.work.bean.GradeClasses;
import com.prividor.edu.plat.termcomment.model.StudentEntity;

import java.util.List;

public class TeaReportMainEntity {
    private Long classId;
    private List<GradeClasses> grades;
    private List<StudentEntity> students;
    private String titles;
    private String dates;
    /**
     * Both flags are Integer, so either is null until set, and unboxing a null one throws
     * NullPointerException.
     */
    private Integer isHaveJudge;        //学生是否可以评论   0--否   1--是
    private Integer isCanQuary;         //是否具有表现权限  0--无    1--有

    public Integer getIsCanQuary() {
        return isCanQuary;
    }

    public void setIsCanQuary(Integer isCanQuary) {
        this.isCanQuary = isCanQuary;
    }

    public String getTitles() {
        return titles;
    }

    public void setTitles(String titles) {
        this.titles = titles;
    }

    public Integer getIsHaveJudge() {
        return isHaveJudge;
    }

    public void setIsHaveJudge(Integer isHaveJudge) {
        this.isHaveJudge = isHaveJudge;
    }

    public String getDates() {
        return dates;
    }

    public void setDates(String dates) {
        this.dates = dates;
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
