/*
 * Serializable record of the logged-in user; id, type and sex are primitives, so unset they read
 * 0.
 */
package com.prividor.edu.core.work.conf;

import java.io.Serializable;

/** 登录用户信息，type：3 教师，4 学生，5 家长；sex：0 男，1 女 */
public class UserInfo implements Serializable {
    public long id;
    public int type;
    public String name;
    public String image;
    public String no;
    public int sex;
    public String loginName;
    public String signature;
}
