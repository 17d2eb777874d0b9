/*
 * A dialog with one text field and a send button, anchored to the bottom of the screen and as wide
 * as the display. The constructor inflates the layout, sets up the window, then looks up the
 * views. showInput opens the dialog only when it is hidden and clears the field. Tapping send
 * passes the trimmed text to the listener given to setListener, and the dialog stays open.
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
import android.widget.EditText;
import android.widget.TextView;

import com.velrevex.wkt.R;

/**
 * Description: 评论输入对话框
 */

public class CommentInputDialog extends Dialog {

    private Context context;
    private OnSendListener listener;
    private EditText inputView;

    public CommentInputDialog(Activity activity) {
        super(activity, R.style.alert_dialog);
        this.context = activity;
        setContentView(R.layout.dialog_input_box);
        // The window is set up before initViews, which can only find the views after
        // setContentView has inflated the layout.
        initWindow();
        initViews();
    }

    private void initViews() {
        inputView = findViewById(R.id.et_comments);
        TextView sender = findViewById(R.id.tv_send);

        sender.setOnClickListener(new SendClickListener());

        inputView.requestFocus();
        inputView.setFocusable(true);
    }

    private void initWindow() {
        //1.得到屏幕宽度
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        // The display width in pixels becomes the window width, so the dialog spans the whole
        // screen.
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

    public void setListener(OnSendListener listener) {
        this.listener = listener;
    }

    public void showInput() {
        if (!isShowing()) {
            show();
            inputView.requestFocus();
            // The field is cleared only when the dialog opens. A call while it is already showing
            // does nothing, so text the user has typed is kept.
            inputView.setText("");
        }
    }

    private class SendClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_send:
                    if (listener != null) {
                        // Trimming means input made only of spaces arrives as an empty string. The
                        // dialog is not dismissed here, so the caller decides when to close it.
                        listener.onSend(inputView.getText().toString().trim());
                    }
                    break;
            }
        }
    }

    public interface OnSendListener {
        void onSend(String text);
    }
}
