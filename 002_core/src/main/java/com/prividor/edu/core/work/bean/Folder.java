/*
 * Describes one picture directory with its cover image and picture count.
 */
package com.prividor.edu.core.work.bean;

/** 图片目录：dir 目录路径，name 目录名，firstFilePath 第一张图片，count 图片数 */
public class Folder {
    public String dir;
    public String name;
    public String firstFilePath;
    public int count;

    /** 设置目录路径，同时取最后一级作为目录名 */
    public void setDir(String dir) {
        this.dir = dir;
        // Takes the text after the last slash, so /sdcard/DCIM/Camera gives Camera. A path ending
        // in a slash gives an empty name.
        this.name = dir.substring(dir.lastIndexOf('/') + 1);
    }
}
