package com.velrevex.wkt.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text box with a length limit and a counter under it. Set it up with the chained setters, then
 * show(). Type "Singular" counts the characters typed ("12/300"); any other type counts those left.
 */
public class AnFQNumEditText extends LinearLayout {

    private EditText editText;
    private TextView numText;
    private String hint = "";
    private int minHeight;
    private int maxLength = 100;
    private String type = "Singular";

    public AnFQNumEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        editText = new EditText(context);
        editText.setGravity(Gravity.TOP | Gravity.START);
        numText = new TextView(context);
        numText.setTextColor(Color.GRAY);
        numText.setGravity(Gravity.END);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(numText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public AnFQNumEditText setEtHint(String hint) {
        this.hint = hint;
        return this;
    }

    public AnFQNumEditText setEtMinHeight(int minHeight) {
        this.minHeight = minHeight;
        return this;
    }

    public AnFQNumEditText setLength(int maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    public AnFQNumEditText setType(String type) {
        this.type = type;
        return this;
    }

    public void show() {
        editText.setHint(hint);
        editText.setMinHeight(minHeight);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showCount();
            }
        });
        showCount();
    }

    private void showCount() {
        int length = editText.getText().length();
        numText.setText("Singular".equals(type) ? length + "/" + maxLength : String.valueOf(maxLength - length));
    }

    /** True when something other than spaces was typed. */
    public boolean hasInput() {
        return editText.getText().toString().trim().length() > 0;
    }

    public String getInputContent() {
        return editText.getText().toString();
    }
}
