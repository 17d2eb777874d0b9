/*
 * A FrameLayout that inflates R.layout.sample_header into itself when it is constructed and has no
 * other behaviour.
 */
package com.velrevex.wkt.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.velrevex.wkt.R;

/**
 * Header of the list demo (EndlessGridLayoutActivity): a banner that says what the demo shows.
 */
public class SampleHeader extends FrameLayout {

    public SampleHeader(Context context) {
        super(context);
        inflate(context, R.layout.sample_header, this);
    }
}
