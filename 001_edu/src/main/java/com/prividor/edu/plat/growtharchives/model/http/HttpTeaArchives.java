/*
 * Fixes HttpResult's type argument to one TeaArchivesEntity, giving a concrete class.
 */
package com.prividor.edu.plat.growtharchives.model.http;

import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.plat.growtharchives.model.TeaArchivesEntity;

public class HttpTeaArchives extends HttpResult<TeaArchivesEntity> {

}
