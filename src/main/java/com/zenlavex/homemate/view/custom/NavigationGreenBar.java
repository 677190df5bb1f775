/*
 * Green title bar set up from XML attributes: an optional left arrow, a title with a subtitle line
 * under it, and a right image and text. The constructor reads the attributes once and sends taps
 * on the left arrow, the right image and the right text to onClick. A tap on the left arrow goes
 * to the hosting BaseActivity's leftTitleClick, or finishes a plain Activity. Any other tap goes
 * to onBarRightClick. Setters change the title, the subtitle, the background color and the title
 * color later.
 */
package com.zenlavex.homemate.view.custom;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;

/**
 * 绿色标题栏。左边点击交给BaseActivity的leftTitleClick，右边交给onBarRightClick。
 */
public class NavigationGreenBar extends RelativeLayout implements View.OnClickListener {
    private TextView titleTextView;
    private TextView bottomTitleTextView;

    public NavigationGreenBar(Context context) {
        this(context, null);
    }

    public NavigationGreenBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_navigation_green_bar, this, true);
        titleTextView = (TextView) findViewById(R.id.nav_green_title_tv);
        bottomTitleTextView = (TextView) findViewById(R.id.nav_green_bottom_tv);
        ImageView leftImageView = (ImageView) findViewById(R.id.nav_green_left_iv);
        ImageView rightImageView = (ImageView) findViewById(R.id.nav_green_right_iv);
        TextView rightTextView = (TextView) findViewById(R.id.nav_green_right_tv);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NavigationGreenBar);
        // The arrow attribute defaults to true, so the left arrow shows unless the XML sets it
        // false. When set false, GONE also stops it from taking space.
        leftImageView.setVisibility(ta.getBoolean(R.styleable.NavigationGreenBar_arrow, true) ? VISIBLE : GONE);
        titleTextView.setText(ta.getString(R.styleable.NavigationGreenBar_text));
        rightTextView.setText(ta.getString(R.styleable.NavigationGreenBar_right_text));
        // The background is set every time, falling back to the shared nav_bar_bg color when
        // bg_color is absent, so it replaces any background from XML.
        setBackgroundColor(ta.getColor(R.styleable.NavigationGreenBar_bg_color, getResources().getColor(R.color.nav_bar_bg)));
        titleTextView.setTextColor(ta.getColor(R.styleable.NavigationGreenBar_middle_text_color, getResources().getColor(R.color.nav_bar_text)));
        // A custom left image replaces the arrow's drawable but does not change its visibility,
        // which still follows the arrow attribute.
        if (ta.hasValue(R.styleable.NavigationGreenBar_ng_left_img)) {
            leftImageView.setImageDrawable(ta.getDrawable(R.styleable.NavigationGreenBar_ng_left_img));
        }
        // The right image is made visible only when an image is supplied. Otherwise its visibility
        // stays as the layout defines it.
        if (ta.hasValue(R.styleable.NavigationGreenBar_right_img)) {
            rightImageView.setImageDrawable(ta.getDrawable(R.styleable.NavigationGreenBar_right_img));
            rightImageView.setVisibility(VISIBLE);
        }
        ta.recycle();
        leftImageView.setOnClickListener(this);
        rightImageView.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        // Views are matched by id because they are only local variables in the constructor. The
        // right image and the right text share the right branch.
        if (v.getId() == R.id.nav_green_left_iv) {
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).leftTitleClick(v);
            } else if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        } else if (context instanceof BaseActivity) {
            ((BaseActivity) context).onBarRightClick(v);
        }
    }

    public void setText(String text) {
        titleTextView.setText(text);
    }

    /**
     * 标题下面的小字
     */
    public void setBottomTitleText(String text) {
        bottomTitleTextView.setText(text);
        // Setting subtitle text also makes the subtitle visible. This class has no call that hides
        // it again.
        bottomTitleTextView.setVisibility(VISIBLE);
    }

    public void setBarColor(int color) {
        setBackgroundColor(color);
    }

    /**
     * @param colorResId 颜色资源id
     */
    public void setTitleTextColor(int colorResId) {
        // The argument is resolved through getResources, so it must be a color resource id,
        // whereas setBarColor takes a color value.
        titleTextView.setTextColor(getResources().getColor(colorResId));
    }
}
