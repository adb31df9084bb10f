/*
 * Fixes HttpResult's type parameter to ChartEntity, giving chart responses a concrete class.
 */
package com.prividor.edu.plat.growthreport.model.http;

import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.plat.growthreport.model.ChartEntity;

public class HttpChart extends HttpResult<ChartEntity> {
}
