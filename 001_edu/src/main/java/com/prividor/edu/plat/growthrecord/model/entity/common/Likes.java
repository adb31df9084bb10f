/*
 * Holds one like: the liker's id, name and avatar image.
 */
package com.prividor.edu.plat.growthrecord.model.entity.common;

//点赞
public class Likes {

    public int id;

    public String name;

    public String headImg;//头像

}
