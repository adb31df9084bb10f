/*
 * Typed HTTP result for adding or removing a favourite; the payload is a single state string that
 * the caller compares against success.
 */
package com.prividor.edu.plat.huiedu.model;

import com.prividor.edu.core.work.bean.HttpResult;

/**
 * 收藏、取消收藏的结果
 */
public class HttpStateEntity extends HttpResult<HttpStateEntity.StateEntity> {

    /**
     * state 为 success 表示操作成功
     */
    public static class StateEntity {
        public String state;

        public String getState() {
            return state;
        }
    }
}
