/*
 * Fixes HttpResult's type argument to a list of LongIdName, giving a concrete class.
 */
package com.prividor.edu.plat.growtharchives.model.http;

import com.prividor.edu.core.common.bean.LongIdName;
import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

public class HttpSortColumn extends HttpResult<List<LongIdName>> {

}
