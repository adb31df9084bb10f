/*
 * A serializable record pairing a grade and a class, each with its id and display name.
 */
package com.prividor.edu.core.work.bean;

import java.io.Serializable;

/** 一个班级及其年级 */
public class GradeClass implements Serializable {
    public Long gradeId;
    public String gradeName;
    public Long classId;
    public String className;
}
