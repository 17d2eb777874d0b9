/*
 * Holds process-wide settings as static fields that any class reads or writes directly. serverUrl
 * is the one point where HttpClient and the image loader redirect requests.
 */
package com.velrevex.wkt.config;

/**
 * App-wide settings.
 */
public class AppConfig {

    public static boolean DEBUG = true;

    /** Height of the main screen's title bar, set once the main screen has measured it. */
    public static int titleBarHeight;

    /**
     * The system property that names a server on this machine ("127.0.0.1:8080"). When it is set,
     * every request goes to that server in place of the host in the URL the code gives.
     */
    public static final String SERVER_PROPERTY = "wkt.server";

    /** Puts the set server in place of the URL's scheme and host; the URL as given otherwise. */
    public static String serverUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        return url.replaceFirst("^https?://[^/]*", "http://" + server);
    }
}
