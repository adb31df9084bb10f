/*
 * Saves a parent user, a school and a child through Configuration and checks that each value comes
 * back, including the names Configuration derives. It then checks that saving user options keeps
 * the login.
 */
package com.prividor.edu.core.work.conf;

import static org.junit.Assert.assertEquals;

import com.prividor.edu.core.work.app.HwApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The logged-in user, school and child as stored by Configuration and read back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HwApplication.class)
public class ConfigurationTest {

    @Test
    public void parentWithSchoolAndChildIsReadBack() {
        // Nobody logged in: an empty user with id 0, which HttpClient takes as "not logged in".
        assertEquals(0, Configuration.getUserId());

        UserInfo user = new UserInfo();
        user.id = 3001L;
        user.type = 5;
        user.name = "张军";
        user.sex = 0;
        // With user type 5 and a child saved, the full name is the child's name plus 家长, not the
        // user's own name 张军.
        Configuration.saveUserInfo(user);
        SchoolInfo school = new SchoolInfo();
        school.id = 1L;
        school.code = 10001L;
        school.termId = 12L;
        school.gradeName = "三年级";
        school.className = "1班";
        Configuration.saveSchoolInfo(school);
        ChildInfo child = new ChildInfo();
        child.id = 4001L;
        child.name = "张小明";
        Configuration.saveChildInfo(child);

        assertEquals(3001, Configuration.getUserId());
        assertEquals(5, Configuration.getUserType());
        assertEquals(1, Configuration.getSchoolId());
        assertEquals(Long.valueOf(10001), Configuration.getSchoolInfo().code);
        assertEquals(Long.valueOf(12), Configuration.getSchoolInfo().termId);
        // The class full name joins the grade name and the class name with nothing between them.
        assertEquals("三年级1班", Configuration.getSchoolInfo().getClassFullName());
        assertEquals(4001, Configuration.getChildId());
        assertEquals("张小明", Configuration.getChildInfo().name);
        assertEquals("张小明家长", Configuration.getUserFullName());

        // Switching school saves the user's options there but keeps the login.
        Configuration.saveUserOptions("张军", 1, "P01", "a.png", "你好");
        UserInfo saved = Configuration.getUserInfo();
        assertEquals(3001L, saved.id);
        assertEquals(5, saved.type);
        assertEquals(1, Configuration.getUserSex());
        assertEquals("a.png", saved.image);
    }
}
