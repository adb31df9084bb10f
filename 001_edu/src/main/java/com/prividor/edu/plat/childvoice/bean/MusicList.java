/*
 * Flattens one work into what a playlist row and the player need: display values as ready strings,
 * the exhibition and level markers, and a mutable playing flag for the item being played. It is
 * Serializable, so a list of these can travel in an Intent or Bundle.
 */
package com.prividor.edu.plat.childvoice.bean;

import java.io.Serializable;

/**
 * 播放列表中的一首作品：列表页面生成后存入 MainApplication，由 PlayService 播放。
 */
public class MusicList implements Serializable {
    private String url;      //作品地址
    private int id;          //作品id（tyId）
    private String name;     //学生姓名
    private String title;    //作品名称
    /**
     * The like count is a String here, while VoiceGradeBean keeps dzNum as an int, so copying from
     * a work row needs a conversion, for example 12 to "12".
     */
    private String num;      //点赞数
    private String date;     //上传日期
    private String mclass;   //年级+班级
    private boolean exhibition;  //是否作品展中的作品
    /**
     * An unset level is 0, which is the lowest level, so it shows the fewest medals, not a missing
     * value.
     */
    private int zpType;      //作品级别（0-3），决定奖章个数
    /**
     * The playing flag is not server data. The field is not transient, so it is written along
     * whenever the object is serialized.
     */
    private boolean playing; //是否正在播放

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMclass() {
        return mclass;
    }

    public void setMclass(String mclass) {
        this.mclass = mclass;
    }

    public boolean isExhibition() {
        return exhibition;
    }

    public void setExhibition(boolean exhibition) {
        this.exhibition = exhibition;
    }

    public int getZpType() {
        return zpType;
    }

    public void setZpType(int zpType) {
        this.zpType = zpType;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
