/*
 * JUnit base class for Robolectric tests. Before each test it starts a BackendServer, points the
 * app at it through a system property and signs out; after each test it clears the property and
 * stops the server. offline and online swap that property during a test. waitFor pumps the main
 * looper while it polls, because answers reach the UI only when queued messages run. call queries
 * the server directly to check what the app's requests changed.
 */
package com.velrevex.wkt;

import android.os.Looper;

import com.velrevex.wkt.config.AppConfig;
import com.velrevex.wkt.stub.BackendServer;
import com.velrevex.wkt.stub.SignIn;
import com.velrevex.wkt.util.JsonUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Support for tests that run the app's code against the backend stand-in: a freshly seeded server
 * per test, reached through AppConfig's setting; the run starts as a guest.
 */
public abstract class ServerTestBase {

    protected BackendServer server;

    @Before
    public void startServer() {
        server = BackendServer.start(0);
        System.setProperty(AppConfig.SERVER_PROPERTY, server.address());
        // Every test starts as a guest, whatever an earlier test signed in.
        SignIn.signOut();
    }

    @After
    public void stopServer() {
        // The property is cleared before the server stops, so later code cannot reach the stopped
        // server through the old address.
        System.clearProperty(AppConfig.SERVER_PROPERTY);
        server.stop();
    }

    /** From here on the app's requests fail as on a lost network (nothing listens there). */
    protected static void offline() {
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:1");
    }

    /** The app's requests reach the stand-in again. */
    protected void online() {
        System.setProperty(AppConfig.SERVER_PROPERTY, server.address());
    }

    /** Signs in the server's user with this platform account, as the platform sign-in would. */
    protected void signIn(String account) {
        SignIn.signIn((BaseApplication) RuntimeEnvironment.getApplication(), server, account);
    }

    /** Runs the main looper until done holds (answers arrive there from xUtils' threads). */
    public static void waitFor(String what, Callable<Boolean> done) {
        // Ten seconds of wall-clock time.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!done.call()) {
                // fail throws an AssertionError, which is an Error, so it passes through the catch
                // below unchanged.
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                // Sleeps first to give background threads time, then runs whatever they have
                // posted to the main looper.
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (Exception e) {
            // An exception thrown by done is reported as a test failure labelled with what.
            throw new AssertionError(what, e);
        }
    }

    /** Runs the main looper until the latest toast reads text. */
    public static void waitForToast(String text) {
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Calls the stand-in directly, signed like the app's requests, to see what it holds. */
    protected String call(String path, String... keysAndValues) throws IOException {
        // A TreeMap keeps the parameters sorted by key when they are handed to buildUrl.
        TreeMap<String, String> params = new TreeMap<>();
        // Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // The second argument is the current time in whole seconds, passed to buildUrl along with
        // the parameters.
        String url = JsonUtil.buildUrl("http://" + server.address() + "/Weike/Api/" + path,
                String.valueOf(System.currentTimeMillis() / 1000), params);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The response body is decoded as UTF-8.
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
