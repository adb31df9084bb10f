/*
 * Serializable record of the parent's selected child; boxed fields let any value stay null.
 */
package com.prividor.edu.core.work.conf;

import java.io.Serializable;

/** 家长当前选择的孩子 */
public class ChildInfo implements Serializable {
    public Long id;
    public String name;
    public Integer sex;
    public String no;
    public String image;
    public String signature;
}
