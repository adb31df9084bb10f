/*
 * Fixes HttpResult's type parameter to a list of TeacherEntity objects.
 */
package com.prividor.edu.plat.termcomment.model.http;

import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.plat.termcomment.model.TeacherEntity;

import java.util.List;

public class HttpSearchTeacher extends HttpResult<List<TeacherEntity>> {
}
