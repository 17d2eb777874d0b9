/*
 * A horizontal row of five text stars, built in the constructor, drawn filled or hollow from
 * currentNum. Each star's click handler sets currentNum, redraws every star through showStars, and
 * then notifies an optional listener with the zero-based position.
 */
package com.velrevex.wkt.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of five stars to rate with: tapping star n lights stars 1..n, makes n the current number
 * and tells the item listener.
 */
public class StarView extends LinearLayout {

    private static final int STAR_COUNT = 5;
    /**
     * Number of lit stars, from 0 to STAR_COUNT; it starts at 0, so every star begins hollow.
     */
    private int currentNum;
    private OnStarItemClickListener mStarItemClickListener;

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            // Copied into a final local so each anonymous listener captures its own index.
            final int position = i;
            TextView star = new TextView(context);
            star.setTextSize(30);
            star.setPadding(8, 0, 8, 0);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Positions are zero-based: tapping the third star (position 2) sets
                    // currentNum to 3, and the listener receives 2.
                    currentNum = position + 1;
                    showStars();
                    if (mStarItemClickListener != null) {
                        mStarItemClickListener.onItemClick(v, position);
                    }
                }
            });
            addView(star);
        }
        showStars();
    }

    private void showStars() {
        for (int i = 0; i < STAR_COUNT; i++) {
            // The stars are the first five children, added in order, so child i is star i.
            TextView star = (TextView) getChildAt(i);
            // A star is lit when its index is below currentNum; with currentNum 3, indices 0 to 2
            // are filled.
            star.setText(i < currentNum ? "★" : "☆");
            star.setTextColor(i < currentNum ? Color.rgb(0xFF, 0x98, 0x00) : Color.GRAY);
        }
    }

    public int getCurrentNum() {
        return currentNum;
    }

    public void setmStarItemClickListener(OnStarItemClickListener listener) {
        mStarItemClickListener = listener;
    }

    public interface OnStarItemClickListener {
        void onItemClick(View view, int position);
    }
}
