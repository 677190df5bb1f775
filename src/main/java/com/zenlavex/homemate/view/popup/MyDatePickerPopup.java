/*
 * Builds a date picker that rises from the bottom of the activity's decor view. The constructor
 * inflates the layout, caps and presets the picker to the given instant, and wires both buttons to
 * this object's onClick. show() displays it, and either button dismisses it. Only the confirm
 * button reports the picked date, and only when a listener has been set.
 */
package com.zenlavex.homemate.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.zenlavex.homemate.R;

import java.util.Calendar;

/**
 * 从底部弹出的日期选择框，不能选time之后的日子。确定后回调selectDay，月份从1开始。
 */
public class MyDatePickerPopup implements View.OnClickListener {
    private final Activity activity;
    private final PopupWindow popupWindow;
    private final DatePicker datePicker;
    private SelectDayListener selectDayListener;

    public interface SelectDayListener {
        /**
         * @param yearMonthDay {年, 月(1~12), 日}
         */
        void selectDay(int[] yearMonthDay);
    }

    public MyDatePickerPopup(Context context, long time) {
        // The context must be an Activity or this cast throws ClassCastException, because show()
        // needs the activity's window.
        activity = (Activity) context;
        View view = LayoutInflater.from(context).inflate(R.layout.popup_date_picker, null);
        datePicker = (DatePicker) view.findViewById(R.id.popup_date_picker);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        datePicker.setMaxDate(time);
        // Calendar.MONTH is 0-based, the same as DatePicker's month, so no shift is needed here;
        // the +1 is applied only in onClick.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        view.findViewById(R.id.popup_confirm_tv).setOnClickListener(this);
        view.findViewById(R.id.popup_cancel_tv).setOnClickListener(this);
        // The final true makes the window focusable, so it receives touches and key input while
        // shown.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    public void show() {
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Both buttons close the popup first; the picker keeps its values after dismissal, so
        // reading them afterwards still works.
        popupWindow.dismiss();
        if (v.getId() == R.id.popup_confirm_tv && selectDayListener != null) {
            // getMonth() is 0-based, so a picked March reads 2 and is reported as 3.
            selectDayListener.selectDay(new int[]{datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()});
        }
    }

    public void setSelectDayListener(SelectDayListener selectDayListener) {
        this.selectDayListener = selectDayListener;
    }
}
