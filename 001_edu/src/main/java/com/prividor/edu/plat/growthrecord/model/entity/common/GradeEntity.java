/*
 * Describes a grade by id and name, with its list of classes.
 */
package com.prividor.edu.plat.growthrecord.model.entity.common;

import java.util.List;

//年级
public class GradeEntity {
    public List<ClassEntity> classes;
    public String name;
    public long id;
}
