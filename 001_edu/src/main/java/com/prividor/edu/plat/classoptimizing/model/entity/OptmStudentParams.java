/*
 * Request parameters naming the student, term and school for an optimization query.
 */
package com.prividor.edu.plat.classoptimizing.model.entity;

/**
 * 班级优化HTTP请求参数
 */
public class OptmStudentParams {

    public Long  studentId;  //学生id
    public Long  termId;     //学期id
    public Long  schoolCode; //学校编号

}
