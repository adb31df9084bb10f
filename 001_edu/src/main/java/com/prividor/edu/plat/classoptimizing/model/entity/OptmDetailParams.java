/*
 * Request parameters for one optimization record's detail, plus shared type codes: 0 all, 1 plus,
 * 2 minus.
 */
package com.prividor.edu.plat.classoptimizing.model.entity;

/**
 * 班级优化HTTP请求参数
 */
public class OptmDetailParams {

	public static Integer OPTM_TYPE_ALL   = 0;
	public static Integer OPTM_TYPE_PLUS  = 1;
	public static Integer OPTM_TYPE_MINUS = 2;

	public Long  optmId;		//班级优化记录ID
    public Long  schoolCode;    	//学校编号
}
