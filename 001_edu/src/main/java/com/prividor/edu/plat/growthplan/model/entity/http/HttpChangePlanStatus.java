/*
 * Response wrapper for a plan status change; its payload returns the id, opTime, status and
 * isDelete values.
 */
package com.prividor.edu.plat.growthplan.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;

public class HttpChangePlanStatus extends HttpResult<HttpChangePlanStatus.ChangePlanStatus> {
    public static class ChangePlanStatus {
        public Long id;
        public String opTime;
        public Integer status;
        public Integer isDelete;
    }

}
