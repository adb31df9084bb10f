/*
 * Response wrapper holding a list of plans offered for selection; each plan carries id, name,
 * orderNo and the isSelf and isDelete flags, plus a selected field that starts false, alongside
 * the SELETE constants 1 and 0.
 */
package com.prividor.edu.plat.growthplan.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

/**
 * 学校计划实体
 */
public class HttpFormulateList extends HttpResult<List<HttpFormulateList.FormulatePlan>> {

    public static final int SELETE_ENABLED = 1;
    public static final int SELETE_DISABLED = 0;

    public static class FormulatePlan {
        public Long id;
        public String name;
        public Integer orderNo;
        /** 是否自定义：0：学校计划 1：自定义 */
        public Integer isSelf;
        /** 是否可以删除, 0 不能删除 1 可以删除 */
        public Integer isDelete;

        public boolean selected = false;
    }

}
