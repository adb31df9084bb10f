/*
 * A serializable grade entry holding its id, its name and its classes as id-name pairs.
 */
package com.prividor.edu.core.work.bean;

import com.prividor.edu.core.common.bean.LongIdName;

import java.io.Serializable;
import java.util.List;

/** 年级及其下的班级 */
public class GradeClasses implements Serializable {
    public Long id;
    public String name;
    public List<LongIdName> classes;
}
