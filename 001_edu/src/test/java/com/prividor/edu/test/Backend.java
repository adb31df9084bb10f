package com.prividor.edu.test;

import java.io.File;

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
        return server;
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
}
