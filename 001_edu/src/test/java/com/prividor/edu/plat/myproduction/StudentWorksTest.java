/*
 * Walks a student account's own works through the real screens: a free work entered with
 * validation of each field, a passed free work joined to an exhibition, a not-passed one refused,
 * and an upload taken back. It also covers the limit on uploads per exhibition and the classmates'
 * free works. Each flow reads the last request sent to the backend and the backend's mp_works
 * rows, which the base class reloads before each test, so edits made here such as pjType are
 * undone for the next one.
 */
package com.prividor.edu.plat.myproduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.prividor.edu.plat.R;
import com.prividor.edu.plat.myproduction.activity.EnterProductDetailActivity;
import com.prividor.edu.plat.myproduction.activity.EnterProductStuListActivity;
import com.prividor.edu.plat.myproduction.activity.EnteringStuActivity;
import com.prividor.edu.plat.myproduction.activity.ExhibitionListSecondActivity;
import com.prividor.edu.plat.myproduction.activity.ExhibitonListFirstActivity;
import com.prividor.edu.plat.myproduction.activity.MainMyProductionStuActivity;
import com.prividor.edu.plat.myproduction.activity.MyProductExhibitionActivity;
import com.prividor.edu.plat.myproduction.activity.SeePicDetailFirstActivity;
import com.prividor.edu.plat.myproduction.activity.SelectWorkTypeActivity;
import com.prividor.edu.plat.myproduction.fragment.EnteringStuFragment;
import com.prividor.edu.test.Backend;

import org.junit.Test;

import java.io.File;
import java.util.Collections;

import server.StandInServer;

/** A student's (or parent's) own works: free works entered and joined to an exhibition, uploads taken back. */
public class StudentWorksTest extends MyProductionTestBase {

    @Test
    public void aStudentEntersAFreeWork() throws Exception {
        ExhibitonListFirstActivity free = freeWorks("xiaoming");
        // Entry ll_02 opens the free works; this account has one.
        assertEquals(1, count(free.findViewById(R.id.grideView)));
        titleRight(free);
        EnteringStuActivity entering = next();
        // The base class calls EnteringStuFragment.clear() before each test. The taps below act on
        // the view of the form that newInstance returns.
        EnteringStuFragment form = EnteringStuFragment.newInstance();
        View root = form.getView();
        // Each submit stops at the first missing field: first the name, then the type, then a
        // picture, in that order.
        click(root.findViewById(R.id.gradeView2));
        assertEquals("请先填写作品名称", toast());
        ((android.widget.EditText) root.findViewById(R.id.et_workName)).setText("风筝");
        ((android.widget.EditText) root.findViewById(R.id.et_des)).setText("自己做的风筝");
        click(root.findViewById(R.id.gradeView2));
        assertEquals("请选择作品类型", toast());
        click(root.findViewById(R.id.ll_workType));
        SelectWorkTypeActivity types = next();
        // Row 1 of the type picker shows that type's name, and its id "2" is what create sends as
        // workTypeId.
        tap(types.findViewById(R.id.lv), 1);
        assertEquals("手工", text(root, R.id.tv_workType));
        click(root.findViewById(R.id.gradeView2));
        assertEquals("请添加作品", toast());
        File picture = File.createTempFile("kite", ".png");
        // A temp file is passed in as the picked picture, which makes the picture view visible.
        form.getImageFromPhone(Collections.singletonList(picture.getPath()));
        assertEquals(View.VISIBLE, root.findViewById(R.id.cv_image).getVisibility());
        click(root.findViewById(R.id.gradeView2));
        StandInServer.Req create = Backend.last("/myworks/create");
        // The upload is sent first; create then carries the path the upload returned for file0.
        assertEquals(Backend.last("/upload").files.get("file0"), create.get("upLoadPath"));
        assertEquals("2", create.get("workTypeId"));
        assertEquals("2001", create.get("stuId"));
        // A free work has no exhibition, so no worksId is sent.
        assertNull(create.get("worksId"));
        assertTrue(entering.isFinishing());
        // A student's own entry is stored with shStatus "0"; a teacher's entry in TeacherWorksTest
        // is stored with "1".
        assertEquals("0", Backend.data().find("mp_works", "name", "风筝").str("shStatus"));
    }

    @Test
    public void aPassedFreeWorkJoinsAnExhibition() {
        ExhibitonListFirstActivity free = freeWorks("wangjg");
        tap(free.findViewById(R.id.grideView), 0);
        SeePicDetailFirstActivity detail = next();
        View bar = detail.findViewById(R.id.see_grade_tea);
        // The heart icon shows for this account's passed work; for the not-passed work in the next
        // test it is gone.
        assertEquals(View.VISIBLE, bar.findViewById(R.id.iv_heart).getVisibility());
        click(bar.findViewById(R.id.tv_content_01));
        MyProductExhibitionActivity join = next();
        // From a free work the exhibition list is asked for with isZjz "1", in join mode, where
        // page 1's ll_01 entries are hidden.
        assertEquals("1", Backend.last("/myWorks/zpzList").get("isZjz"));
        assertEquals("我的手工", text(page(join, 1), R.id.bt_worksName));
        assertEquals(View.GONE, page(join, 1).findViewById(R.id.ll_01).getVisibility());
        click(join, R.id.bt_join);
        StandInServer.Req req = Backend.last("/myworks/freeToWork");
        assertEquals("8", req.get("workId"));
        assertEquals("2003", req.get("stuId"));
        // Joining sends work 8 and its student, and in the backend's row the work now belongs to
        // exhibition 2.
        assertEquals("2", work(8).str("worksId"));
        assertTrue(join.isFinishing());
    }

