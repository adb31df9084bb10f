/*
 * Serializable record of the current school, term and class; every field is boxed, so each may be
 * null when unset.
 */
package com.prividor.edu.core.work.conf;

import org.codehaus.jackson.annotate.JsonIgnore;

import java.io.Serializable;

/** 当前学校、学期和班级 */
public class SchoolInfo implements Serializable {
    public Long id;
    public Long code;
    public String name;
    public Integer type;
    public Long termId;
    public String termName;
    public Long gradeId;
    public String gradeName;
    public Long classId;
    public String className;
    public Integer createYear;

    /** 年级名 + 班级名 */
    @JsonIgnore
    public String getClassFullName() {
        // Null parts count as empty, so a null className gives just the grade name; @JsonIgnore
        // keeps this out of Jackson output.
        return (gradeName == null ? "" : gradeName) + (className == null ? "" : className);
    }
}
