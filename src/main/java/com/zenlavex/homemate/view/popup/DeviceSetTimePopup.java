/*
 * Abstract bottom popup with a title and a TimePicker, where subclasses supply onSetTime. show
 * fills in the title, the format and the time, then anchors the popup to the bottom of the
 * activity window. Tapping confirm or cancel closes it, and only confirm passes the picked hour
 * and minute to onSetTime.
 */
package com.zenlavex.homemate.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zenlavex.homemate.R;

/**
 * 从底部弹出的时间选择框，确定后回调onSetTime。
 */
public abstract class DeviceSetTimePopup implements View.OnClickListener {
    private final Activity activity;
    private final PopupWindow popupWindow;
    private final TextView titleTextView;
    private final TimePicker timePicker;

    /**
     * @param focusable 弹框是否获取焦点（点击外部和返回键可关闭）
     */
    public DeviceSetTimePopup(Context context, boolean focusable) {
        // The context must be an Activity, because show needs its window's decor view as the
        // anchor. Any other Context fails this cast.
        activity = (Activity) context;
        View view = LayoutInflater.from(context).inflate(R.layout.popup_device_set_time, null);
        titleTextView = (TextView) view.findViewById(R.id.popup_title_tv);
        timePicker = (TimePicker) view.findViewById(R.id.popup_time_picker);
        view.findViewById(R.id.popup_confirm_tv).setOnClickListener(this);
        view.findViewById(R.id.popup_cancel_tv).setOnClickListener(this);
        // The popup spans the full width and its height fits the content.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
        // The background drawable is transparent, so only the inflated layout is visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    public void show(String title, int hour, int minute, boolean is24HourFormat) {
        titleTextView.setText(title);
        timePicker.setIs24HourView(is24HourFormat);
        // The hour is 0 to 23 whichever display format was set just above.
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed before the callback for both buttons, so onSetTime runs after it
        // has closed.
        popupWindow.dismiss();
        if (v.getId() == R.id.popup_confirm_tv) {
            // The picker's values are read at tap time, with the hour in the range 0 to 23.
            onSetTime(timePicker.getCurrentHour(), timePicker.getCurrentMinute());
        }
    }

    public abstract void onSetTime(int hour, int minute);
}
