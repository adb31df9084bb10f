package com.prividor.edu.plat.termcomment.model.http;

import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.plat.termcomment.model.StudentCommentDetailEntity;

/**
 * 学生查看学期评语请求数据的model
 */
public class HttpStuComment  extends HttpResult<StudentCommentDetailEntity> {

}
