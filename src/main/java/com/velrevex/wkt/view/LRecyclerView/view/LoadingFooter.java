/*
 * A horizontal row holding a small spinner and a text line, whose visibility and wording follow a
 * FooterState. setState is the one place that changes them, and the constructor calls it so a new
 * footer starts hidden in Normal. Only NetWorkError keeps a click listener: a caller that wants
 * tap-to-retry must set its listener after switching to that state, because any later switch
 * removes it.
 */
package com.velrevex.wkt.view.LRecyclerView.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrevex.wkt.util.JsonUtil;

/**
 * The load-more footer at the end of an {@link com.velrevex.wkt.view.LRecyclerView.recyclerview.LRecyclerView}.
 * In the Normal state it shows nothing; the other states show a line of text (and a spinner while loading).
 */
public class LoadingFooter extends LinearLayout {

    public enum FooterState {
        Normal, TheEnd, Loading, NetWorkError
    }

    private FooterState state = FooterState.Normal;
    private ProgressBar progressBar;
    private TextView textView;

    public LoadingFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 12 dp converted to pixels for this screen, used as the text padding on every side.
        int padding = JsonUtil.dp2px(context, 12);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar);
        textView = new TextView(context);
        textView.setTextColor(Color.DKGRAY);
        textView.setPadding(padding, padding, padding, padding);
        addView(textView);
        // Applies the starting state, so both the spinner and the text begin hidden.
        setState(FooterState.Normal);
    }

    public FooterState getState() {
        return state;
    }

    public void setState(FooterState state) {
        this.state = state;
        progressBar.setVisibility(state == FooterState.Loading ? View.VISIBLE : View.GONE);
        textView.setVisibility(state == FooterState.Normal ? View.GONE : View.VISIBLE);
        if (state == FooterState.Loading) {
            textView.setText("正在加载…");
        } else if (state == FooterState.TheEnd) {
            textView.setText("没有更多了");
        } else if (state == FooterState.NetWorkError) {
            textView.setText("网络不给力，点击重试");
        }
        // Every state except NetWorkError drops the listener, so a loading or finished footer
        // cannot start a retry.
        if (state != FooterState.NetWorkError) {
            setOnClickListener(null);
            setClickable(false);
        }
    }
}
