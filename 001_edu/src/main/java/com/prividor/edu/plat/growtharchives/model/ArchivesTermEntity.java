/*
 * Adds a current-term flag to LongIdName for one term of a growth archive.
 */
package com.prividor.edu.plat.growtharchives.model;

import com.prividor.edu.core.common.bean.LongIdName;

/**
 * 成长档案学期实体
 */
public class ArchivesTermEntity extends LongIdName {
    /**
     * Public yet also given accessors, and null until set, so check it before comparing with 0 or
     * 1.
     */
    public Integer curFlag; //0非当前学期，1为当前学期

    public Integer getCurFlag() {
        return curFlag;
    }

    public void setCurFlag(Integer curFlag) {
        this.curFlag = curFlag;
    }
}
