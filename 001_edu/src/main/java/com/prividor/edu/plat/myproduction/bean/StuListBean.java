/*
 * Student entry for a classmate list that also serves as its own response wrapper. Its HttpResult
 * payload is a list of StuListBean, so the outer object carries the response and each element
 * carries one student's fields.
 */
package com.prividor.edu.plat.myproduction.bean;

import com.prividor.edu.core.work.bean.HttpResult;

import java.util.ArrayList;

/**
 * 同学自由作品的学生列表（/myworks/stu_free_work）
 */
public class StuListBean extends HttpResult<ArrayList<StuListBean>> {
    /**
     * The int fields default to 0 when never set, so a 0 here cannot be told apart from a missing
     * value.
     */
    private int stuId;
    private String stuName;
    private String stuNo;
    private String stuSexStr;
    private String stuHeadImageUrl;
    private int dzNum;
    /**
     * gradeId and classId are the only fields added to those of TeaStuListBean.ListBean, which has
     * the other six with the same names and types.
     */
    private int gradeId;
    private int classId;

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public String getStuNo() {
        return stuNo;
    }

    public void setStuNo(String stuNo) {
        this.stuNo = stuNo;
    }

    public String getStuSexStr() {
        return stuSexStr;
    }

    public void setStuSexStr(String stuSexStr) {
        this.stuSexStr = stuSexStr;
    }

    public String getStuHeadImageUrl() {
        return stuHeadImageUrl;
    }

    public void setStuHeadImageUrl(String stuHeadImageUrl) {
        this.stuHeadImageUrl = stuHeadImageUrl;
    }

    public int getDzNum() {
        return dzNum;
    }

    public void setDzNum(int dzNum) {
        this.dzNum = dzNum;
    }

    public int getGradeId() {
        return gradeId;
    }

    public void setGradeId(int gradeId) {
        this.gradeId = gradeId;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }
}
