/*
 * A bottom sheet as wide as the screen with camera, album and cancel options. The theme comes from
 * the caller. Each option first dismisses the dialog. Camera then reports 1 and album reports 2 to
 * the listener from setListener, if one is set. Cancel, back and outside taps only close the
 * dialog, so the listener never hears about them.
 */
package com.velrevex.wkt.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velrevex.wkt.R;

/**
 * Description: 选择图片
 */

public class PhotoSelectDialog extends Dialog {

    private Activity activity;

    private TextView cameraView;
    private TextView albumView;
    private TextView cancelView;

    private PhotoPickListener listener;

    public void setListener(PhotoPickListener listener) {
        this.listener = listener;
    }

    public PhotoSelectDialog(Context context, int theme) {
        super(context, theme);
        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) context;
        setContentView(R.layout.dialog_hp_select);
        initWindow();
        initViews();
    }

    private void initViews() {
        cameraView = findViewById(R.id.ll_camera);
        albumView = findViewById(R.id.ll_photo_album);
        cancelView = findViewById(R.id.ll_cancel);

        // Each view gets its own listener instance, but one switch on the view id handles all
        // three.
        cameraView.setOnClickListener(new OptionClickListener());
        albumView.setOnClickListener(new OptionClickListener());
        cancelView.setOnClickListener(new OptionClickListener());
    }

    private void initWindow() {
        //1.得到屏幕宽度
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        int screenX = display.getWidth();
        //2.得到window
        Window window = this.getWindow();
        //3.得到布局参数属性
        WindowManager.LayoutParams attributes = window.getAttributes();
        //4.设置他的属性
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = screenX;
        window.setWindowAnimations(R.style.UpDown_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private class OptionClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_camera:
                    // The dialog is dismissed before the callback, so whatever the listener starts
                    // opens after the sheet has closed.
                    dismiss();
                    if(listener != null){
                        // 1: 拍照
                        listener.onPhotoPick(1);
                    }
                    break;
                case R.id.ll_photo_album:
                    dismiss();
                    if(listener != null) {
                        // 2: 相册
                        listener.onPhotoPick(2);
                    }
                    break;
                case R.id.ll_cancel:
                    dismiss();
                    break;
            }
        }
    }

    public interface PhotoPickListener {
        /**
         * way is 1 for camera and 2 for album, matching the codes sent by OptionClickListener.
         */
        void onPhotoPick(int way);
    }
}
