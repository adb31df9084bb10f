package com.prividor.edu.plat.termcomment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.prividor.edu.plat.R;
import com.prividor.edu.plat.termcomment.activity.TeacherMainActivity;
import com.prividor.edu.plat.termcomment.fragment.TeacherMainFragment;

import org.junit.Test;

/** Teachers: the role, a class's students, comments on a student, invitations, the history. */
public class TeacherCommentTest extends TermCommentTestBase {

    @Test
    public void headTeacherSeesHisClass() throws Exception {
        login(1001, 3);
        TeacherMainActivity a = open(TeacherMainActivity.class, 0);
        awaitRequests("/term_comment/first_classes_students", 1);
        TeacherMainFragment f = (TeacherMainFragment) a.getSupportFragmentManager()
                .findFragmentByTag(TeacherMainActivity.TAG_TEA_COMMENT_TEACHER);
        assertEquals("三年级1班", text(a, R.id.gradeView));
        ListView list = (ListView) f.getView().findViewById(android.R.id.list);
        assertEquals(4, list.getAdapter().getCount());
    }
}
