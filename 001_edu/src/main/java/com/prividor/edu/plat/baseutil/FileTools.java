/*
 * Decides whether a file name looks like an image by its lowercase ending; null or empty names
 * return false.
 */
package com.prividor.edu.plat.baseutil;

public class FileTools {
    public static boolean isImgFile(String fileName) {

        if ((fileName == null) || ("".equals(fileName))){
            return false;
        }

        fileName = fileName.toLowerCase();
        // The check compares endings only, so "PHOTO.JPG" becomes "photo.jpg" and matches.
        if(fileName.endsWith("png")||fileName.endsWith("jpg")||fileName.endsWith("jpeg")||fileName.endsWith("bmp")){
            return true;
        }else{
            return false;
        }
    }
}
