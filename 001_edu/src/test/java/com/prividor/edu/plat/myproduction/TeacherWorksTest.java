/*
 * Follows teacher accounts through the class free works, student by student, and through switching
 * class with the class picker. It also covers the head teacher's audit and a work entered for a
 * student of an exhibition. The lists and details are real screens built in turn by the base
 * class. Assertions read the last request sent for each path and the backend's mp_works rows,
 * which are reloaded from the seed before every test.
 */
package com.prividor.edu.plat.myproduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.prividor.edu.plat.R;
import com.prividor.edu.plat.childvoice.activity.SelectClassVoiceActivity;
import com.prividor.edu.plat.myproduction.activity.EnterProductDetailActivity;
import com.prividor.edu.plat.myproduction.activity.EnterProductStuListActivity;
import com.prividor.edu.plat.myproduction.activity.EnteringStuActivity;
import com.prividor.edu.plat.myproduction.activity.ExhibitionListSecondActivity;
import com.prividor.edu.plat.myproduction.activity.MainMyProductionTeaActivity;
import com.prividor.edu.plat.myproduction.activity.MyProductExhibitionActivity;
import com.prividor.edu.plat.myproduction.activity.SeePicDetailFirstActivity;
import com.prividor.edu.plat.myproduction.fragment.EnteringStuFragment;
import com.prividor.edu.test.Backend;

import org.junit.Test;

import java.io.File;
import java.util.Collections;

import server.StandInServer;

/** A teacher's free works of a class, student by student, their audit, and works entered for a student. */
public class TeacherWorksTest extends MyProductionTestBase {

    @Test
    public void aTeacherSeesTheFreeWorksOfAClassStudentByStudent() {
        MainMyProductionTeaActivity main = open("liqiang");
        click(main, R.id.ll_02);
        EnterProductStuListActivity students = next();
        assertEquals("三年级1班", text(students, R.id.gradeView1));
        ListView list = (ListView) students.findViewById(R.id.id_message_listView);
        // The class list of this teacher has four students.
        assertEquals(4, count(list));
        tap(list, 3);
        EnterProductDetailActivity detail = next();
        assertEquals("4 / 4(张小明)", text(detail, R.id.tv_name));
        // tv_num shows the tapped student's number.
        assertEquals("20240101", text(detail, R.id.tv_num));
        assertEquals(1, count(detail.findViewById(R.id.grideView)));
        // From the last student, gradeView3 leaves the detail on 2001. gradeView1 steps back one
        // row, to 3 / 4, and asks for student 2003's works.
        click(detail, R.id.gradeView3);
        assertEquals("2001", Backend.last("/myWorks/getStuWorkList").get("stuId"));
        click(detail, R.id.gradeView1);
        assertEquals("3 / 4(王小刚)", text(detail, R.id.tv_name));
        assertEquals("2003", Backend.last("/myWorks/getStuWorkList").get("stuId"));
        assertEquals("水彩花园", text(item(detail.findViewById(R.id.grideView), 0), R.id.tv_content_01));

        // The student list is still alive below the detail, so its title button opens the class
        // works.
        titleRight(students);
        ExhibitionListSecondActivity classWorks = next();
        assertEquals("三年级1班", text(classWorks, R.id.gradeView2));
        assertEquals(2, count(classWorks.findViewById(R.id.grideView)));

        // another class
        click(students, R.id.gradeView1);
        this.<SelectClassVoiceActivity>pick(students, picker -> {
            ListView grades = (ListView) picker.findViewById(R.id.lv);
            // The picker lists grades, each with a grid of classes; cell 1 of the first grade
            // gives class 302.
            tap((GridView) item(grades, 0).findViewById(R.id.class_grid), 1);
        });
        assertEquals("302", Backend.last("/myworks/tea_free_work").get("classId"));
        assertEquals("三年级2班", text(students, R.id.gradeView1));
        // The same ListView is refilled from the new class's reply.
        assertEquals("刘小军", text(item(list, 0), R.id.tv_student_name));
    }

    @Test
    public void aHeadTeacherAuditsFreeWorks() {
        MainMyProductionTeaActivity main = open("wangli");
        click(main, R.id.ll_03);
        ExhibitionListSecondActivity audit = next();
        assertEquals(1, count(audit.findViewById(R.id.grideView)));
        tap(audit.findViewById(R.id.grideView), 0);
        SeePicDetailFirstActivity detail = next();
        // In the verify bar, tv_content_02 rejects: the row's shStatus becomes "2" and the
        // detail's label shows the rejected state.
        click(detail.findViewById(R.id.verify_verify).findViewById(R.id.tv_content_02));
        assertEquals("操作成功", toast());
        assertEquals("2", work(6).str("shStatus"));
        assertEquals("审核未通过", text(detail.findViewById(R.id.verify_tea), R.id.tv_content_01));
        // Menu item 2 asks the audit list again with type "2".
        tap(menu(audit), 2);
        assertEquals("2", Backend.last("/myWorks/priMyWorkZYZPShList").get("type"));
        assertEquals(1, count(audit.findViewById(R.id.grideView)));
    }

    @Test
    public void aTeacherEntersAWorkForAStudent() throws Exception {
        click(open("wangli"), R.id.ll_01);
        MyProductExhibitionActivity exhibitions = next();
        swipe(exhibitions, 2);
        tap(menu(exhibitions), 0);
        EnterProductStuListActivity students = next();
        // Entering from page 2's menu asks for the students of exhibition 2 and titles them with
        // the teacher's class.
        assertEquals("2", Backend.last("/myworks/tea_works_students").get("worksId"));
        assertEquals("三年级1班", text(students, R.id.gradeView1));
        ListView list = (ListView) students.findViewById(R.id.id_message_listView);
        tap(list, 3);
        EnterProductDetailActivity detail = next();
        assertEquals("我的手工", text(detail, R.id.gradeView2));
        assertEquals(2, count(detail.findViewById(R.id.grideView)));
        // The student list stays below the detail, so tapping another row opens a new detail; this
        // student has no works yet.
        tap(list, 0);
        detail = next();
        assertEquals(0, count(detail.findViewById(R.id.grideView)));
        titleRight(detail);
        EnteringStuActivity entering = next();
        EnteringStuFragment form = EnteringStuFragment.newInstance();
        // The form is filled in for the student whose detail page started it.
        assertEquals("陈小雨", text(form.getView(), R.id.tv_stu_name));
        ((EditText) form.getView().findViewById(R.id.et_workName)).setText("树叶贴画");
        form.getImageFromPhone(Collections.singletonList(File.createTempFile("leaves", ".png").getPath()));
        click(form.getView().findViewById(R.id.gradeView2));
        StandInServer.Req create = Backend.last("/myworks/create");
        assertEquals("2004", create.get("stuId"));
        assertEquals("301", create.get("classId"));
        // The create request names that student, the class and the exhibition.
        assertEquals("2", create.get("worksId"));
        // A teacher's entry is stored with shStatus "1", while a student's own entry gets "0".
        assertEquals("1", Backend.data().find("mp_works", "name", "树叶贴画").str("shStatus"));
        assertTrue(entering.isFinishing());
    }
}
