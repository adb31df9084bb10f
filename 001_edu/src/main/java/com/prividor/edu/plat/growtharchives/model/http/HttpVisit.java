/*
 * Fixes HttpResult's type argument to a list of StudentEntity, giving this response its own class.
 */
package com.prividor.edu.plat.growtharchives.model.http;

import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.plat.termcomment.model.StudentEntity;

import java.util.List;

public class HttpVisit extends HttpResult<List<StudentEntity>> {
}
