/*
 * Centred text view that stays hidden until show puts a message in it. hide takes it out of the
 * layout again.
 */
package com.zenlavex.homemate.view.custom.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 列表为空时盖在列表上的提示。
 */
public class ErrorMaskView extends TextView {

    public ErrorMaskView(Context context) {
        this(context, null);
    }

    public ErrorMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // It starts GONE so it takes no space until a caller such as PullListMaskController shows
        // it.
        setVisibility(GONE);
    }

    public void show(String message) {
        setText(message);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
