/*
 * Holds one student row behind plain getters and setters, with no checks or derived values, and is
 * Serializable so it can travel in an Intent. Every field is a boxed type or a String, so anything
 * a reply leaves out stays null. The one exception is status, a primitive int that reads 0 when
 * never set, which is the value its comment gives for 未评.
 */
package com.prividor.edu.plat.termcomment.model;

import java.io.Serializable;

/**
 * 学生 (学期寄语的学生列表; 成长档案、成长报告的学生与排行也用它)。
 * Serializable: the list goes into an Intent as the "students" extra, one entity as "student".
 */
public class StudentEntity implements Serializable {

	/**
	 * A fixed serialization id. An object written into an Intent extra is read back against this
	 * class, and if the writer's id differs, the read fails with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * id and studentId are separate fields that the field comments both describe as a student id.
	 * A caller must read whichever one the reply in question fills, because the other stays null.
	 */
	private Long id;// 学生id

	private String name;// 姓名

	private String no;// 学号

	private String image;// 头像

	private String className;// 班级名称

	private int status;// 评语状态 0未评

	private Long studentId;// 学生id (成长档案的收藏/关注等记录里)

	private Long gradeId;

	private Long classId;

	private String sex;

	private String date;// 日期

	private String time;// 时间

	private String remark;// 备注

	/**
	 * A boxed Integer, so unboxing it into an int while it is null throws NullPointerException.
	 */
	private Integer count;// 人数

	private Long columnId;// 栏目id

	private String columnName;// 栏目名称
	private Long rn;// 排行名次 (成长档案排行，加载更多时的排序依据)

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

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Long getStudentId() {
		return studentId;
	}

	public void setStudentId(Long studentId) {
		this.studentId = studentId;
	}

	public Long getGradeId() {
		return gradeId;
	}

	public void setGradeId(Long gradeId) {
		this.gradeId = gradeId;
	}

	public Long getClassId() {
		return classId;
	}

	public void setClassId(Long classId) {
		this.classId = classId;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public Long getColumnId() {
		return columnId;
	}

	public void setColumnId(Long columnId) {
		this.columnId = columnId;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public Long getRn() {
		return rn;
	}

	public void setRn(Long rn) {
		this.rn = rn;
	}
}
