/*
 * Adds a collect flag to what LongIdName holds, for one column entry in the collected-archives
 * list.
 */
package com.prividor.edu.plat.growtharchives.model;

import com.prividor.edu.core.common.bean.LongIdName;

/**
 * 收藏档案栏目条目实体
 */
public class ArchivesStuColumnEntity extends LongIdName {
    /**
     * Has no default and stays null until set, so unboxing it unchecked throws
     * NullPointerException.
     */
    private Integer isCollect; //是否收藏

    public Integer getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(Integer isCollect) {
        this.isCollect = isCollect;
    }
}
