package com.prividor.edu.test;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.http.HttpClient;
import com.prividor.edu.core.work.http.HttpLoginResult;
import com.prividor.edu.core.work.http.HttpRequestTask;
import com.prividor.edu.plat.main.fragment.login.LoginFragment;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * The stand-in backend (stubs/server) for tests: started once, in-process, on a free localhost port;
 * the app is pointed at it through the system property edu.server.url, which Configuration reads when
 * the application starts. Call {@link #start()} before the application starts (e.g. in @Before).
 */
public final class Backend {
    private static StandInServer server;

    private Backend() {
    }

    /** Starts the server the first time, and (each time) points edu.server.url at it. */
    public static synchronized StandInServer start() {
        if (server == null) {
            try {
                server = new StandInServer("127.0.0.1", 0, new File("stubs/server")).start();
            } catch (Exception e) {
                throw new IllegalStateException("stand-in backend did not start", e);
            }
        }
        System.setProperty("edu.server.url", url());
        forgetFileProviderRoots();
        return server;
    }

    /** FileProvider keeps the folders of the first test that used it (each test has its own): forget them. */
    public static void forgetFileProviderRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** http://127.0.0.1:port */
    public static String url() {
        return "http://127.0.0.1:" + server.port();
    }

    /** The last request the backend received at an endpoint (e.g. "/base/func_stat"), or null. */
    public static StandInServer.Req last(String path) {
        return start().last(path);
    }

    /** The backend's data (tables of the seed data and of what the app posted). */
    public static server.Data data() {
        return start().data;
    }

    /**
     * Logs a seed account in (password 123456, see README) as the app does: LoginFragment's login request
     * to the backend, then LoginFragment's storing of the reply (user, schools, current school, children
     * and current child, login name and password). Returns the backend's reply.
     */
    public static HttpLoginResult.LoginResult login(String userName) {
        return login(userName, "123456");
    }

    public static HttpLoginResult.LoginResult login(String userName, String password) {
        start();
        forgetFileProviderRoots();
        // a request still running from an earlier test must not reach its screen in this one
        HttpClient.cancelAllTasks();
        Configuration.saveMobileServiceUrl();
        final HttpResult[] reply = new HttpResult[1];
        final boolean[] done = new boolean[1];
        LoginFragment.sendLoginRequest(RuntimeEnvironment.getApplication(), new HttpRequestTask.HttpResultListener() {
            public void onPrepare(Object tag) {
            }

            public void onFailed(Object tag, int reason) {
            }

            public void onSuccess(Object tag, HttpResult result) {
                reply[0] = result;
            }

            public void onFinish(Object tag) {
                done[0] = true;
            }
        }, userName, password);
        idleUntil(() -> done[0]);
        if (reply[0] == null || reply[0].result != 0) {
            throw new IllegalStateException("login of " + userName + " refused: " + (reply[0] == null ? null : reply[0].title));
        }
        HttpLoginResult.LoginResult result = (HttpLoginResult.LoginResult) reply[0].data;
        LoginFragment.saveLoginResult(userName, password, result);
        return result;
    }

    /** Runs the main looper until the condition holds (replies of requests arrive through it), at most 10 s. */
    public static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!condition.getAsBoolean()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        if (!condition.getAsBoolean()) {
            throw new IllegalStateException("timed out");
        }
    }
}
