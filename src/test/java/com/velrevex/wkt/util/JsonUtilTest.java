/*
 * Tests JsonUtil's request building and parsing. URL and POST requests both carry every param plus
 * the time and a sign. The sign is an MD5 over the param values in key order, then the time, then
 * the salt. fromJson fills nested beans and gives null for text that is not JSON.
 */
package com.velrevex.wkt.util;

import android.net.Uri;

import com.velrevex.wkt.bean.VideoDirectoryBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Robolectric supplies a working android.net.Uri for parsing the built URL.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {

    /**
     * A TreeMap keeps the keys sorted (cid before uid), which fixes the order of values in the
     * sign. The "3 & 4" value checks that a space and an ampersand survive URL encoding.
     */
    private static TreeMap<String, String> params() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uid", "7");
        params.put("cid", "3 & 4");
        return params;
    }

    @Test
    public void buildUrlCarriesEveryParamTheTimeAndTheSign() {
        Uri uri = Uri.parse(JsonUtil.buildUrl("http://api.example/Weike/Api/courseInfo", "1700", params()));
        assertEquals("/Weike/Api/courseInfo", uri.getPath());
        assertEquals("7", uri.getQueryParameter("uid"));
        assertEquals("3 & 4", uri.getQueryParameter("cid"));
        assertEquals("1700", uri.getQueryParameter("time"));
        // values in key order (cid, uid), then the time, then the salt
        assertEquals(JsonUtil.sign("3 & 47" + "1700" + "SIGN_SALT"), uri.getQueryParameter("sign"));
        // The varargs key/value overload must build exactly the same URL as the map form.
        assertEquals(JsonUtil.buildUrl("http://a/Weike/x", "1", "qid", "9"),
                JsonUtil.buildUrl("http://a/Weike/x", "1", new TreeMap<>(java.util.Collections.singletonMap("qid", "9"))));
    }

    @Test
    public void buildParamsPostsEveryParamTheTimeAndTheSign() {
        RequestParams request = JsonUtil.buildParams("http://api.example/Weike/Api/addNote", "1700", params());
        HashMap<String, String> body = body(request);
        assertEquals("http://api.example/Weike/Api/addNote", request.getUri());
        assertEquals("7", body.get("uid"));
        assertEquals("3 & 4", body.get("cid"));
        assertEquals("1700", body.get("time"));
        assertEquals(JsonUtil.sign("3 & 47" + "1700" + "SIGN_SALT"), body.get("sign"));
        // With null params, only the time and the salt are signed.
        assertEquals(JsonUtil.sign("1700SIGN_SALT"),
                body(JsonUtil.buildParams("http://a/Weike/x", "1700", null)).get("sign"));
    }

    /**
     * Collects the POST body pairs into a map so each field can be checked by name.
     */
    private static HashMap<String, String> body(RequestParams request) {
        HashMap<String, String> body = new HashMap<>();
        for (KeyValue pair : request.getBodyParams()) {
            body.put(pair.key, pair.getValueStrOrNull());
        }
        return body;
    }

    @Test
    public void signIsLowerCaseMd5Hex() {
        // The standard MD5 test vector for "abc", expected in lower-case hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", JsonUtil.sign("abc"));
    }

    @Test
    public void fromJsonFillsNestedBeansAndListsAndGivesNullForBadJson() {
        // code and praise_status arrive as JSON numbers, Count as a string; Correlation maps onto
        // a list of beans.
        VideoDirectoryBean bean = JsonUtil.fromJson("{\"code\":1,\"Count\":\"2\",\"Result\":{\"id\":\"5\",\"praise_status\":1},"
                + "\"Correlation\":[{\"id\":\"51\",\"url\":\"u1\"},{\"id\":\"52\",\"chapter_name\":\"第二节\"}]}", VideoDirectoryBean.class);
        assertEquals(1, bean.code);
        assertEquals("5", bean.Result.id);
        assertEquals(1, bean.Result.praise_status);
        assertEquals(2, bean.Correlation.size());
        assertEquals("第二节", bean.Correlation.get(1).chapter_name);
        // Text that is not JSON yields null rather than an exception.
        assertNull(JsonUtil.fromJson("<html>", VideoDirectoryBean.class));
    }
}
