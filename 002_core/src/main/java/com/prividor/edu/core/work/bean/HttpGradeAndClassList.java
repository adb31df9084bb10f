package com.prividor.edu.core.work.bean;

import java.util.List;

/** 年级及班级列表 */
public class HttpGradeAndClassList extends HttpResult<List<GradeClasses>> {
}
