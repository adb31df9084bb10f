/*
 * One row of the personal settings list, its type one of the nine TYPE_ constants. The constructor
 * sets title and subtitle; the left image URL, count and view holder are assigned later.
 */
package com.prividor.edu.plat.main.model.entity.myself;

public class MyDetailItem
{
    public int type;
    public String title;
    public String sub1;

    public static final int TYPE_MY_INFO = 1;
    public static final int TYPE_MY_SCHOOL = 2;
    public static final int TYPE_MY_CHILD = 3;
    public static final int TYPE_EDIT_PASSWORD = 4;
    public static final int TYPE_EDIT_PHONENO = 5;
    public static final int TYPE_MESSAGE_NOTIFY = 6;
    public static final int TYPE_CLEAN_CACHE = 7;
    public static final int TYPE_ABOUT = 8;
    public static final int TYPE_LOGOUT = 9;
    public String leftImageUrl;
    public int number;
    public Object viewHolder;

    public MyDetailItem(int type, String title, String sub1)
    {
        this.type = type;
        this.title = title;
        this.sub1 = sub1;
    }
}
