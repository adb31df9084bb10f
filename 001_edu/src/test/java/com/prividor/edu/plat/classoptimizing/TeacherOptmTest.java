package com.prividor.edu.plat.classoptimizing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.classoptimizing.activity.MainActivity;
import com.prividor.edu.plat.classoptimizing.fragment.OptmTeacherListFragment;
import com.prividor.edu.test.Backend;

import org.junit.Test;

/** A teacher's jobs: the records of the teacher's classes, adding one, the history, a record's detail. */
public class TeacherOptmTest extends OptmTestBase {

    private ListView list(android.support.v4.app.Fragment f) {
        return ((PullToRefreshListView) f.getView().findViewById(R.id.listView)).getRefreshableView();
    }

    @Test
    public void teacherSeesTheRecordsOfHerClassesByDayAndLesson() {
        open(3);
        OptmTeacherListFragment f = shown(MainActivity.TAG_TEACHER_LIST);
        until(() -> rows(list(f)).contains("张小明"));
        assertEquals("课堂优化", title());
        assertEquals("1001", Backend.last("/class_optm/teacher_classes_optms").get("teacherId"));
        String rows = rows(list(f));
        assertTrue(rows, rows.contains("2026-09-08/周二|第一节|张小明(三年级1班/语文)|作业认真|"));
        assertTrue(rows, rows.contains("2026-09-07/周一|第一节|张小明(三年级1班/语文)|积极发言|上课认真听讲|"));
        assertTrue(rows, rows.contains("第三节|李小红(三年级1班/数学)|上课讲话|请遵守课堂纪律|"));

        // pulling up asks for the records after the last one shown; there are none, so the list stays
        f.onPullUpToRefresh(null);
        until(() -> Backend.last("/class_optm/teacher_optms") != null);
        assertEquals("2", Backend.last("/class_optm/teacher_optms").get("orderType"));
        assertEquals("1", Backend.last("/class_optm/teacher_optms").get("orderId"));
        assertEquals("301", Backend.last("/class_optm/teacher_optms").get("classIds"));
        assertEquals(rows, rows(list(f)));
    }
}
