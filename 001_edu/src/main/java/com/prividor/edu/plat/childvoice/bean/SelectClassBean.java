/*
 * Groups a grade id and a grades label with a list of ClassBean entries, plus choose and isExpand
 * booleans. The list is stored as given, so callers share it.
 */
package com.prividor.edu.plat.childvoice.bean;

import java.io.Serializable;
import java.util.List;

public class SelectClassBean implements Serializable {

    private boolean choose;
    private int gradeId;
    /**
     * The field is isExpand, but the accessors are isExpand() and setExpand, so bean introspection
     * names the property expand. setExpand needs no this. because its parameter name differs from
     * the field.
     */
    private boolean isExpand;
    private String grades;
    private List<ClassBean> listbean;

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public int getGradeId() {
        return gradeId;
    }

    public void setGradeId(int gradeId) {
        this.gradeId = gradeId;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public String getGrades() {
        return grades;
    }

    public void setGrades(String grades) {
        this.grades = grades;
    }

    public List<ClassBean> getListbean() {
        return listbean;
    }

    public void setListbean(List<ClassBean> listbean) {
        this.listbean = listbean;
    }

    /**
     * Static nested and Serializable on its own, which Java serialization needs for the ClassBean
     * elements of listbean.
     */
    public static class ClassBean implements Serializable{

        int classId;
        String mclass;

        public int getClassId() {
            return classId;
        }

        public void setClassId(int classId) {
            this.classId = classId;
        }

        public String getMclass() {
            return mclass;
        }

        public void setMclass(String mclass) {
            this.mclass = mclass;
        }

    }
}
