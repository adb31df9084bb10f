/*
 * Plain holder for one pushed message; TYPE_TODOTASK and TYPE_NOTIFICATION are the two named
 * values for its type field.
 */
package com.prividor.edu.plat.main.model.entity.common;

public class NotifyMessage {

    public static final int TYPE_TODOTASK = 1;
    public static final int TYPE_NOTIFICATION = 2;

    public String id;
    public String name;
    public int action;
    public String page;
    public String params;
    public int type;
    public long userId;
}
