/*
 * Title bar whose left, center and right labels are set up from XML attributes, read once in the
 * constructor. Each side is a text view that may carry a drawable before or after its text. Taps
 * on the left label go to the hosting BaseActivity's onBarLeftClick and taps on the right label go
 * to onBarRightClick. Only the center text can be changed afterwards.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;

/**
 * 标题栏：左右两边各是可带图标的文字。点击交给BaseActivity的onBarLeftClick/onBarRightClick。
 */
public class NavigationCocoBar extends RelativeLayout implements View.OnClickListener {
    private TextView leftTextView;
    private TextView centerTextView;

    public NavigationCocoBar(Context context) {
        this(context, null);
    }

    public NavigationCocoBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_navigation_coco_bar, this, true);
        if (getBackground() == null) {
            setBackgroundResource(R.color.nav_bar_bg);
        }
        leftTextView = (TextView) findViewById(R.id.nav_coco_left_tv);
        centerTextView = (TextView) findViewById(R.id.nav_coco_center_tv);
        TextView rightTextView = (TextView) findViewById(R.id.nav_coco_right_tv);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NavigationCocoBar);
        leftTextView.setText(ta.getString(R.styleable.NavigationCocoBar_leftText));
        // Left drawables are applied only when at least one left attribute is present, so a bar
        // declared without them keeps the compound drawables the layout put on the left view.
        if (ta.hasValue(R.styleable.NavigationCocoBar_leftDrawableLeft) || ta.hasValue(R.styleable.NavigationCocoBar_leftDrawableRight)
                || ta.hasValue(R.styleable.NavigationCocoBar_leftText)) {
            leftTextView.setCompoundDrawablesWithIntrinsicBounds(ta.getDrawable(R.styleable.NavigationCocoBar_leftDrawableLeft), null,
                    ta.getDrawable(R.styleable.NavigationCocoBar_leftDrawableRight), null);
        }
        centerTextView.setText(ta.getString(R.styleable.NavigationCocoBar_centerText));
        rightTextView.setText(ta.getString(R.styleable.NavigationCocoBar_rightText));
        // The right side is always overwritten. Without right drawable attributes, getDrawable
        // returns null and any drawables from the layout are cleared.
        rightTextView.setCompoundDrawablesWithIntrinsicBounds(ta.getDrawable(R.styleable.NavigationCocoBar_rightDrawableLeft), null,
                ta.getDrawable(R.styleable.NavigationCocoBar_rightDrawableRight), null);
        // The TypedArray is recycled only after every attribute has been read, and it is not used
        // afterwards.
        ta.recycle();
        leftTextView.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // When the host is not a BaseActivity, taps are ignored.
        if (getContext() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) getContext();
            // Only the two labels use this listener, so any click that is not the left label is
            // treated as the right one.
            if (v == leftTextView) {
                activity.onBarLeftClick(v);
            } else {
                activity.onBarRightClick(v);
            }
        }
    }

    public void setCenterText(String text) {
        centerTextView.setText(text);
    }
}
