/*
 * Types the student-list reply. HttpResult is parameterized with the nested StudentInfo, so the
 * result's data holds the current class and term ids, the students, and the grades and terms to
 * choose from. StudentInfo only stores what is set on it, with no checks or defaults.
 */
package com.prividor.edu.plat.termcomment.model.http;

import com.prividor.edu.core.common.bean.LongIdName;
import com.prividor.edu.core.work.bean.GradeClasses;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.plat.termcomment.model.StudentEntity;

import java.util.List;

/**
 * 班主任评语主页、被邀请评语、寄语历史请求返回的学生列表 (含班级、学期)
 */
public class HttpHeaderMasterComment extends HttpResult<HttpHeaderMasterComment.StudentInfo> {

	public static class StudentInfo {

		/**
		 * classId and termId are boxed Longs and read null when the reply omits them.
		 */
		private Long classId;// 当前班级

		private Long termId;// 当前学期

		/**
		 * Kept as the raw comma-separated string and never split here, so a caller that looks for
		 * a class id in it must split it first.
		 */
		private String headmasterClassIds;// 担任班主任的班级id, 逗号分隔

		private List<StudentEntity> students;

		private List<GradeClasses> grades;

		private List<LongIdName> terms;

		public Long getClassId() {
			return classId;
		}

		public void setClassId(Long classId) {
			this.classId = classId;
		}

		public Long getTermId() {
			return termId;
		}

		public void setTermId(Long termId) {
			this.termId = termId;
		}

		public String getHeadmasterClassIds() {
			return headmasterClassIds;
		}

		public void setHeadmasterClassIds(String headmasterClassIds) {
			this.headmasterClassIds = headmasterClassIds;
		}

		public List<StudentEntity> getStudents() {
			return students;
		}

		public void setStudents(List<StudentEntity> students) {
			this.students = students;
		}

		public List<GradeClasses> getGrades() {
			return grades;
		}

		public void setGrades(List<GradeClasses> grades) {
			this.grades = grades;
		}

		public List<LongIdName> getTerms() {
			return terms;
		}

		public void setTerms(List<LongIdName> terms) {
			this.terms = terms;
		}
	}
}
