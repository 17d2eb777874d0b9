/*
 * Tests the update dialog against a local HttpServer. It downloads the APK with a progress bar,
 * hands the file to an install intent through a FileProvider content URI, and closes. A missing
 * file instead turns the button into a retry and toasts the error. Each test starts a download
 * through startUpdate and then polls with waitFor, because the download runs off the main thread.
 */
package com.velrevex.wkt.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.velrevex.wkt.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.velrevex.wkt.ServerTestBase.waitFor;
import static org.robolectric.Shadows.shadowOf;

/** Job 27: the update dialog downloads the APK with progress and hands it to ApkInstaller; 重试 on failure. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    /**
     * 48 KiB body served as the APK; only its length matters, since the progress bar's max and
     * final value must both equal it.
     */
    private static final byte[] APK = new byte[48 * 1024];
    private HttpServer http;
    private Activity activity;

    @Before
    public void setUp() throws IOException {
        // Port 0 binds any free loopback port; startUpdate reads the real port back to build the
        // URL.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                boolean found = exchange.getRequestURI().getPath().equals("/wkt.apk");
                // Only /wkt.apk gets a 200 with a fixed length; any other path gets a 404, with -1
                // meaning no body.
                exchange.sendResponseHeaders(found ? 200 : 404, found ? APK.length : -1);
                // Closing the response stream completes the exchange.
                try (OutputStream out = exchange.getResponseBody()) {
                    if (found) {
                        out.write(APK);
                    }
                }
            }
        });
        http.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Stopping with no delay frees the port before the next test starts its own server.
        http.stop(0);
    }

    /**
     * The name "wkt" becomes the saved file's name, which the install URI's path then ends with.
     * Clicking tv_one starts the download.
     */
    private UpdateDialog startUpdate(String path) {
        UpdateDialog dialog = new UpdateDialog(activity);
        dialog.setDownloadInfo("http://127.0.0.1:" + http.getAddress().getPort() + path, "wkt", "新版本说明");
        dialog.show();
        dialog.findViewById(R.id.tv_one).performClick();
        return dialog;
    }

    @Test
    public void downloadsWithProgressThenInstalls() {
        UpdateDialog dialog = startUpdate("/wkt.apk");
        final Intent[] started = new Intent[1];
        // The one-slot array carries the intent out of the lambda, whose captured locals must be
        // effectively final.
        waitFor("the installer", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        Intent install = started[0];
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.velrevex.wkt.fileprovider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/wkt.apk"));
        ProgressBar bar = (ProgressBar) dialog.findViewById(R.id.update_progressbars);
        assertEquals(APK.length, bar.getMax());
        assertEquals(APK.length, bar.getProgress());
        // Max and progress are both 49152 bytes, shown as 100%; the dialog closes once the
        // installer is started.
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.tv_download_progress)).getText().toString());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void failedDownloadOffersRetry() {
        UpdateDialog dialog = startUpdate("/missing.apk");
        TextView retry = (TextView) dialog.findViewById(R.id.tv_one);
        // On a 404 the same button's text becomes 重试, and it stays visible so the user can retry.
        waitFor("重试", () -> "重试".contentEquals(retry.getText()));
        assertTrue(retry.isShown());
        assertEquals("下载中断", ((TextView) dialog.findViewById(R.id.tv_download_state)).getText().toString());
        assertEquals("下载失败，下载地址异常或手机剩余空间不足", ShadowToast.getTextOfLatestToast());
    }
}
