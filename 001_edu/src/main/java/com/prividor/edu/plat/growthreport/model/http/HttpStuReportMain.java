/*
 * Fixes HttpResult's type parameter to StuReportMainEntity, giving student report responses a
 * concrete class.
 */
package com.prividor.edu.plat.growthreport.model.http;

import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.plat.growthreport.model.StuReportMainEntity;

public class HttpStuReportMain extends HttpResult<StuReportMainEntity> {
}
