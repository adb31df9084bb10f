/*
 * Response carrying a list of evaluation items, each only an id and a name.
 */
package com.prividor.edu.plat.growthrecord.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

public final class HttpEvaluationList extends HttpResult<List<HttpEvaluationList.EvaluationItem>> {

    public static class EvaluationItem {
        public int id;
        public String name;
    }
}
