/*
 * Pairs two TeacherEntity lists: the teachers who can be invited and those already invited. Each
 * list is null until set, and nothing here keeps a teacher out of both.
 */
package com.prividor.edu.plat.termcomment.model;

import java.util.List;

/**
 * 可邀请的教师和已邀请的教师
 */
public class TeacherInfoEntity {

	private List<TeacherEntity> teachers;// 可以邀请的老师

	private List<TeacherEntity> invitedTeachers;// 已邀请的老师

	public List<TeacherEntity> getTeachers() {
		return teachers;
	}

	public void setTeachers(List<TeacherEntity> teachers) {
		this.teachers = teachers;
	}

	public List<TeacherEntity> getInvitedTeachers() {
		return invitedTeachers;
	}

	public void setInvitedTeachers(List<TeacherEntity> invitedTeachers) {
		this.invitedTeachers = invitedTeachers;
	}
}
