/*
 * Maps one school membership of the signed-in user to the my_school table, and converts it to and
 * from HttpLoginResult.School. Each row combines the organisation, the school, the term, grade and
 * class, and the user's own profile: name, sex, number, picture and signature. The two static
 * methods copy the same nineteen fields in opposite directions. Any new column has to be added to
 * both converters, or it is silently dropped on one side.
 */
package com.prividor.edu.plat.main.model.entity.home;

import com.prividor.edu.core.common.db.annotation.Column;
import com.prividor.edu.core.common.db.annotation.ID;
import com.prividor.edu.core.common.db.annotation.Table;
import com.prividor.edu.core.work.http.HttpLoginResult;

@Table(name = "my_school")
public class DbMySchool {

    /**
     * _id is the local row key and is distinct from id, which maps to school_id. The converters
     * never copy it, so toDbSchool returns an object whose _id is null.
     */
    @ID
    @Column(name = "_id")
    public Integer _id;

    /** 组织ID */
    @Column(name = "org_id")
    public Long orgId;

    /** 组织名称 */
    @Column(name = "org_name", length = 50)
    public String orgName;

    /** 学校ID */
    @Column(name = "school_id")
    public Long id;

    /** 学校代码 */
    @Column(name = "school_code")
    public Long code;

    /** 学校名称 */
    @Column(name = "school_name", length = 50)
    public String name;

    /** 学校类型 */
    @Column(name = "school_type")
    public Integer type;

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

    /** 入职年份 */
    @Column(name = "create_year")
    public Integer createYear;

    /** 姓名 */
    @Column(name = "true_name", length = 20)
    public String trueName;

    /** 性别 */
    @Column(name = "user_sex")
    public Integer sex;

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
     * Copies each field straight across. Here the school's ID, code, name and type sit in id,
     * code, name and type, which map to the school_id, school_code, school_name and school_type
     * columns. A null httpSchool throws NullPointerException, and null fields pass through as
     * null.
     */
    public static DbMySchool toDbSchool(HttpLoginResult.School httpSchool) {
        DbMySchool dbSchool = new DbMySchool();
        dbSchool.orgId = httpSchool.orgId;
        dbSchool.orgName = httpSchool.orgName;

        dbSchool.id = httpSchool.id;
        dbSchool.code = httpSchool.code;
        dbSchool.name = httpSchool.name;
        dbSchool.type = httpSchool.type;

        dbSchool.termId = httpSchool.termId;
        dbSchool.termName = httpSchool.termName;

        dbSchool.gradeId = httpSchool.gradeId;
        dbSchool.gradeName = httpSchool.gradeName;

        dbSchool.classId = httpSchool.classId;
        dbSchool.className = httpSchool.className;

        // From here on the fields describe the user rather than the school. The person's name goes
        // into trueName, not into name, which already holds the school name.
        dbSchool.createYear = httpSchool.createYear;
        dbSchool.trueName = httpSchool.trueName;
        dbSchool.sex = httpSchool.sex;
        dbSchool.no = httpSchool.no;
        dbSchool.userImage = httpSchool.userImage;
        dbSchool.signature = httpSchool.signature;
        return dbSchool;
    }

    /**
     * This mirrors toDbSchool field for field. Only _id is left behind, so a round trip through
     * both converters keeps every value except the row key.
     */
    public static HttpLoginResult.School toHttpSchool(DbMySchool dbSchool) {
        HttpLoginResult.School httpSchool = new HttpLoginResult.School();
        httpSchool.orgId = dbSchool.orgId;
        httpSchool.orgName = dbSchool.orgName;

        httpSchool.id = dbSchool.id;
        httpSchool.code = dbSchool.code;
        httpSchool.name = dbSchool.name;
        httpSchool.type = dbSchool.type;

        httpSchool.termId = dbSchool.termId;
        httpSchool.termName = dbSchool.termName;

        httpSchool.gradeId = dbSchool.gradeId;
        httpSchool.gradeName = dbSchool.gradeName;

        httpSchool.classId = dbSchool.classId;
        httpSchool.className = dbSchool.className;

        httpSchool.createYear = dbSchool.createYear;

        httpSchool.trueName = dbSchool.trueName;
        httpSchool.sex = dbSchool.sex;
        httpSchool.no = dbSchool.no;
        httpSchool.userImage = dbSchool.userImage;
        httpSchool.signature = dbSchool.signature;
        return httpSchool;
    }
}
