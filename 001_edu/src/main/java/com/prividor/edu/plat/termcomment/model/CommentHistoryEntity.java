package com.prividor.edu.plat.termcomment.model;

/**
 * 教师查看学生学期评语历史的数据 (HttpHeaderMasterHistory 的数据类型, 没有请求用到它)
 */
public class CommentHistoryEntity {
}
