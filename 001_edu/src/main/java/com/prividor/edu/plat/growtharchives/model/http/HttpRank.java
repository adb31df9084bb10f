/*
 * Fixes HttpResult's type argument to one RankEntity as a concrete class.
 */
package com.prividor.edu.plat.growtharchives.model.http;

import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.plat.growtharchives.model.RankEntity;

public class HttpRank extends HttpResult<RankEntity> {

}
