/*
 * Holds one work row: its tyId, grade and class names, student and work names, upload address and
 * date text, like count, and a playing flag. Because the reply is typed with an ArrayList of this
 * class, every row is also an HttpResult. Any field added here also reaches each subclass row in
 * the other replies.
 */
package com.prividor.edu.plat.childvoice.bean;

import com.prividor.edu.core.work.bean.HttpResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 年级作品展（/mytongyin/queryNjZpzData）返回的作品列表，同时是列表中的一个作品。
 * 其它列表（班级、学期作品展，学期作品推荐，历史童音）的作品行与它字段相同，继承它。
 */
public class VoiceGradeBean extends HttpResult<ArrayList<VoiceGradeBean>> implements Serializable {
    private int tyId;
    private String gradeName;
    private String className;
    private String stuName;
    private String zpName;
    private String uploadAdd;
    private String uploadDateStr;
    /**
     * The like count is an int that starts at 0 when unset; MusicList keeps the same count as
     * text.
     */
    private int dzNum;
    /**
     * Every new row starts with playing false. The flag changes only through setPlaying.
     */
    private boolean playing = false;

    public int getTyId() {
        return tyId;
    }

    public void setTyId(int tyId) {
        this.tyId = tyId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public String getZpName() {
        return zpName;
    }

    public void setZpName(String zpName) {
        this.zpName = zpName;
    }

    public String getUploadAdd() {
        return uploadAdd;
    }

    public void setUploadAdd(String uploadAdd) {
        this.uploadAdd = uploadAdd;
    }

    public String getUploadDateStr() {
        return uploadDateStr;
    }

    public void setUploadDateStr(String uploadDateStr) {
        this.uploadDateStr = uploadDateStr;
    }

    public int getDzNum() {
        return dzNum;
    }

    public void setDzNum(int dzNum) {
        this.dzNum = dzNum;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
