/*
 * A centered loading indicator whose window setup is the only work its constructor does, since
 * initEmpty is empty. The back key closes it, but a tap outside does not.
 */
package com.velrevex.wkt.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.velrevex.wkt.R;

/**
 * Description: 加载对话框
 */

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.alert_dialog);
        setContentView(R.layout.dialog_loading);
        initWindow();
        initEmpty();
    }

    private void initEmpty() {

    }

    private void initWindow(){
        //1.得到屏幕宽度
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        int screenX = display.getWidth();
        //2.得到window
        Window window = this.getWindow();
        //3.得到布局参数属性
        WindowManager.LayoutParams attributes = window.getAttributes();
        //4.设置他的属性
        attributes.gravity = Gravity.CENTER;
        window.setWindowAnimations(R.style.center_loading);
        setCancelable(true);
        // Outside taps are ignored, so the indicator stays until code dismisses it or the user
        // presses back.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event, with repeat count 0, dismisses the dialog. Repeats from a
        // held key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
