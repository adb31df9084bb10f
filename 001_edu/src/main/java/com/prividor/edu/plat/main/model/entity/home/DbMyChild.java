/*
 * Maps one child record to the my_child table through the Table and Column annotations, and
 * converts it to and from the HttpLoginResult.Child object used by the HTTP layer. Data from the
 * server enters through toDbChild. Data read back from the table leaves through toHttpChild. Both
 * converters copy the same seventeen fields one by one, so a field added to this class or to the
 * HTTP class reaches the other side only if both methods are extended with it.
 */
package com.prividor.edu.plat.main.model.entity.home;

import com.prividor.edu.core.common.db.annotation.Column;
import com.prividor.edu.core.common.db.annotation.ID;
import com.prividor.edu.core.common.db.annotation.Table;
import com.prividor.edu.core.work.http.HttpLoginResult;

@Table(name = "my_child")
public class DbMyChild {

    /**
     * _id is the table's own row key, kept apart from id, which maps to child_id and holds the
     * student ID. Neither converter touches _id, so an object built by toDbChild has a null _id.
     */
    @ID
    @Column(name = "_id")
    public Integer _id;

    /** 学生ID */
    @Column(name = "child_id")
    public Long id;

    /** 姓名 */
    @Column(name = "child_name", length = 20)
    public String name;

    /** 性别 */
    @Column(name = "child_sex")
    public Integer sex;

    /** 学校ID */
    @Column(name = "school_id")
    public Long schoolId;

    /** 学校代码 */
    @Column(name = "school_code")
    public Long schoolCode;

    /** 学校名称 */
    @Column(name = "school_name", length = 50)
    public String schoolName;

    /** 学校类型 */
    @Column(name = "school_type")
    public Integer schoolType;

    /** 学期ID */
    @Column(name = "term_id")
    public Long termId;

    /** 学期名称 */
    @Column(name = "term_name", length = 20)
    public String termName;

    /** 年级ID */
    @Column(name = "grade_id")
    public Long gradeId;

    /** 年级 */
    @Column(name = "grade_name", length = 20)
    public String gradeName;

    /** 班级ID */
    @Column(name = "class_id")
    public Long classId;

    /** 班级 */
    @Column(name = "class_name", length = 20)
    public String className;

    /** 入学年份 */
    @Column(name = "create_year")
    public Integer createYear;

    /** 学号 */
    @Column(name = "student_no", length = 10)
    public String no;

    /** 头像 */
    @Column(name = "user_image", length = 200)
    public String userImage;

    /** 个性签名 */
    @Column(name = "signature", length = 400)
    public String signature;

    /**
     * Copies each field straight across without checks or changes. A null httpChild throws
     * NullPointerException on the first read, and null fields stay null. The column lengths
     * declared above are not applied here, so a longer string is passed on as it is.
     */
    public static DbMyChild toDbChild(HttpLoginResult.Child httpChild) {
        DbMyChild child = new DbMyChild();
        child.id = httpChild.id;
        child.name = httpChild.name;
        child.sex = httpChild.sex;

        // The student number goes into no, which maps to the student_no column, so it stays
        // separate from the numeric id.
        child.no = httpChild.no;
        child.schoolId = httpChild.schoolId;
        child.schoolCode = httpChild.schoolCode;
        child.schoolName = httpChild.schoolName;
        child.schoolType = httpChild.schoolType;

        child.termId = httpChild.termId;
        child.termName = httpChild.termName;

        child.gradeId = httpChild.gradeId;
        child.gradeName = httpChild.gradeName;

        child.classId = httpChild.classId;
        child.className = httpChild.className;

        child.createYear = httpChild.createYear;

        child.userImage = httpChild.userImage;
        child.signature = httpChild.signature;
        return child;
    }

    /**
     * This is the reverse of toDbChild and copies the same fields. Because _id has no counterpart
     * on the HTTP side, a row converted here and converted back with toDbChild loses its row key.
     */
    public static HttpLoginResult.Child toHttpChild(DbMyChild dbChild) {
        HttpLoginResult.Child httpChild = new HttpLoginResult.Child();
        httpChild.id = dbChild.id;
        httpChild.name = dbChild.name;
        httpChild.sex = dbChild.sex;

        httpChild.no = dbChild.no;
        httpChild.schoolId = dbChild.schoolId;
        httpChild.schoolCode = dbChild.schoolCode;
        httpChild.schoolName = dbChild.schoolName;
        httpChild.schoolType = dbChild.schoolType;

        httpChild.termId = dbChild.termId;
        httpChild.termName = dbChild.termName;

        httpChild.gradeId = dbChild.gradeId;
        httpChild.gradeName = dbChild.gradeName;

        httpChild.classId = dbChild.classId;
        httpChild.className = dbChild.className;

        httpChild.createYear = dbChild.createYear;

        httpChild.userImage = dbChild.userImage;
        httpChild.signature = dbChild.signature;
        return httpChild;
    }
}
