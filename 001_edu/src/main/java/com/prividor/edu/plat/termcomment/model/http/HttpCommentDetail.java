/*
 * Fixes HttpResult's type parameter to CommentEntity for comment-detail responses.
 */
package com.prividor.edu.plat.termcomment.model.http;

import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.plat.termcomment.model.CommentEntity;

public class HttpCommentDetail extends HttpResult<CommentEntity> {

}
