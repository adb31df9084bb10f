/*
 * One row of the personal info list, typed as head image or signature, with title and text; the
 * three-argument constructor leaves url null.
 */
package com.prividor.edu.plat.main.model.entity.myself;

public class MyInfoItem
{
    public int type;
    public String title;
    public String text;
    public String url;
    
    public static final int TYPE_HEAD_IMAGE = 1;
    public static final int TYPE_SIGNATURE = 2;

    public MyInfoItem(int type, String title, String text)
    {
        this(type, title, text, null);
    }

    public MyInfoItem(int type, String title, String text, String url)
    {
        this.type = type;
        this.title = title;
        this.text = text;
        this.url = url;
    }
}
