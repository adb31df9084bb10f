package com.prividor.edu.plat.termcomment.model.http;

import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.plat.termcomment.model.CommentHistoryEntity;

/**
 * 老师查看学生学期评语请求数据的model
 */
public class HttpHeaderMasterHistory  extends HttpResult<CommentHistoryEntity> {

}
