/*
 * Exercises HttpClient's two entry points against the server ServerTestBase provides: request with
 * a ResponseCallback, and fetchServerTime with a RequestCallback. Both recorders append to the
 * shared events list, and eventCount gives waitFor a condition that turns true once enough
 * callbacks have landed. Each test therefore reads events in arrival order. The last test points
 * AppConfig.SERVER_PROPERTY at a loopback port where nothing answers, to reach the failure paths.
 */
package com.velrevex.wkt.http;

import com.velrevex.wkt.ServerTestBase;
import com.velrevex.wkt.bean.VideoSearchBean;
import com.velrevex.wkt.config.AppConfig;
import com.velrevex.wkt.util.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest extends ServerTestBase {

    /**
     * Shared by both recorders; each callback appends one entry, so index order is callback order.
     */
    private final List<String> events = new ArrayList<>();

    private final ResponseCallback recorder = new ResponseCallback() {
        @Override
        public void onSuccess(String result) {
            // The body is kept after a fixed prefix so a test can cut off "success " and parse the
            // rest as JSON.
            events.add("success " + result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            events.add("error");
        }

        @Override
        public void onFinished() {
            events.add("finished");
        }
    };

    private final RequestCallback timeRecorder = new RequestCallback() {
        @Override
        public void onSuccess(String time) {
            events.add("time " + time);
        }

        @Override
        public void onFailure() {
            events.add("failure");
        }
    };

    /**
     * True once at least n events are recorded, so it suits waitFor's polling.
     */
    private Callable<Boolean> eventCount(final int n) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.size() >= n;
            }
        };
    }

    @Test
    public void signedListRequestReachesTheServerOfTheSettingThenFinishes() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uid", "1");
        params.put("num", "2");
        params.put("page", "1");
        // The URL names a host, yet per the test name the request reaches the server chosen by the
        // setting. buildUrl gets a timestamp and the params in a TreeMap, which keeps them in key
        // order num, page, uid.
        HttpClient.request(JsonUtil.buildUrl("http://api.example/Weike/Api/getCourseList", "1700", params), recorder);
        waitFor("the answer", eventCount(2));
        VideoSearchBean bean = JsonUtil.fromJson(events.get(0).substring("success ".length()), VideoSearchBean.class);
        assertEquals(1, bean.code);
        // num 2 caps the page at two results, so the server may return fewer but never more.
        assertTrue(bean.Result.size() <= 2);
        assertEquals("finished", events.get(1));
    }

    @Test
    public void fetchServerTimeHandsOnTheServersTime() {
        // Seconds, matching the server time parsed below; the check allows a one-minute gap either
        // way.
        long now = System.currentTimeMillis() / 1000;
        HttpClient.fetchServerTime(timeRecorder);
        waitFor("the time", eventCount(1));
        long time = Long.parseLong(events.get(0).substring("time ".length()));
        assertTrue(Math.abs(time - now) < 60);
    }

    @Test
    public void nothingAnsweringGivesErrorThenFinishedAndTimeFailure() {
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:1");
        HttpClient.request("http://api.example/Weike/Api/getXueduanList", recorder);
        waitFor("the error", eventCount(2));
        // On failure onError comes first and onFinished after, the same order as onSuccess then
        // onFinished.
        assertEquals("error", events.get(0));
        assertEquals("finished", events.get(1));

        // Cleared so that index 0 holds the time callback's entry.
        events.clear();
        HttpClient.fetchServerTime(timeRecorder);
        waitFor("the failure", eventCount(1));
        assertEquals("failure", events.get(0));
    }
}
