/*
 * Holds a boxed integer id, which may be null, and a name.
 */
package com.prividor.edu.core.common.bean;

import java.io.Serializable;

/**
 * 整型编号与名称
 */
public class IntIdName implements Serializable {
    private static final long serialVersionUID = 1L;

    public Integer id;

    public String name;
}
