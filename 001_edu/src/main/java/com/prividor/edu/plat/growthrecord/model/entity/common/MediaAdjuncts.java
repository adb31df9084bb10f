package com.prividor.edu.plat.growthrecord.model.entity.common;

//视频链接
public class MediaAdjuncts {
    //截图
    public String url;
    //视频地址
    public String length="";
}
