/*
 * Row of seven checkboxes for picking the days a setting repeats on, each day tied to one bit of
 * an int mask. refresh loads a mask and ticks the matching boxes. Each tap then flips that day's
 * bit in the stored mask and reports the whole mask to the listener. Callers can block taps
 * through refresh, setAllCheckBoxClickable or checkChangeRefresh, and can grey out the row with
 * setStatus.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.zenlavex.homemate.R;

/**
 * 选择一周中重复的日子。week的bit0~bit6依次是周一到周日，其余位原样保留。
 */
public class SelectRepeatView extends LinearLayout implements View.OnClickListener {
    private final CheckBox[] checkBoxes = new CheckBox[7];
    private int week;
    private OnSelectWeekListener onSelectWeekListener;

    public interface OnSelectWeekListener {
        void onSelectWeek(int selectWeek);
    }

    public SelectRepeatView(Context context) {
        this(context, null);
    }

    public SelectRepeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The repeat_week_days array must hold at least seven labels, in the same order as bits 0
        // to 6.
        String[] days = getResources().getStringArray(R.array.repeat_week_days);
        for (int i = 0; i < checkBoxes.length; i++) {
            checkBoxes[i] = new CheckBox(context);
            checkBoxes[i].setText(days[i]);
            checkBoxes[i].setOnClickListener(this);
            // Zero width with weight 1 splits the row evenly between the seven boxes.
            addView(checkBoxes[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < checkBoxes.length; i++) {
            if (v == checkBoxes[i]) {
                // XOR flips only the tapped day's bit. With week 0b0000101, a tap on the second
                // box (i=1) gives 0b0000111, and bits above 6 are left alone.
                week ^= 1 << i;
            }
        }
        // The checkbox toggles its own checked state and only the mask is kept here, so the
        // listener gets the value after the flip.
        if (onSelectWeekListener != null) {
            onSelectWeekListener.onSelectWeek(week);
        }
    }

    /**
     * 按week勾选
     */
    public void refresh(int week, boolean clickable) {
        // The stored mask is replaced, so later taps flip bits from this value rather than from
        // earlier clicks.
        this.week = week;
        for (int i = 0; i < checkBoxes.length; i++) {
            checkBoxes[i].setChecked((week & (1 << i)) != 0);
        }
        setAllCheckBoxClickable(clickable);
    }

    /**
     * 只剩一天时，已勾选的那天不能再取消
     */
    public void checkChangeRefresh(int week) {
        for (int i = 0; i < checkBoxes.length; i++) {
            // Each checked day becomes unclickable and each unchecked day stays clickable. For
            // example week 0b0000100 locks only the third box. Days are tested against the mask
            // passed in, not the stored one.
            checkBoxes[i].setClickable((week & (1 << i)) == 0);
        }
    }

    public void setAllCheckBoxClickable(boolean clickable) {
        for (CheckBox checkBox : checkBoxes) {
            checkBox.setClickable(clickable);
        }
    }

    /**
     * @param enable 是否可用，不可用时变灰
     */
    public void setStatus(boolean enable) {
        for (CheckBox checkBox : checkBoxes) {
            checkBox.setEnabled(enable);
        }
        setAlpha(enable ? 1f : 0.4f);
    }

    public void setOnSelectWeekListener(OnSelectWeekListener onSelectWeekListener) {
        this.onSelectWeekListener = onSelectWeekListener;
    }
}
