/*
 * A full-width dialog pinned to the top of the screen for typing a note. Cancel dismisses it.
 * Confirm hands the trimmed text to the NoteConfirmListener but leaves the dialog open, so the
 * caller decides when to dismiss and may call clearInput to reset the text.
 */
package com.velrevex.wkt.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.velrevex.wkt.R;

public class NoteDialog extends Dialog {

    public void setConfirmListener(NoteConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface NoteConfirmListener {
        void onConfirm(String note);
    }

    /**
     * Optional; when none is set, confirm does nothing.
     */
    private NoteConfirmListener confirmListener;

    private EditText contentEdit;
    private Button confirmButton,cancelButton;

    private Activity activity;

    public NoteDialog(Activity context) {
        super(context, R.style.alert_dialog);
        this.activity = context;
        // The layout must be set before bindViews, which looks up its views.
        setContentView(R.layout.dialog_write_note);
        setupWindow();
        bindViews();
    }

    private void bindViews() {
        contentEdit = findViewById(R.id.et_note);
        cancelButton = findViewById(R.id.bt_cancel);
        confirmButton = findViewById(R.id.bt_confirm);
        // Both buttons share one listener class, which decides what to do from the clicked view's
        // id.
        cancelButton.setOnClickListener(new ButtonClickListener());
        confirmButton.setOnClickListener(new ButtonClickListener());
    }

    public void clearInput() {
        contentEdit.setText("");
    }

    private void setupWindow() {
        int width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.TOP;
        lp.width = width;
        dialogWindow.setWindowAnimations(R.style.DownUp_dialog);
        setCancelable(true);
        // A touch outside does not close the dialog, so typed text is kept. The back key still
        // cancels it, because cancelable is true.
        setCanceledOnTouchOutside(false);
    }

    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_cancel:
                    dismiss();
                    break;
                case R.id.bt_cancel:
                    dismiss();
                    break;
                case R.id.bt_confirm:
                    if (confirmListener != null) {
                        // Leading and trailing whitespace is trimmed, so a note of only spaces
                        // arrives as an empty string.
                        confirmListener.onConfirm(contentEdit.getText().toString().trim());
                    }
                    break;
            }
        }
    }
}
