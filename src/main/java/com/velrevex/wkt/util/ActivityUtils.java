package com.velrevex.wkt.util;

import android.app.Application;
import android.content.Intent;

/**
 * Starts a screen from code that holds no Activity (adapters), through the application.
 */
public class ActivityUtils {

    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static void startActivity(Intent intent) {
        application.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
