/*
 * Holds a nullable long id and a text, both public.
 */
package com.prividor.edu.core.common.bean;

import java.io.Serializable;

/**
 * 长整型编号与文本
 */
public class LongIdText implements Serializable {
    private static final long serialVersionUID = 1L;

    public Long id;

    public String text;
}
