/*
 * Holds one attached image URL, and is Serializable so lists of it can go into Intents.
 */
package com.prividor.edu.plat.growthrecord.model.entity.common;

import java.io.Serializable;

//图片附件
public class ImgAdjuncts implements Serializable{

    public String url;
}
