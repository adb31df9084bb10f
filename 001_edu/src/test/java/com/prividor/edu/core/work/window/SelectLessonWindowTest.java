/*
 * Drives the lesson picker end to end against the test backend. It saves the service URL, a
 * teacher and a school into Configuration, then builds InputWordsActivity. It shows the window for
 * grade 31 with item 2 current, and steps the main looper until the adapter fills. Finally it
 * checks the request parameters, the row title and check mark, and that a row click reaches the
 * listener and closes the window. The configuration must be saved before show(), because the
 * request's schoolCode is checked against the saved school's code.
 */
package com.prividor.edu.core.work.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prividor.edu.core.R;
import com.prividor.edu.core.common.bean.IntIdName;
import com.prividor.edu.core.work.activity.InputWordsActivity;
import com.prividor.edu.core.work.app.HwApplication;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.test.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A picker lists what the backend returns, marks the current item and hands the choice to its listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HwApplication.class)
public class SelectLessonWindowTest {

    @Test
    public void listsBackendSectionsAndHandsTheChoiceToItsListener() throws Exception {
        Backend.start();
        Configuration.saveMobileServiceUrl();
        UserInfo teacher = new UserInfo();
        teacher.id = 1001L;
        teacher.type = 3;
        Configuration.saveUserInfo(teacher);
        SchoolInfo school = new SchoolInfo();
        school.id = 1L;
        school.code = 10001L;
        Configuration.saveSchoolInfo(school);

        InputWordsActivity activity = Robolectric.buildActivity(InputWordsActivity.class).setup().get();
        final List<IntIdName> chosen = new ArrayList<>();
        // The listener only records each item it receives, so the size check after the click shows
        // it was called exactly once.
        SelectLessonWindow window = SelectLessonWindow.newInstance(activity, SelectLessonWindow.TYPE_GROWINGTOGETHER,
                new SelectLessonWindow.OnWindowInteractionListener() {
                    @Override
                    public boolean onSelectLessonItem(IntIdName item) {
                        chosen.add(item);
                        return false;
                    }
                });
        // The second argument comes back as the request's gradeId. The first decides which row is
        // checked: id 2, at position 1.
        window.show(2, 31L);
        assertTrue(window.isShowing());

        ListView list = (ListView) window.getContentView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        // Polls up to 500 times at 10 ms while the list is empty: the sleep gives the reply time
        // to arrive, and idle() runs what it posted to the main thread. If nothing arrives, the
        // loop simply ends and the count assertion below fails.
        for (int i = 0; i < 500 && adapter.getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Backend.last gives the latest request to that path. gradeId is the 31 passed to show();
        // schoolCode is the saved SchoolInfo code 10001.
        assertEquals("31", Backend.last("/grth_tgth/get_sections").get("gradeId"));
        assertEquals("10001", Backend.last("/grth_tgth/get_sections").get("schoolCode"));

        // the rows show the backend's sections, the current one (id 2) checked
        assertEquals(Backend.data().rows("sections").size(), adapter.getCount());
        View row = adapter.getView(1, null, list);
        assertEquals("第2节", ((TextView) row.findViewById(R.id.title_text)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.check_image).getVisibility());
        // Only the current item's row shows the check; the row after it has the image INVISIBLE.
        assertEquals(View.INVISIBLE, adapter.getView(2, null, list).findViewById(R.id.check_image).getVisibility());

        // Position 2 is the third section, id 3, so the listener gets that item and the window is
        // dismissed.
        shadowOf(list).performItemClick(2);
        assertEquals(1, chosen.size());
        assertEquals(Integer.valueOf(3), chosen.get(0).id);
        assertEquals("第3节", chosen.get(0).name);
        assertFalse(window.isShowing());
    }
}
