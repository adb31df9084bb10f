/*
 * Wraps one name string behind a public getter and setter.
 */
package com.prividor.edu.plat.childvoice.bean;

public class GroupHistoryBean {
    String name;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
