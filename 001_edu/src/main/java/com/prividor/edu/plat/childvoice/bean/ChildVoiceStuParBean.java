/*
 * Carries one name string, package-visible field with public getter and setter.
 */
package com.prividor.edu.plat.childvoice.bean;

public class ChildVoiceStuParBean {
    String name;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
