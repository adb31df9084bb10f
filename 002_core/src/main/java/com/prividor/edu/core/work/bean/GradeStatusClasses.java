/*
 * Has the same grade-with-classes shape as GradeClasses, except that each class also carries a
 * selection status through StatusText.
 */
package com.prividor.edu.core.work.bean;

import com.prividor.edu.core.common.bean.StatusText;

import java.io.Serializable;
import java.util.List;

/** 年级及其下带选择状态的班级（StatusText.tag 为 LongIdName） */
public class GradeStatusClasses implements Serializable {
    public Long id;
    public String name;
    public List<StatusText> classes;
}
