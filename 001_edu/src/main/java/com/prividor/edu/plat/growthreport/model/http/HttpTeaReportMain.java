/*
 * Fixes HttpResult's type parameter to TeaReportMainEntity, giving teacher report responses a
 * concrete class.
 */
package com.prividor.edu.plat.growthreport.model.http;

import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.plat.growthreport.model.TeaReportMainEntity;

public class HttpTeaReportMain extends HttpResult<TeaReportMainEntity> {
}
