/*
 * Describes one self-comment item as a key, its display name and its text, through bare getters
 * and setters with no checks.
 */
package com.prividor.edu.plat.termcomment.model;

/**
 * 学生自评的一项 (key 如 SC_COMMENT 自评评语、ZJLDSH 在家里的收获 ...)
 */
public class StudentSelfCommentEntity {

	/**
	 * Shares the key and content field names with StudentJsonEntity, though the two classes are
	 * unrelated types.
	 */
	private String key;// 项目代码

	private String desc;// 项目名称

	private String content;// 内容

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
