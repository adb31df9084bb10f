/*
 * Static lookups over grade lists. One finds the grade holding a class id and copies both into a
 * new GradeClass; the other finds a grade by id. Both return null for a null id, a null list or no
 * match.
 */
package com.prividor.edu.core.work.util;

import com.prividor.edu.core.common.bean.LongIdName;
import com.prividor.edu.core.work.bean.GradeClass;
import com.prividor.edu.core.work.bean.GradeClasses;
import com.prividor.edu.core.work.bean.HttpGradeList;

import java.util.List;

/**
 * 年级、班级查找
 */
public class WorkUtils {

    /**
     * 在年级列表中查找班级，返回班级及其所在年级；找不到时返回 null
     */
    public static GradeClass getGradeClass(Long classId, List<GradeClasses> grades) {
        if (classId == null || grades == null) {
            return null;
        }
        for (GradeClasses grade : grades) {
            // A grade without a class list is skipped instead of causing a NullPointerException.
            if (grade.classes == null) {
                continue;
            }
            for (LongIdName cls : grade.classes) {
                // equals is called on the non-null argument, so a class entry with a null id
                // simply fails to match. The first match in list order wins.
                if (classId.equals(cls.id)) {
                    GradeClass gradeClass = new GradeClass();
                    gradeClass.gradeId = grade.id;
                    gradeClass.gradeName = grade.name;
                    gradeClass.classId = cls.id;
                    gradeClass.className = cls.name;
                    return gradeClass;
                }
            }
        }
        return null;
    }

    /**
     * 按 id 查找年级；找不到时返回 null
     */
    public static HttpGradeList.Grade getGrade(Long gradeId, List<HttpGradeList.Grade> grades) {
        if (gradeId == null || grades == null) {
            return null;
        }
        for (HttpGradeList.Grade grade : grades) {
            // The first grade with an equal id is returned, and entries with a null id are passed
            // over.
            if (gradeId.equals(grade.id)) {
                return grade;
            }
        }
        return null;
    }
}
