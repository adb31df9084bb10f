/*
 * Fixes HttpResult's type argument to a single ArchivesDetailEntity, giving this response a
 * concrete class.
 */
package com.prividor.edu.plat.growtharchives.model.http;

import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.plat.growtharchives.model.ArchivesDetailEntity;

public class HttpArchivesDetail extends HttpResult<ArchivesDetailEntity> {

}
