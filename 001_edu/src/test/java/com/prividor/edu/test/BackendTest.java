package com.prividor.edu.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** The stand-in backend over HTTP: a picker's data and the login, right and wrong password. */
public class BackendTest {

    private static String request(String path, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(Backend.url() + path).openConnection();
        if (form != null) {
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
        }
        return bytes.toString("UTF-8");
    }

    @Test
    public void answersPickerAndLogin() throws Exception {
        Backend.start();
        String classes = request("/mobile/v1/teacher/grades_classes?userId=1001&userType=3&termId=12&token=t", null);
        assertEquals("<content result=\"0\" encode=\"0\">{\"title\":\"\",\"data\":[{\"id\":31,\"name\":\"三年级\","
                + "\"classes\":[{\"id\":301,\"name\":\"1班\"}]}]}</content>", classes);
        assertEquals("1001", Backend.last("/teacher/grades_classes").get("userId"));

        String login = request("/mobile/v1/auth/login", "user=zhangjun&pwd=123456");
        assertTrue(login, login.startsWith("<content result=\"0\" encode=\"0\">{\"title\":\"\",\"data\":{\"userId\":3001,"
                + "\"userType\":5,"));
        assertTrue(login, login.contains("\"children\":[{\"termId\":12,"));

        String refused = request("/mobile/v1/auth/login", "user=zhangjun&pwd=wrong");
        assertEquals("<content result=\"1\" encode=\"0\">{\"title\":\"用户名或密码错误\",\"data\":null}</content>", refused);
    }
}
