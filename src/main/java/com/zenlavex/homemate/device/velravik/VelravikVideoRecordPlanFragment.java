/*
 * Edits one recording plan on the device: its start time, its end time and the weekdays it
 * repeats. On view creation it shows a loading dialog, fetches the SD card size and free space and
 * the plan with id RECORD_PLAN_ID, and builds the time picker; the replies fill the views and set
 * the old time strings and the week value as a baseline. Taps on the on and off rows open the
 * picker, whose result updates startTime or endTime according to currentTimeType. save, called
 * from outside, compares against the baseline, checks the order of the times and writes the plan
 * back, closing the activity on success.
 */
package com.zenlavex.homemate.device.velravik;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velravik.video.sdk.device.constant.RecordPlanState;
import com.velravik.video.sdk.device.entity.DeviceDetails;
import com.velravik.video.sdk.device.entity.RecordPlan;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.device.result.GetDeviceDetailsResult;
import com.velravik.video.sdk.device.result.GetRecordPlanResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.WeekUtil;
import com.zenlavex.homemate.view.custom.SelectRepeatView;
import com.zenlavex.homemate.view.popup.DeviceSetTimePopup;

import java.util.List;

/**
 * @Description: 录像计划Fragment
 */
public class VelravikVideoRecordPlanFragment extends VelravikBaseFragment implements SelectRepeatView.OnSelectWeekListener {


    private LinearLayout ll_on;
    private LinearLayout ll_off;
    private TextView tv_sdcard_size_value;
    private TextView tv_sdcard_free_size_value;
    private TextView tv_record_state;
    private TextView tv_record_on_time;
    private TextView tv_record_off_time;
    private SelectRepeatView selectRepeatView;
    private DeviceSetTimePopup deviceSetTimePopup;

    /**
     * Plan that is shown and later written back; it stays null when the device returns plans but
     * none with RECORD_PLAN_ID, and setRecordPlan then just closes the activity.
     */
    private RecordPlan recordPlan;
    private String oldStartTimeStr;
    private String oldEndTimeStr;
    /**
     * Week value from the last plan shown; setRecordPlan compares selectedWeekInt against it to
     * detect an unchanged setting.
     */
    private int oldSelecteWeekInt;
    private int selectedWeekInt = 0;


    private int[] startTime = new int[3];// 录像开始时间
    private int[] endTime = new int[3];// 录像结束时间
    private int TIMETYPE_STARTTIME = 1;// 设置录像开始时间
    private int TIMETYPE_ENDTIME = 2;// 设置录像结束时间

    /**
     * Set by onClick before the picker opens and read by onSetTime to decide which of startTime
     * and endTime to replace.
     */
    private int currentTimeType;//当前设置时间的类型

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_velravik_video_record_plan, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    private void initView(View view) {
        tv_sdcard_size_value = (TextView) view.findViewById(R.id.tv_sdcard_size_value);
        tv_sdcard_free_size_value = (TextView) view.findViewById(R.id.tv_sdcard_free_size_value);
        tv_record_state = (TextView) view.findViewById(R.id.tv_record_state);
        tv_record_on_time = (TextView) view.findViewById(R.id.tv_record_on_time);
        tv_record_off_time = (TextView) view.findViewById(R.id.tv_record_off_time);
        ll_on = (LinearLayout) view.findViewById(R.id.ll_on);
        ll_on.setOnClickListener(this);
        ll_off = (LinearLayout) view.findViewById(R.id.ll_off);
        ll_off.setOnClickListener(this);
        selectRepeatView = (SelectRepeatView) view.findViewById(R.id.selectRepeatView);
        selectRepeatView.setOnSelectWeekListener(this);
    }

    private void initData() {
        fragmentShowDialog();
        loadSDCardInfo();
        getRecordPlan();
        initDeviceSetTimePopup();
    }

    private void loadSDCardInfo() {
        velravikConnection.getDeviceDetail(0, VelravikIntentKey.VELRAVIK_CHANNEL, new DeviceResultHandler() {
            @Override
            public void onSuccess(DeviceResult deviceResult) {
                // The reply may arrive after the fragment has left its activity, so the views are
                // only touched while it is attached; the dialog is dismissed in every case.
                if (getActivity() != null) {
                    DeviceDetails deviceDetails = ((GetDeviceDetailsResult) deviceResult).getDeviceDetails();
                    tv_sdcard_size_value.setText(FileSizeTranslate.FormetFileSize(deviceDetails.getSdcardSize()));
                    tv_sdcard_free_size_value.setText(FileSizeTranslate.FormetFileSize(deviceDetails.getSdcardFree()));
                }
                fragmentDismissonDialog();
            }

            @Override
            public void onFailure(DeviceResult deviceResult, int errorCode) {
                fragmentDismissonDialog();
            }
        });
    }


