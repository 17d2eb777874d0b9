/*
 * Static toast helpers: show uses a short duration, and both showError variants use a long one;
 * the variant without text shows a fixed network-error message.
 */
package com.velrevex.wkt.view.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showError(Context context) {
        showError(context, "网络不给力，请稍后再试");
    }

    public static void showError(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
