/*
 * Holds one category of new messages for the my-messages view: a numeric kind, a display name and
 * a count of new items. All three are boxed, so each may be null until set.
 */
package com.prividor.edu.plat.growtharchives.model;

/**
 * 我的消息：一类新消息的条数。
 */
public class ArchivesMsgEntity {
    private Integer oprType; //消息类型 1关注 2收藏 3私信
    private String typeName; //类型名称
    private Integer count; //新消息条数

    public Integer getOprType() {
        return oprType;
    }

    public void setOprType(Integer oprType) {
        this.oprType = oprType;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
