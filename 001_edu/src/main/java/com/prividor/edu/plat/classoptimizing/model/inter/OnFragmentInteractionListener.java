package com.prividor.edu.plat.classoptimizing.model.inter;

import android.support.v4.app.Fragment;

import com.prividor.edu.core.work.bean.GradeClasses;
import com.prividor.edu.core.work.bean.TermWeek;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.core.work.window.SelectLessonWindow;

import java.util.List;

/**
 * 外围页面定义的消息监听器
 */
public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener{

    /** 选择班级*/
    void onClickSelectClasses(Fragment fragment, List<GradeClasses> gradeList);

    /** 选择学生*/
    void onClickSelectStudent(long classId,String className);


    /** 点击某一学期的一条消息*/
    void onClickTermButton(Fragment fragment,long termId);

    /** 点击周次*/
    void onClickWeek(Fragment fragment, int week,List<TermWeek> weeks);

    /** 点击学生某一学期某类（全部、加星、减星）的优化记录*/
    void onClickOptmStudentList(Fragment fragment, Long termId, String termName,
                                int optmType, int plusNum, int minusNum);

    /** 选择课程*/
    void onClickSelectLesson(int lessonId,SelectLessonWindow.ClassOptimizingArg data);

    /** 选择评语*/
    void onClickSelectRemark(int memoId, Long reasonCode);

    /** 选择班级：添加优化*/
    void onClickAddOptm(Fragment fragment,List<GradeClasses> gradeList);

    /** 选择事由*/
    void onClickSelectReason(Long reasonCode, Long schoolCode, Long schoolId);

    /** 点击班级当天某一条优化记录,optmId为班级优化记录id*/
    void onClickOptmDetails(Fragment fragment,Long optmId);

    /** 点击班级优化页面顶部的班级按钮*/
    void onClickClassButton(Fragment fragment);

    /** 班级优化保存*/
    void onSaveClassOptm();
}