    /**
     * 获取录像计划
     */
    private void getRecordPlan() {
        velravikConnection.getRecordPlan(0, VelravikIntentKey.VELRAVIK_CHANNEL, new DeviceResultHandler() {
            @Override
            public void onSuccess(DeviceResult deviceResult) {
                if (getActivity() == null) {
                    return;
                }
                final List<RecordPlan> recordPlans = ((GetRecordPlanResult) deviceResult).getRecordPlan();
                // Each plan whose id equals RECORD_PLAN_ID is shown; only a null or empty list, or
                // a failed call, falls back to the default plan.
                if (recordPlans != null && recordPlans.size() > 0) {
                    for (int i = 0; i < recordPlans.size(); i++) {
                        if (VelravikIntentKey.RECORD_PLAN_ID == recordPlans.get(i).getId()) {
                            recordPlan = recordPlans.get(i);
                            showRecordPlan(recordPlan);
                        }
                    }
                } else {
                    setDefaultRecordPlan();
                }
            }

            @Override
            public void onFailure(DeviceResult deviceResult, int errorCode) {
                if (getActivity() != null) {
                    setDefaultRecordPlan();
                }
            }
        });
    }

    /**
     * Builds a local plan running from 00:00:00 to 00:00:00 with status OPEN and the week from
     * selectedWeekInt, which is still 0 unless the user picked days first, and shows it after a
     * failure toast.
     */
    private void setDefaultRecordPlan() {
        ToastUtil.showToast(R.string.get_record_plan_fail);
        //设置初始值
        recordPlan = new RecordPlan();
        recordPlan.setId(VelravikIntentKey.RECORD_PLAN_ID);
        recordPlan.setWeek(WeekUtil.weekIntoBoolean(selectedWeekInt));
        recordPlan.setStartTime("00:00:00");
        recordPlan.setEndTime("00:00:00");
        recordPlan.setStatus(RecordPlanState.OPEN);
        showRecordPlan(recordPlan);
    }

    /**
     * Parses each colon-separated part as an int, so "08:05:00" gives {8, 5, 0}; the array has as
     * many entries as there are parts, and a non-numeric part throws NumberFormatException.
     */
    private int[] splitTimeString(String time) {
        String[] timeStrs = time.split(":");
        int[] times = new int[timeStrs.length];
        for (int i = 0; i < timeStrs.length; i++) {
            times[i] = Integer.parseInt(timeStrs[i]);
        }
        return times;
    }

    /**
     * Uses only the hour and the minute, so the array needs at least two entries.
     */
    private String formatTimeHHmm(int[] time) {
        return TimeUtil.getTime(getActivity(), time[0], time[1]);
    }

    /**
     * 针对HH:mm:ss格式来说的
     */
    private String formatTimeHHmmss(int[] time) {
        // Needs three entries; {8, 5, 0} becomes "08:05:00", the string form that setRecordPlan
        // compares with the stored old times.
        return timeAddZero(time[0]) + ":" + timeAddZero(time[1]) + ":" + timeAddZero(time[2]);
    }

    /**
     * 10以内，数字前加一个0
     *
     * @param time
     * @return
     */
    private String timeAddZero(int time) {
        return time > 9 ? "" + time : "0" + time;
    }

    /**
     * Resets the baseline: the old time strings and the week value taken here are what
     * setRecordPlan later treats as unchanged.
     */
    private void showRecordPlan(RecordPlan recordPlan) {
        fragmentDismissonDialog();
        oldStartTimeStr = recordPlan.getStartTime();
        oldEndTimeStr = recordPlan.getEndTime();
        startTime = splitTimeString(oldStartTimeStr);
        endTime = splitTimeString(oldEndTimeStr);
        // The summary line fills the format string with the start time and appends the end time
        // after it.
        tv_record_state.setText(getString(R.string.record_plan_time, formatTimeHHmm(startTime)) + formatTimeHHmm(endTime));
        tv_record_on_time.setText(formatTimeHHmm(startTime));
        tv_record_off_time.setText(formatTimeHHmm(endTime));
        selectRepeatView.setStatus(true);
        selectedWeekInt = velravikWeekToInt(recordPlan.getWeek());
        oldSelecteWeekInt = selectedWeekInt;
        selectRepeatView.refresh(selectedWeekInt, true);
    }


    // 据boolean转Int
    private int velravikWeekToInt(boolean[] week) {
        // Array index 0 maps to bit 6, each index i from 1 upward maps to bit i - 1, and bit 7 is
        // always added; for example, with only indexes 0 and 1 set the result is 64 + 1 + 128 =
        // 193. The loop bound is the length of the plan field's week, which is the same array as
        // the argument in both callers.
        double db_week = 0;
        for (int i = 0; i < recordPlan.getWeek().length; i++) {
            if (i == 0 && week[i]) {
                db_week += Math.pow(2, i + 6);
            } else if (week[i]) {
                db_week += Math.pow(2, i - 1);
            }
        }
        return (int) (db_week + Math.pow(2, 7));
    }

