/*
 * Extends HttpResult typed by itself with one int field, isHaveXqZpTjPrivilege; it reads 0 until
 * set and is a number, not a boolean.
 */
package com.prividor.edu.plat.childvoice.bean;

import com.prividor.edu.core.work.bean.HttpResult;

public class PermissionBean extends HttpResult<PermissionBean> {

    private int isHaveXqZpTjPrivilege;

    public int getIsHaveXqZpTjPrivilege() {
        return isHaveXqZpTjPrivilege;
    }

    public void setIsHaveXqZpTjPrivilege(int isHaveXqZpTjPrivilege) {
        this.isHaveXqZpTjPrivilege = isHaveXqZpTjPrivilege;
    }
}
