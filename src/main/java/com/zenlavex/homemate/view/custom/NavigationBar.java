/*
 * Title bar with a back control on the left, a title in the middle and a text or image action on
 * the right, inflated from a layout into itself. The constructor looks up the child views and
 * sends taps from all four clickable ones to onClick. onClick decides who handles a tap: a
 * listener set through setBarLeftListener or setBarRightListener comes first, otherwise the
 * hosting BaseActivity's callbacks are used. The setters switch which left or right control is
 * visible, and a progress indicator can be shown while loading.
 */
package com.zenlavex.homemate.view.custom;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;

/**
 * 标题栏：左边返回，中间标题，右边文字或图片。没有设置监听时，左右点击交给所在的BaseActivity的
 * onBarLeftClick/onBarRightClick。
 */
public class NavigationBar extends RelativeLayout implements View.OnClickListener {
    private ImageView leftImageView;
    private TextView leftTextView;
    private TextView centerTextView;
    private TextView rightTextView;
    private ImageView rightImageView;
    private View loadProgressBar;
    private OnClickListener barLeftListener;
    private OnClickListener barRightListener;

    public NavigationBar(Context context) {
        this(context, null);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing true attaches the inflated children to this bar, which is why the findViewById
        // calls below can find them on this view.
        LayoutInflater.from(context).inflate(R.layout.view_navigation_bar, this, true);
        // A default color is set only when no background came from XML, so a background given in
        // the layout is kept.
        if (getBackground() == null) {
            setBackgroundResource(R.color.nav_bar_bg);
        }
        leftImageView = (ImageView) findViewById(R.id.left_iv);
        leftTextView = (TextView) findViewById(R.id.left_tv);
        centerTextView = (TextView) findViewById(R.id.nav_center_tv);
        rightTextView = (TextView) findViewById(R.id.nav_right_tv);
        rightImageView = (ImageView) findViewById(R.id.nav_right_iv);
        loadProgressBar = findViewById(R.id.nav_load_pb);
        leftImageView.setOnClickListener(this);
        leftTextView.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
        rightImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        // Both the back icon and the text that can replace it count as the left control, so any
        // other click that reaches here comes from the right text or the right image.
        if (v == leftImageView || v == leftTextView) {
            // The fallbacks run in this order: an explicit left listener, then a BaseActivity's
            // onBarLeftClick, then finishing a plain Activity. With none of these the tap does
            // nothing.
            if (barLeftListener != null) {
                barLeftListener.onClick(v);
            } else if (context instanceof BaseActivity) {
                ((BaseActivity) context).onBarLeftClick(v);
            } else if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        } else if (barRightListener != null) {
            // The right side has no finish fallback, so without a listener or a BaseActivity host
            // the tap is ignored.
            barRightListener.onClick(v);
        } else if (context instanceof BaseActivity) {
            ((BaseActivity) context).onBarRightClick(v);
        }
    }

    /**
     * Setting null brings back the default routing to the hosting activity.
     */
    public void setBarLeftListener(OnClickListener listener) {
        barLeftListener = listener;
    }

    public void setBarRightListener(OnClickListener listener) {
        barRightListener = listener;
    }

    public void setCenterTitleText(String text) {
        centerTextView.setText(text);
    }

    /**
     * 左边显示文字，代替返回图标
     */
    public void setLeftText(String text) {
        // The text view keeps its click listener, so a tap on it takes the same left routing as
        // the icon did.
        leftTextView.setText(text);
        leftTextView.setVisibility(VISIBLE);
        leftImageView.setVisibility(GONE);
    }

    public void setRightTextVisibility(int visibility) {
        rightTextView.setVisibility(visibility);
    }

    /**
     * Showing an image hides the right text, so only one right control is visible.
     * setRightTextVisibility can show the text again without hiding the image.
     */
    public void setRightImage(int resId) {
        rightImageView.setImageResource(resId);
        rightImageView.setVisibility(VISIBLE);
        rightTextView.setVisibility(GONE);
    }

    public ImageView getRightImageView() {
        return rightImageView;
    }

    public void showLoadProgressBar() {
        loadProgressBar.setVisibility(VISIBLE);
    }

    public void cancelLoadProgressBar() {
        loadProgressBar.setVisibility(GONE);
    }
}
