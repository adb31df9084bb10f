/*
 * Holds one key/content pair of the submitted self-comment through bare getters and setters; both
 * fields are null until set.
 */
package com.prividor.edu.plat.termcomment.model;

/**
 * 学生保存自评时提交的一项, 作为 contentJson 数组的元素
 */
public class StudentJsonEntity {

	private String key;

	private String content;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