    @Test
    public void aFreeWorkNotPassedJoinsNothing() {
        ExhibitonListFirstActivity free = freeWorks("xiaohong");
        tap(free.findViewById(R.id.grideView), 0);
        SeePicDetailFirstActivity detail = next();
        View bar = detail.findViewById(R.id.see_grade_tea);
        assertEquals(View.GONE, bar.findViewById(R.id.iv_heart).getVisibility());
        click(bar.findViewById(R.id.tv_content_01));
        // A free work that did not pass gets only a toast, and no new screen is started.
        assertEquals("该作品不能参加作品展", toast());
    }

    @Test
    public void aStudentTakesBackAnUploadNotYetPassed() {
        // uploads swipes to page 2 and taps the last menu item, which is this account's uploads.
        ExhibitonListFirstActivity uploads = uploads("xiaoming", 2);
        assertEquals(2, count(uploads.findViewById(R.id.grideView)));
        tap(uploads.findViewById(R.id.grideView), 1);
        SeePicDetailFirstActivity detail = next();
        View revoke = detail.findViewById(R.id.see_grade_tea).findViewById(R.id.tv_content_01);
        assertEquals("撤销上传", ((android.widget.TextView) revoke).getText().toString());
        // The revoke link opened on item 1 is not clickable; it becomes clickable only after the
        // detail pager is moved to page 0.
        assertFalse(revoke.isClickable());
        swipe(detail, 0);
        assertTrue(revoke.isClickable());
        // the teacher rates it meanwhile: the server refuses and the work stays
        work(7).put("pjType", "1");
        click(revoke);
        confirm();
        assertEquals("该作品已被教师处理，无法撤销", toast());
        assertEquals("1 / 2", text(detail, R.id.tv_page));
        work(7).put("pjType", "0");
        click(revoke);
        confirm();
        // With pjType back to "0" the row is deleted, and the pager drops to one page.
        assertNull(work(7));
        assertEquals("1 / 1", text(detail, R.id.tv_page));
    }

    @Test
    public void anExhibitionTakesNoMoreWorksOfAStudentThanItAllows() throws Exception {
        ExhibitonListFirstActivity uploads = uploads("xiaoming", 2);
        titleRight(uploads);
        next();
        EnteringStuFragment form = EnteringStuFragment.newInstance();
        ((android.widget.EditText) form.getView().findViewById(R.id.et_workName)).setText("纸盒房子");
        form.getImageFromPhone(Collections.singletonList(File.createTempFile("house", ".png").getPath()));
        click(form.getView().findViewById(R.id.gradeView2));
        // Here the create request is still sent, with worksId "2", and the backend refuses it with
        // this toast.
        assertEquals("已达到作品上传上限", toast());
        assertEquals("2", Backend.last("/myworks/create").get("worksId"));
    }

    @Test
    public void aStudentSeesTheFreeWorksOfClassmates() {
        MainMyProductionStuActivity main = open("xiaoming");
        click(main, R.id.ll_03);
        EnterProductStuListActivity students = next();
        // The classmates list is asked for with the student's own class, 301.
        assertEquals("301", Backend.last("/myworks/stu_free_work").get("classId"));
        ListView list = (ListView) students.findViewById(R.id.id_message_listView);
        // by pinyin: 陈小雨, 李小红, 王小刚, 张小明
        assertEquals("陈小雨", text(item(list, 0), R.id.tv_student_name));
        assertEquals("张小明", text(item(list, 3), R.id.tv_student_name));
        // Row 3 holds the student with one free work.
        assertEquals("1", text(item(list, 3), R.id.tv_num));
        tap(list, 2);
        EnterProductDetailActivity detail = next();
        // The header reads position + 1 of the row count, here 3 / 4, with the tapped student's
        // name.
        assertEquals("3 / 4(王小刚)", text(detail, R.id.tv_name));
        assertEquals("2003", Backend.last("/myWorks/getStuWorkList").get("stuId"));
        assertEquals(1, count(detail.findViewById(R.id.grideView)));
        // ll_01 is hidden on this detail page.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_01).getVisibility());
        // The student list stays alive below the detail, so its title button still opens the class
        // works of class 301.
        titleRight(students);
        ExhibitionListSecondActivity classWorks = next();
        assertEquals("301", Backend.last("/myWork/priMyWorkZYZPList").get("classId"));
        assertEquals(2, count(classWorks.findViewById(R.id.grideView)));
    }

    private ExhibitonListFirstActivity freeWorks(String login) {
        click(open(login), R.id.ll_02);
        return next();
    }

    /** A student's uploads to an exhibition (i: its page). */
    private ExhibitonListFirstActivity uploads(String login, int i) {
        click(open(login), R.id.ll_01);
        MyProductExhibitionActivity exhibitions = next();
        swipe(exhibitions, i);
        ListView menu = menu(exhibitions);
        tap(menu, menu.getAdapter().getCount() - 1);
        return next();
    }
}
