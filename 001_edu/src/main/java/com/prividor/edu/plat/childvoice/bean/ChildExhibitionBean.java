/*
 * Holds a single grades string, set and read through plain accessors.
 */
package com.prividor.edu.plat.childvoice.bean;

public class ChildExhibitionBean {
    String grades;


    public String getGrades() {
        return grades;
    }

    public void setGrades(String grades) {
        this.grades = grades;
    }
}
