/*
 * Checks that SectionIndexAdapter.setItems sorts students by the pinyin of their names and puts a
 * letter header before each group. Names that start with no letter go under "#" at the end. The
 * result is written into the list the adapter was built with. That same list is then fed back in,
 * and the test checks that old headers are removed rather than repeated.
 */
package com.prividor.edu.core.work.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.prividor.edu.core.work.app.HwApplication;
import com.prividor.edu.core.work.bean.HttpStudentImageList.StudentItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** setItems sorts by pinyin under letter sections and refills the list the adapter was built with. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HwApplication.class)
public class SectionIndexAdapterTest {

    private static StudentItem student(long id, String name) {
        StudentItem item = new StudentItem();
        item.id = id;
        item.name = name;
        return item;
    }

    private static List<String> names(List<StudentItem> items) {
        List<String> names = new ArrayList<>();
        for (StudentItem item : items) {
            names.add(item.name);
        }
        return names;
    }

    @Test
    public void setItemsRefillsTheHostsListUnderSections() {
        List<StudentItem> shown = new ArrayList<>();
        // The listener returns no views, because only the list contents and the section lookups
        // are checked.
        SectionIndexAdapter<StudentItem> adapter = new SectionIndexAdapter<>(shown,
                new SectionIndexAdapter.OnIndexAdapterListener<StudentItem>() {
                    @Override
                    public View getItemView(int position, View convertView, ViewGroup parent) {
                        return null;
                    }
                });

        adapter.setItems(Arrays.asList(student(1, "张小明"), student(2, "李小红"), student(3, "王小刚"),
                student(4, "陈小雨"), student(5, "3号")), false);
        // Headers are list items too, named by their letter, so the ten entries are five headers
        // and five students.
        assertEquals(Arrays.asList("C", "陈小雨", "L", "李小红", "W", "王小刚", "Z", "张小明", "#", "3号"), names(shown));
        assertEquals(shown.size(), adapter.getCount());
        assertArrayEquals(new Object[] {"C", "L", "W", "Z", "#"}, adapter.getSections());
        // Section 2 is "W", which sits at position 4 after C, 陈小雨, L and 李小红. Position 5, 王小刚,
        // maps back to section 2.
        assertEquals(4, adapter.getPositionForSection(2));
        assertEquals(2, adapter.getSectionForPosition(5));

        // the host's own list handed back (as the student search does): sections are rebuilt, not doubled
        shown.remove(0);
        adapter.setItems(shown, false);
        assertEquals(Arrays.asList("C", "陈小雨", "L", "李小红", "W", "王小刚", "Z", "张小明", "#", "3号"), names(shown));
        // Clearing the first six entries drops everything from C through 王小刚, so the rebuild
        // leaves only the Z and # groups.
        shown.subList(0, 6).clear();
        adapter.setItems(shown, false);
        assertEquals(Arrays.asList("Z", "张小明", "#", "3号"), names(shown));
    }
}
