/*
 * Fixes HttpResult's type parameter to a single TeacherInfoEntity.
 */
package com.prividor.edu.plat.termcomment.model.http;

import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.plat.termcomment.model.TeacherInfoEntity;

public class HttpTeacher extends HttpResult<TeacherInfoEntity> {

}
