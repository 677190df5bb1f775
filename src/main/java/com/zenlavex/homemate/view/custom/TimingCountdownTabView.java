/*
 * Two-tab switcher inflated from a layout, with a small arm view under each tab that can mark the
 * selected one. setTabSelectedView only restyles the tabs, while setSelectedPosition restyles them
 * and then notifies the listener. Tab clicks go through setSelectedPosition. selectedPosition and
 * showArm are kept so that turning the arm on or off redraws the current selection.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;

/**
 * 两个标签页的切换栏，选中的标签高亮，下面可显示指示箭头。
 */
public class TimingCountdownTabView extends LinearLayout implements View.OnClickListener {
    private final TextView[] tabs = new TextView[2];
    /**
     * arms[i] belongs to tabs[i]. Both arrays are filled in the constructor and indexed together.
     */
    private final View[] arms = new View[2];
    private boolean showArm;
    private int selectedPosition;
    private OnTabSelectedListener onTabSelectedListener;

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    public TimingCountdownTabView(Context context) {
        this(context, null);
    }

    public TimingCountdownTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_timing_countdown_tab, this, true);
        tabs[0] = (TextView) findViewById(R.id.tab_left_tv);
        tabs[1] = (TextView) findViewById(R.id.tab_right_tv);
        arms[0] = findViewById(R.id.tab_left_arm);
        arms[1] = findViewById(R.id.tab_right_arm);
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        // The quiet variant is used so the left tab starts selected without notifying anyone,
        // since no listener can be set yet.
        setTabSelectedView(0);
    }

    @Override
    public void onClick(View v) {
        // Only the two tabs use this listener, so anything that is not the left tab is the right
        // one.
        setSelectedPosition(v == tabs[0] ? 0 : 1);
    }

    public void initName(String leftName, String rightName) {
        tabs[0].setText(leftName);
        tabs[1].setText(rightName);
    }

    /**
     * 选中标签并通知监听器
     */
    public void setSelectedPosition(int position) {
        setTabSelectedView(position);
        if (onTabSelectedListener != null) {
            onTabSelectedListener.onTabSelected(position);
        }
    }

    /**
     * 只改变选中的样式，不通知监听器
     */
    public void setTabSelectedView(int position) {
        // Any position other than 0 or 1 leaves both tabs styled as unselected.
        selectedPosition = position;
        for (int i = 0; i < tabs.length; i++) {
            boolean selected = i == position;
            tabs[i].setBackgroundResource(selected ? R.color.tab_selected_bg : R.color.tab_normal_bg);
            tabs[i].setTextColor(getResources().getColor(selected ? R.color.tab_selected_text : R.color.tab_normal_text));
            // An arm shows only when arms are enabled and its tab is selected. INVISIBLE keeps the
            // arm's space, so the layout does not shift when the selection moves.
            arms[i].setVisibility(showArm && selected ? VISIBLE : INVISIBLE);
        }
    }

    public void setArmView(boolean show) {
        showArm = show;
        // Reapplying the stored selection makes the new arm setting show at once, without
        // notifying the listener.
        setTabSelectedView(selectedPosition);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        this.onTabSelectedListener = onTabSelectedListener;
    }
}
