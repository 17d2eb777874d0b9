/*
 * A centered dialog as wide as the screen that shows the strings given to the constructor through
 * SchoolAdapter. Picking a row passes the item and its id to the listener, then closes the dialog.
 * setListener must be called before the user can pick, because the selection callback calls the
 * listener without checking for null.
 */
package com.velrevex.wkt.view;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.velrevex.wkt.R;
import com.velrevex.wkt.adapter.SchoolAdapter;

import java.util.ArrayList;

public class ListSelectDialog extends Dialog {

    private Activity activity;
    private FrameLayout loadingLayout;
    private RecyclerView recyclerView;

    private OnItemSelectListener listener;
    private ArrayList<String> items;

    private SchoolAdapter adapter;

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public ListSelectDialog(Activity activity, ArrayList<String> items) {
        super(activity, R.style.alert_dialog);
        this.activity = activity;
        this.items = items;
        setContentView(R.layout.dialog_list_select);
        initWindow();
        initViews();
    }

    private void initViews() {
        loadingLayout = findViewById(R.id.fl_loading_state);
        // The loading overlay is hidden at once because the items are passed in, not fetched.
        loadingLayout.setVisibility(View.GONE);

        recyclerView = findViewById(R.id.rv_dialog);
        adapter = new SchoolAdapter(activity);
        adapter.setData(items);
        adapter.setListener(new SchoolAdapter.SchoolSelectListener() {
            @Override
            public void onSchoolSelected(String item, String itemId) {
                // The id string comes from the adapter, not from the items list given to this
                // dialog.
                listener.onSelect(item, itemId);
                dismiss();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
    }

    private void initWindow(){
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        int screenX = display.getWidth();
        Window window = this.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // This dialog is centered with the DownUp animation, where the input and photo dialogs sit
        // at the bottom.
        attributes.gravity = Gravity.CENTER;
        attributes.width = screenX;
        window.setWindowAnimations(R.style.DownUp_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public interface OnItemSelectListener {
        void onSelect(String item, String itemId);
    }
}
