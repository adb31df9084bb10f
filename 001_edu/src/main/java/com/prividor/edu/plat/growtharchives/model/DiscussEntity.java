/*
 * Carries one reply in a private-message thread: who replied (id and name), to whom (id and name),
 * the text, and the time as a string. MyMsgEntity keeps a list of these as its reviews.
 */
package com.prividor.edu.plat.growtharchives.model;

/**
 * 私信的一条回复：userName 回复 pName。
 */
public class DiscussEntity {
    private Long plId; //回复id
    private Long userId; //回复人id
    private String userName; //回复人姓名
    private Long pId; //被回复人id
    private String pName; //被回复人姓名
    private String content; //回复内容
    /**
     * Defaults to empty rather than null, so getTime returns "" until a time is set; setTime(null)
     * would still put null back.
     */
    private String time = ""; //回复时间 yyyy-MM-dd HH:mm:ss

    public Long getPlId() {
        return plId;
    }

    public void setPlId(Long plId) {
        this.plId = plId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Long getpId() {
        return pId;
    }

    public void setpId(Long pId) {
        this.pId = pId;
    }

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
