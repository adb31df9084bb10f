/*
 * Fixes HttpResult's type argument to one UpdateCareEntity, giving a concrete class.
 */
package com.prividor.edu.plat.growtharchives.model.http;

import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.plat.growtharchives.model.UpdateCareEntity;

public class HttpUpdateCare extends HttpResult<UpdateCareEntity> {

}
