package com.prividor.edu.plat.growtharchives.model;

import java.io.Serializable;

/**
 * 成长档案栏目 (筛选记录、审核情况的栏目列表)。
 * Serializable: the list goes into an Intent as the "terms" extra of ArchivesColumnActivity.
 */
public class ArchivesColumnEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id; //栏目id
    private String name; //栏目名称
    private Integer num; //记录条数

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }
}
