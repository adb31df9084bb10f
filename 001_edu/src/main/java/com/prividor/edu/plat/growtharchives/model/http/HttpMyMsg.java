/*
 * Fixes HttpResult's type argument to a list of MyMsgEntity, giving this response a concrete
 * class.
 */
package com.prividor.edu.plat.growtharchives.model.http;

import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.plat.growtharchives.model.MyMsgEntity;

import java.util.List;

public class HttpMyMsg extends HttpResult<List<MyMsgEntity>> {

}
