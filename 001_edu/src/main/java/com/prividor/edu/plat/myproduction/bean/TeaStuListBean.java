/*
 * Response type whose payload is the same class, so the data object carries a student list and a
 * grade list. Each grade adds an id, a name and classes to the fields it inherits from
 * TeaVerifyBean.GradeClassListBean, so one type can hold either of the two shapes named in the
 * class comment.
 */
package com.prividor.edu.plat.myproduction.bean;

import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

/**
 * 老师端的学生列表和年级班级（/myworks/tea_free_work 用 id/name/classes，/myworks/tea_works_students 用
 * gradeId/gradeName/schoolClassList）
 */
public class TeaStuListBean extends HttpResult<TeaStuListBean> {
    /**
     * Student entries; each ListBean has StuListBean's fields except gradeId and classId.
     */
    private List<ListBean> list;
    /**
     * Grades, each holding its classes either in getClasses or, in the other shape, in the
     * inherited schoolClassList.
     */
    private List<GradeClassListBean> gradeClassList;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public List<GradeClassListBean> getGradeClassList() {
        return gradeClassList;
    }

    public void setGradeClassList(List<GradeClassListBean> gradeClassList) {
        this.gradeClassList = gradeClassList;
    }

    /**
     * Student entry for the teacher lists; as in StuListBean, its int fields read 0 when unset.
     */
    public static class ListBean {
        private int stuId;
        private String stuName;
        private String stuNo;
        private String stuSexStr;
        private String stuHeadImageUrl;
        private int dzNum;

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
    }

    /**
     * 年级：tea_free_work 的 id、name、classes，tea_works_students 的 gradeId、gradeName、schoolClassList
     * (the latter as in TeaVerifyBean)
     */
    public static class GradeClassListBean extends TeaVerifyBean.GradeClassListBean {
        private int id;
        private String name;
        /**
         * Classes of this grade in the tea_free_work shape. The setter stores the given list
         * itself without copying it, so later edits to that list show through getClasses.
         */
        private List<ClassesBean> classes;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<ClassesBean> getClasses() {
            return classes;
        }

        public void setClasses(List<ClassesBean> classes) {
            this.classes = classes;
        }
    }

    /**
     * Class entry returned by GradeClassListBean.getClasses, carrying only an ID and a display
     * name.
     */
    public static class ClassesBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