    /**
     * 设置录像计划，status统一设为OPEN
     */
    private void setRecordPlan() {
        // Rebuilds the HH:mm:ss strings from the edited arrays so they can be compared as strings
        // with the values the plan was shown with.
        String nowStartTimeStr = formatTimeHHmmss(startTime);
        String nowEndTimeStr = formatTimeHHmmss(endTime);

        //若未改变设置，则直接关闭页面
        if (oldStartTimeStr != null && oldEndTimeStr != null
                && oldStartTimeStr.equals(nowStartTimeStr) && oldEndTimeStr.equals(nowEndTimeStr)
                && oldSelecteWeekInt == selectedWeekInt) {
            startTime = null;
            endTime = null;
            getActivity().finish();
        } else if (isStartTimeGreaterThanEndTime(startTime, endTime)) {
            ToastUtil.showToast(R.string.beginTime_cannot_before_endTime);
        } else {
            fragmentShowDialog();
            // With no matching plan there is nothing to write, so the page closes.
            if (recordPlan == null) {
                getActivity().finish();
            } else {
                recordPlan.setStartTime(nowStartTimeStr);
                recordPlan.setEndTime(nowEndTimeStr);
                recordPlan.setWeek(WeekUtil.weekIntoBoolean(selectedWeekInt));
                recordPlan.setStatus(RecordPlanState.OPEN);
                // Every save sets the status to OPEN; on success the activity is closed, and on
                // failure the error code is shown and the page stays open for another try.
                velravikConnection.setRecordPlan(0, VelravikIntentKey.VELRAVIK_CHANNEL, recordPlan, new DeviceResultHandler() {
                    @Override
                    public void onSuccess(DeviceResult deviceResult) {
                        if (getActivity() != null) {
                            fragmentDismissonDialog();
                            ToastUtil.showToast(R.string.save_success);
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onFailure(DeviceResult deviceResult, int errorCode) {
                        fragmentDismissonDialog();
                        if (getActivity() != null) {
                            ToastUtil.showToast(getString(R.string.operation_failed) + "[" + errorCode + "]");
                        }
                    }
                });
            }
        }
    }

    /**
     * 开始时间与结束时间比较
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return true:开始时间大于结束时间
     */
    private boolean isStartTimeGreaterThanEndTime(int[] startTime, int[] endTime) {
        // Either array being null counts as not greater, which lets setRecordPlan go on to save.
        boolean greater = true;// true:开始时间大于结束时间,false:结束时间大于开始时间
        if (startTime != null && endTime != null) {
            if (startTime[0] > endTime[0]) {
                greater = true;
            } else if (startTime[0] == endTime[0]) {
                if (startTime[1] > endTime[1]) {
                    greater = true;
                } else {
                    greater = false;
                }
            } else {
                greater = false;
            }
        } else {
            greater = false;
        }
        return greater;
    }


    @Override
    public void onSelectWeek(int selectWeek) {
        // Only the stored value changes here; the plan itself is updated in setRecordPlan when
        // saving.
        selectedWeekInt = selectWeek;
        if (WeekUtil.isOnlyOneDayInWeek(selectWeek)) {
            selectRepeatView.checkChangeRefresh(selectWeek);
        } else {
            selectRepeatView.setAllCheckBoxClickable(true);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        boolean is24HourFormat = DateFormat.is24HourFormat(getActivity());
        switch (v.getId()) {
            case R.id.ll_on:
                currentTimeType = TIMETYPE_STARTTIME;
                int startTimeHour = 0;
                int startTimeMinute = 0;
                // A null array opens the picker at 0:00; an index error from a short array is
                // caught and leaves the default for any value that was not read.
                try {
                    if (startTime != null) {
                        startTimeHour = startTime[0];
                        startTimeMinute = startTime[1];
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                deviceSetTimePopup.show(getString(R.string.time_start_choose), startTimeHour, startTimeMinute, is24HourFormat);
                break;
            case R.id.ll_off:
                currentTimeType = TIMETYPE_ENDTIME;
                int endTimeHour = 0;
                int endTimeMinute = 0;
                try {
                    if (endTime != null) {
                        endTimeHour = endTime[0];
                        endTimeMinute = endTime[1];
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                deviceSetTimePopup.show(getString(R.string.time_end_choose), endTimeHour, endTimeMinute, is24HourFormat);
                break;
        }
    }

    private void initDeviceSetTimePopup() {
        deviceSetTimePopup = new DeviceSetTimePopup(getActivity(), true) {
            @Override
            public void onSetTime(int hour, int minute) {
                // The hour and minute are written without padding and parsed straight back, so 7
                // and 5 become "7:5:00" and then {7, 5, 0}.
                String timeStr = hour + ":" + minute + ":00";
                if (currentTimeType == TIMETYPE_STARTTIME) {
                    startTime = splitTimeString(timeStr);
                    tv_record_on_time.setText(formatTimeHHmm(startTime));
                } else if (currentTimeType == TIMETYPE_ENDTIME) {
                    endTime = splitTimeString(timeStr);
                    tv_record_off_time.setText(formatTimeHHmm(endTime));
                }
                tv_record_state.setText(getString(R.string.record_plan_time, formatTimeHHmm(startTime)) + formatTimeHHmm(endTime));
            }
        };
    }

    /**
     * Entry point for the host to trigger saving; it may close the activity or leave it open with
     * a toast.
     */
    public void save() {
        setRecordPlan();
    }
}
