/*
 * Holds one comment on a record: its author, text, time, reply target and a deletion flag.
 */
package com.prividor.edu.plat.growthrecord.model.entity.common;

//评论实体类
public class Review {

    public String id;
    public String img;
    public String userId;

    public String userName;
    public String text;

    //回复人 回复父
    public String pName;

    public String time;

    public int isDelete;
}
