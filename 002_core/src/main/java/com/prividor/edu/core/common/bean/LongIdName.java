/*
 * Holds a nullable long id, a name and star_num as text.
 */
package com.prividor.edu.core.common.bean;

import java.io.Serializable;

/**
 * 长整型编号与名称
 */
public class LongIdName implements Serializable {
    private static final long serialVersionUID = 1L;

    public Long id;

    public String name;

    public String star_num;
}
