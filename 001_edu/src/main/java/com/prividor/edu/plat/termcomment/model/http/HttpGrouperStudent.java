package com.prividor.edu.plat.termcomment.model.http;

import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.plat.termcomment.model.StudentEntity;

import java.util.List;

/**
 * 小组长学生名单返回
 */
public class HttpGrouperStudent  extends HttpResult<List<StudentEntity>>{

}
