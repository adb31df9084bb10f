/*
 * Hosts a HttpResultStatusFragment subclass in InputWordsActivity and sends real requests through
 * it to the test Backend. It checks that the version argument reaches the backend and that
 * onSuccess receives the request's tag. TermsFragment records each tag and keeps the parsed terms.
 * waitForSuccesses polls until the expected number of successes arrives, idling the main looper so
 * that callbacks posted there run.
 */
package com.prividor.edu.core.work.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prividor.edu.core.R;
import com.prividor.edu.core.common.bean.LongIdName;
import com.prividor.edu.core.work.activity.InputWordsActivity;
import com.prividor.edu.core.work.app.HwApplication;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.HttpTermList;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.http.HttpClient;
import com.prividor.edu.test.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A fragment's requests reach the backend with their version and come back with their tag. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HwApplication.class)
public class HttpResultStatusFragmentTest {

    public static class TermsFragment extends HttpResultStatusFragment<HwStatusFragment.OnFragmentStatusListener> {
        final List<Integer> tags = new ArrayList<>();
        List<LongIdName> terms;

        @Override
        protected void onSuccess(int tag, HttpResult result) {
            tags.add(tag);
            // getResultData takes the data out of the result; the second argument is the message
            // to use when that fails.
            terms = getResultData(result, "获取学期失败");
        }
    }

    private static Map<String, String> schoolParams() {
        Map<String, String> params = new HashMap<>();
        params.put("schoolId", "1");
        params.put("schoolCode", "10001");
        return params;
    }

    private static void waitForSuccesses(TermsFragment fragment, int count) throws InterruptedException {
        // Polls at most 500 rounds of 10 ms, about 5 seconds, before the count is asserted.
        for (int i = 0; i < 500 && fragment.tags.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, fragment.tags.size());
    }

    @Test
    public void requestCarriesVersionAndSuccessItsTag() throws Exception {
        Backend.start();
        // Stores the service URL the requests are sent to, once the backend has started.
        Configuration.saveMobileServiceUrl();
        UserInfo teacher = new UserInfo();
        teacher.id = 1001L;
        teacher.type = 3;
        // A user with a nonzero id, so requests go out as logged in; the ConfigurationTest notes
        // that id 0 counts as not logged in.
        Configuration.saveUserInfo(teacher);

        InputWordsActivity activity = Robolectric.buildActivity(InputWordsActivity.class).setup().get();
        TermsFragment fragment = new TermsFragment();
        // commitNow attaches the fragment immediately, before any request is sent from it.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitNow();

        // Sends with tag 7 and version "v1". Backend.last gives back what was recorded for the
        // path, which is where the version is checked.
        fragment.sendRequest(HttpClient.REQUEST_TYPE_GET, "/base/terms", schoolParams(), HttpTermList.class, 7, "v1");
        waitForSuccesses(fragment, 1);
        assertEquals(Integer.valueOf(7), fragment.tags.get(0));
        assertEquals("v1", Backend.last("/base/terms").version);
        assertEquals("2026-2027学年第一学期", fragment.terms.get(0).name);

        // The five-argument form: the last argument is the version, and the default tag comes back.
        fragment.sendRequest(HttpClient.REQUEST_TYPE_GET, "/base/terms", schoolParams(), HttpTermList.class, "v2");
        waitForSuccesses(fragment, 2);
        assertEquals(Integer.valueOf(HttpClient.TASK_TAG_DEFAULT), fragment.tags.get(1));
        assertEquals("v2", Backend.last("/base/terms").version);
    }
}
