/*
 * Describes one teacher in the invitation lists, plus the comment that teacher wrote, through
 * plain getters and setters with no checks.
 */
package com.prividor.edu.plat.termcomment.model;

/**
 * 教师 (可邀请的、已邀请的、搜索到的教师; 邀请教师评语里的一条)
 */
public class TeacherEntity {

	private Long id;// 教师id

	private String name;// 姓名

	private String image;// 头像

	private String subject;// 科目

	/**
	 * Kept as the raw string from the reply; nothing here parses it as a date.
	 */
	private String dates;// 评语日期

	private String content;// 评语内容

	/**
	 * Left unset, this int reads 0, the unselected value. iscomment likewise reads 0 when unset,
	 * which is not the 1 that marks a written comment.
	 */
	private int status;// 0未选 1已选

	private int iscomment;// 1已评论

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getDates() {
		return dates;
	}

	public void setDates(String dates) {
		this.dates = dates;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIscomment() {
		return iscomment;
	}

	public void setIscomment(int iscomment) {
		this.iscomment = iscomment;
	}
}
