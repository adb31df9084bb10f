/*
 * Fixes HttpResult's type parameter to TeaReportDetailEntity, giving teacher report detail
 * responses a concrete class.
 */
package com.prividor.edu.plat.growthreport.model.http;

import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.plat.growthreport.model.TeaReportDetailEntity;

public class HttpReportDetail extends HttpResult<TeaReportDetailEntity> {
}
