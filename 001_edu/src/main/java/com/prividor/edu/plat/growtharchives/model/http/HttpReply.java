/*
 * Fixes HttpResult's type argument to one ReplyEntity, giving a concrete class.
 */
package com.prividor.edu.plat.growtharchives.model.http;

import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.plat.growtharchives.model.ReplyEntity;

public class HttpReply extends HttpResult<ReplyEntity> {

}
