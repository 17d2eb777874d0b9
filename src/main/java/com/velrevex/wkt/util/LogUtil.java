package com.velrevex.wkt.util;

import android.util.Log;

import com.velrevex.wkt.config.AppConfig;

public class LogUtil {

    public static void log(String tag, String msg) {
        if (AppConfig.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
