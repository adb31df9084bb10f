package com.prividor.edu.plat.growthrecord.model.common;

/**
 * These values are passed as the key to onClickChangeFragment. This class sends FG_ENTERING and
 * FG_SHAIXUAN.
 */
public enum DifferentEnum {
	FG_MAIN,// 主页
	FG_HOMEPAGE, // 成长记录
	FG_ENTERING,// 录入
	FG_MESSAGE, // 消息
	FG_RECORD_DETAIL,// 记录详情
	FG_EVALUATE_CHOOSE, //通讯录选择学生
	FG_SHAIXUAN, //筛选
	FG_ADDRESS_BOOK, //通讯录
	FG_COMMENT_DETAIL, //评论详情
	LOAD, LOADMORE,
	PUBLISH_DISCUSS,
	DELETE_RECORD,
	OPEN_SECRET,
	CLICK_LIKE,
	DELETE_DISCUSS,
	CHANGE_HEAD,
	PUBLISH_REPLY,
	FG_RECORD_DETAIL_DISCUSS // 评论
}
