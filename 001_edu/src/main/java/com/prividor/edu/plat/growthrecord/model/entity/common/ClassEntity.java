/*
 * Holds a class's name and numeric id as public fields; only name has a getter.
 */
package com.prividor.edu.plat.growthrecord.model.entity.common;

//班级
public class ClassEntity {
    public String name;
    public long id;

    public String getName() {
        return name;
    }
}
