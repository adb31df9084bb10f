/*
 * Describes one private message for display: the other party's name, class and avatar, the message
 * text and send time, and its list of DiscussEntity replies. It also keeps two ids for follow-up
 * actions: the user to address when replying, and the student whose archive can be opened. All
 * fields are plain bean properties with no logic.
 */
package com.prividor.edu.plat.growtharchives.model;

import java.util.List;

/**
 * 私信：一条私信和它的回复。
 */
public class MyMsgEntity {
    private Long id; //私信id
    private String name; //对方姓名
    private String className; //对方班级
    private String content; //私信内容
    /**
     * Defaults to empty, so getDate returns "" rather than null before a date is set.
     */
    private String date = ""; //发送时间 yyyy-MM-dd HH:mm:ss
    private String image; //对方头像
    /**
     * May be null until set; nothing here creates an empty list, so callers must check before
     * iterating.
     */
    private List<DiscussEntity> reviews; //回复列表
    private Long plrId; //回复私信时被回复人的id
    private Long detailUserId; //对方学生id，查看对方档案用

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<DiscussEntity> getReviews() {
        return reviews;
    }

    public void setReviews(List<DiscussEntity> reviews) {
        this.reviews = reviews;
    }

    public Long getPlrId() {
        return plrId;
    }

    public void setPlrId(Long plrId) {
        this.plrId = plrId;
    }

    public Long getDetailUserId() {
        return detailUserId;
    }

    public void setDetailUserId(Long detailUserId) {
        this.detailUserId = detailUserId;
    }
}
