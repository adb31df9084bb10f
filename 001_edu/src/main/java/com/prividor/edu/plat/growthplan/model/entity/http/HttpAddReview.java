/*
 * Response wrapper whose payload carries the id and opTime string returned after adding a review.
 */
package com.prividor.edu.plat.growthplan.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;

public class HttpAddReview extends HttpResult<HttpAddReview.AddReview> {

    public static class AddReview {
        public Long id;
        public String opTime;
    }
}
