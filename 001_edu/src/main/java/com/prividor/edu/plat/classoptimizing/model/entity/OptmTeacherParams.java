/*
 * Paging request parameters for a teacher's optimization list: orderId is the sort value returned
 * with the previous page, and reqCount is the page size.
 */
package com.prividor.edu.plat.classoptimizing.model.entity;

/**
 * 班级优化HTTP请求参数
 */
public class OptmTeacherParams {

    public Long  orderId;		//仅供客户端请求使用，排序字段值，分页加载数据时，加载完成后返回的排序值，用于加载下一页数据
    public Integer  reqCount;  //需要加载的记录条数
    public String  classIds;   //班级列表
    public Long  teacherId;    //教师ID
    public Integer  orderType; //排序类型：0—时间升序；1—时间降序
    public Long  termId;        //学期ID
    public Long    schoolCode;    	//学校编号
}
