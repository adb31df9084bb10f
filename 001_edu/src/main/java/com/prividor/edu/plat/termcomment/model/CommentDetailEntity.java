/*
 * Plain holder for one comment with accessors for every field; the type decides which of the two
 * lists applies.
 */
package com.prividor.edu.plat.termcomment.model;

import java.util.List;

/**
 * 一条评语 (type 1学生自评 2家长 3班主任 4组长 5邀请教师)
 */
public class CommentDetailEntity {

	/**
	 * The Long and Integer fields are boxed and can be null, so comparing id with 0 or switching
	 * on type needs a null check first to avoid a NullPointerException on unboxing.
	 */
	private Long id;// 评语id, 0为未评

	private Integer type;// 评语类型

	private String title;// 标题

	private String content;// 评语内容

	private String dates;// 日期

	private String image;// 头像

	private Long oprId;// 评语人id

	/**
	 * The lists are stored and returned without copying, so changes made through a getter's list
	 * change this entity.
	 */
	private List<TeacherEntity> invites;// 邀请教师的评语 (type 5)

	private List<StudentSelfCommentEntity> studentComment;// 学生自评各项 (type 1)

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDates() {
		return dates;
	}

	public void setDates(String dates) {
		this.dates = dates;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public Long getOprId() {
		return oprId;
	}

	public void setOprId(Long oprId) {
		this.oprId = oprId;
	}

	public List<TeacherEntity> getInvites() {
		return invites;
	}

	public void setInvites(List<TeacherEntity> invites) {
		this.invites = invites;
	}

	public List<StudentSelfCommentEntity> getStudentComment() {
		return studentComment;
	}

	public void setStudentComment(List<StudentSelfCommentEntity> studentComment) {
		this.studentComment = studentComment;
	}
}
