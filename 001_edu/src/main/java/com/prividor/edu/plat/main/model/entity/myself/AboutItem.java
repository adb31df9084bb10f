package com.prividor.edu.plat.main.model.entity.myself;

public class AboutItem
{
    /**
     * Holds TYPE_WELCOME or TYPE_COPYRIGHT; the constructor does not check the value.
     */
    public int type;
    public String title;
    public String sub1;

    public static final int TYPE_WELCOME = 1;
    public static final int TYPE_COPYRIGHT = 2;

    public AboutItem(int type, String title, String sub1)
    {
        this.type = type;
        this.title = title;
        this.sub1 = sub1;
    }
}
