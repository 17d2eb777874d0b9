package com.velrevex.wkt.util;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.xutils.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * JSON parsing and signed requests. A signed request carries its params, the server's time and a
 * sign: the MD5 of the params' values in key order, then the time, then the salt.
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    /** The bean parsed from json, or null when json is not a bean of that shape. */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            LogUtil.log("JsonUtil", "not " + type.getSimpleName() + ": " + json);
            return null;
        }
    }

    /** The sign over params (may be null) and time. */
    private static String signParams(Map<String, String> params, String time) {
        StringBuilder text = new StringBuilder();
        if (params != null) {
            for (String value : new TreeMap<>(params).values()) {
                text.append(value == null ? "" : value);
            }
        }
        return sign(text + time + "SIGN_SALT");
    }

    /** url?params&time=..&sign=.. with every value encoded. */
    public static String buildUrl(String url, String time, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
        }
        builder.appendQueryParameter("time", time);
        builder.appendQueryParameter("sign", signParams(params, time));
        return builder.build().toString();
    }

    public static String buildUrl(String url, String time, String key, String value) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put(key, value);
        return buildUrl(url, time, params);
    }

    /** A request that posts params, time and sign in its body. */
    public static RequestParams buildParams(String url, String time, Map<String, String> params) {
        RequestParams request = new RequestParams(url);
        if (params != null) {
            for (Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
                request.addBodyParameter(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
        }
        request.addBodyParameter("time", time);
        request.addBodyParameter("sign", signParams(params, time));
        return request;
    }

    /** MD5 of text's UTF-8 bytes, in lower-case hex. */
    public static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
