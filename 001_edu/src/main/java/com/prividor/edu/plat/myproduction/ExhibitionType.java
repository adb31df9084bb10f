package com.prividor.edu.plat.myproduction;

/**
 * Codes passed as the "ExType" extra. In ClassExhibitionTeaActivity only the first three map to a
 * list request type (1, 2, 3); every other code sends type 0.
 */
public class ExhibitionType {
	public static final int ClassExhibition = 1990; // 班级作品展 -普通班级 老师
	public static final int GradeExhibition = 1991; // 年级作品展 -普通班级 老师
	public static final int SchoolExhibition = 1992; // 学期作品展 -普通班级 老师
	
	public static final int HasUpdateExhibition = 1993; // 作品展 -普通班级 学生 已经上传作品
	public static final int JoinExhibition = 1994; // 作品展 -普通班级 学生 立即加入
	public static final int SeeClassmateExhibition = 1995; // 作品展 -普通班级 学生 查看同桌或同组
	
	
	public static final int TeaVerifyExhibition = 1996; // 作品展 -普通班级 老师 去审核
	public static final int ExhibitionShow = 1997; // 作品展 -普通班级 老师  作品展首页
	
	
	
	public static final int FreeStuExhibition = 1998; // 自由学生作品展
	public static final int SeeStudentExhibition = 1999;  

	public static final int VerifyGradeExhibition = 2000; // 作品展 -普通班级 老师 按年级申请 去审核
	public static final int VerifySchoolExhibition = 2001; // 作品展 -普通班级 老师 按学期申请 去审核
	
	public static final int StuUpDataJoinExhibition = 2002;  // 学生自行申报作品展
	public static final int TeaInsertExhibiton = 2003; //老师在作品展中，加入自由学生（没有班级的）
	
	public static final int TeaVerifyFreeExhibiton = 2004;// 老师审核自由学生上传的作品

}
