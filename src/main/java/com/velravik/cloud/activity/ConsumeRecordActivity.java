/*
 * Shows the user's cloud service orders placed within a chosen date range, as rows of bill number,
 * service name, fee with currency and pay state. onCreate wires the views, sets a default range
 * from the first of the current month through today with initDate, and requests at once. Each date
 * picked in the calendar dialog updates both the year, month and day fields and the millisecond
 * bounds. Only the query button sends a new request, and only after checking that the end exceeds
 * the start. Each result or failure of the order list request replaces the contents of
 * mOrderRecordsList, which RecordsAdapter reads directly, and then notifies the adapter.
 */
package com.velravik.cloud.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velravik.cloud.R;
import com.velravik.cloud.activity.base.BaseActivity;
import com.velravik.cloud.ui.widget.VelravikCloudTitleBar;
import com.velravik.cloud.ui.widget.VelravikCloudTitleBar.OnTitleViewClickListener;
import com.velravik.cloud.ui.widget.VelravikCloudTitleBar.TitleBarView;
import com.velravik.cloud.utils.HandlerUtils;
import com.velravik.cloud.utils.ParseErrorCodeUtil;
import com.velravik.cloud.utils.ToastUtil;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.constant.PayState;
import com.velravik.video.sdk.cloud.storage.entity.UserOrderCloudInfo;
import com.velravik.video.sdk.cloud.storage.result.GetUserOrderCloudListResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.squareup.timessquare.CalendarPickerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ConsumeRecordActivity extends BaseActivity implements OnClickListener, PlatformResultHandler, OnTitleViewClickListener {

    private VelravikCloudTitleBar mTitleBar;
    /**
     * Same object as this, kept for the dialog and inflater calls made inside the adapter and
     * listeners.
     */
    private Activity context;

    /**
     * 请求开始时间
     */
    private TextView mSelectedStartTimeTv;
    /**
     * 请求结束时间
     */
    private TextView mSelectedEndTimeTv;
    /**
     * 选择开始时间按钮
     */
    private ImageView mSelectedStartTimeBtn;
    /**
     * 选择结束时间按钮
     */
    private ImageView mSelectedEndTimeBtn;
    private Button mQueryBtn;

    /**
     * 消费列表
     */
    private ListView mRecordsListview;

    /**
     * 费用明细
     */
    private ArrayList<UserOrderCloudInfo> mOrderRecordsList = new ArrayList<UserOrderCloudInfo>();

    private ProgressDialog mWaitProgressDialog;

    private TextView mEmptyInfoTv;
    private ViewStub mEmptyViewStub;

    /**
     * Reads mOrderRecordsList directly, so every change to the list must be followed by
     * notifyDataSetChanged.
     */
    private RecordsAdapter mRecrodsAdapter;

    /**
     * 请求起始时间
     */
    private long mStartTime, mEndTime;

    /**
     * Months here are 1-based, as shown to the user; formatDate and showDatePickerDialog subtract
     * one for Calendar.
     */
    private int mStartYear, mStartMonth, mStartDay, mEndYear, mEndMonth, mEndDay;

    /**
     * Passed to formatDate; any other value behaves like DATE_TYPE_START.
     */
    private final static int DATE_TYPE_START = 1, DATE_TYPE_END = 2;
    private AlertDialog calendarDialog;
    /**
     * Tells which bound the open calendar dialog edits. A new date listener is created for each
     * dialog, but every listener reads this shared field.
     */
    private boolean isStartTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        setContentView(R.layout.velravik_cloud_activity_consume_records);

        mTitleBar = (VelravikCloudTitleBar) findViewById(R.id.velravik_cloud_titlebar);

        mSelectedStartTimeTv = (TextView) findViewById(R.id.consume_start_time_tv);
        mSelectedEndTimeTv = (TextView) findViewById(R.id.consume_end_time_tv);
        mSelectedStartTimeBtn = (ImageView) findViewById(R.id.consume_start_time_select_btn);
        mSelectedEndTimeBtn = (ImageView) findViewById(R.id.consume_end_time_select_btn);
        mQueryBtn = (Button) findViewById(R.id.consume_query_btn);

        mRecordsListview = (ListView) findViewById(R.id.consume_record_listview);
        mEmptyViewStub = (ViewStub) findViewById(R.id.empty_view);

        mTitleBar.setOnTitleViewClickListener(this);

        mSelectedEndTimeBtn.setOnClickListener(this);
        mSelectedStartTimeBtn.setOnClickListener(this);
        mSelectedStartTimeTv.setOnClickListener(this);
        mSelectedEndTimeTv.setOnClickListener(this);
        mQueryBtn.setOnClickListener(this);

        mRecrodsAdapter = new RecordsAdapter();
        mRecordsListview.setAdapter(mRecrodsAdapter);
        // The stub stands in for the list while mOrderRecordsList is empty.
        mRecordsListview.setEmptyView(mEmptyViewStub);

        initDate();

        // The first request skips the query button's check, and the defaults always pass it
        // anyway, since the end bound lies after today's midnight and the start is on or before
        // today.
        showWaitProgressDialog();
        requestConsumeOrderList();
    }

    private void initDate() {

        // 设置选择开始时间默认为当前月第一天
        Calendar calendar = Calendar.getInstance();
        mStartYear = calendar.get(Calendar.YEAR);
        mStartMonth = calendar.get(Calendar.MONTH) + 1;
        // Only the day is moved to 1, so the year and month read above still hold.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        mStartDay = calendar.get(Calendar.DAY_OF_MONTH);
        mStartTime = formatDate(DATE_TYPE_START, mStartYear, mStartMonth, mStartDay);
        // 设置选择结束时间为系统时间
        calendar = Calendar.getInstance();
        mEndYear = calendar.get(Calendar.YEAR);
        mEndMonth = calendar.get(Calendar.MONTH) + 1;
        mEndDay = calendar.get(Calendar.DAY_OF_MONTH);
        // The end bound is the midnight after today, so orders placed today fall inside the range.
        mEndTime = formatDate(DATE_TYPE_END, mEndYear, mEndMonth, mEndDay);

        // Appends to whatever text the layout gives the view, so this runs once, while later picks
        // clear the text first. Numbers are not padded: month 3, day 5 shows as year.3.5.
        mSelectedStartTimeTv.append(String.valueOf(mStartYear));
        mSelectedStartTimeTv.append(".");
        mSelectedStartTimeTv.append(String.valueOf(mStartMonth));
        mSelectedStartTimeTv.append(".");
        mSelectedStartTimeTv.append(String.valueOf(mStartDay));

        mSelectedEndTimeTv.append(String.valueOf(mEndYear));
        mSelectedEndTimeTv.append(".");
        mSelectedEndTimeTv.append(String.valueOf(mEndMonth));
        mSelectedEndTimeTv.append(".");
        mSelectedEndTimeTv.append(String.valueOf(mEndDay));
    }

    /**
     * 返回指定日期零点的毫秒时间，结束日期取次日零点
     */
    private long formatDate(int dateType, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.YEAR, year);
        // Calendar months are 0-based, while callers pass 1-based months.
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        // Clearing the time of day makes equal dates yield equal millis, which the query button's
        // comparison relies on.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        switch (dateType) {
            case DATE_TYPE_START:

                break;
            case DATE_TYPE_END:
                // Worked example: start day 10 and end day 9 give a start of midnight on day 10
                // and an end of midnight on day 10, which are equal, so the query is rejected. End
                // day 10 gives midnight on day 11 and passes. Calendar.add carries past month end,
                // so the last day of a month yields the first of the next.
                calendar.add(Calendar.DAY_OF_MONTH, 1);

                break;
            default:
                break;
        }

        return calendar.getTimeInMillis();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishes for the action bar home item and still lets the superclass handle the
                // item.
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 显示等待请求框
     */
    private void showWaitProgressDialog() {
        // Created once and reused. It is non-cancelable, so only the callbacks' dismiss closes it.
        if (mWaitProgressDialog == null) {
            mWaitProgressDialog = new ProgressDialog(context);
            mWaitProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mWaitProgressDialog.setIndeterminate(true);
            mWaitProgressDialog.setCancelable(false);
            mWaitProgressDialog.setMessage(getString(R.string.velravik_cloud_waiting));
        }
        // Guarded so that a second request made while the dialog is up does not show it again.
        if (!mWaitProgressDialog.isShowing()) {
            mWaitProgressDialog.show();
        }
    }

    /**
     * 隐藏请求框
     */
    private void dismissWaitProgressDialog() {
        if (mWaitProgressDialog != null && mWaitProgressDialog.isShowing()) {
            mWaitProgressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both the calendar icon and the date text open the picker, preset to the current bound.
        if (id == R.id.consume_start_time_select_btn || id == R.id.consume_start_time_tv) {
            showDatePickerDialog(true, mStartYear, mStartMonth, mStartDay);
        } else if (id == R.id.consume_end_time_select_btn || id == R.id.consume_end_time_tv) {
            showDatePickerDialog(false, mEndYear, mEndMonth, mEndDay);
        } else if (id == R.id.consume_query_btn) {
            // Equal or reversed bounds are rejected; a single day still passes because the end
            // bound is the next midnight.
            if (mEndTime <= mStartTime) {
                ToastUtil.showToast(R.string.velravik_cloud_consume_record_select_date_error);
            } else {
                showWaitProgressDialog();
                requestConsumeOrderList();
            }
        }
    }

    /**
     * 请求消费过的服务费用明细表
     */
    private void requestConsumeOrderList() {
        // Uses whatever bounds are current, and answers arrive in onSuccess, onCommandExecFailure
        // or onOtherFailure.
        VelravikCloud.getVelravikCloud().getUserOrderCloudList(1, mStartTime, mEndTime, 1, 65535, this);
    }

    private void showDatePickerDialog(boolean isStartTime, int year, int month, int day) {
        // Stored in a field rather than captured, because the listener below reads the activity's
        // flag when a date is picked.
        this.isStartTime = isStartTime;
        final CalendarPickerView calendarView = (CalendarPickerView) getLayoutInflater().inflate(R.layout.velravik_cloud_dialog_calendar, null, false);

        Calendar maxTime = Calendar.getInstance();
        maxTime.add(Calendar.DAY_OF_MONTH, 2); // 设置最大时间为当前时间后2天
        Calendar minTime = Calendar.getInstance();
        // Selectable dates run from three years back to two days ahead of now.
        minTime.add(Calendar.YEAR, -3);
        Calendar selectedTime = Calendar.getInstance();
        // The month is converted back to Calendar's 0-based form for the preselected date.
        selectedTime.set(year, month - 1, day);

        calendarView.init(minTime.getTime(), maxTime.getTime()).withSelectedDate(selectedTime.getTime())
                .inMode(CalendarPickerView.SelectionMode.SINGLE);
        calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {

            @Override
            public void onDateUnselected(Date date) {
            }

            @Override
            public void onDateSelected(Date date) {
                // Closes the dialog on the first pick, so each dialog chooses one date.
                if (calendarDialog != null && calendarDialog.isShowing()) {
                    calendarDialog.dismiss();
                }
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                if (ConsumeRecordActivity.this.isStartTime) {
                    mStartYear = cal.get(Calendar.YEAR);
                    mStartMonth = cal.get(Calendar.MONTH) + 1;
                    mStartDay = cal.get(Calendar.DAY_OF_MONTH);

                    // A pick only updates the bound and its label; the list is reloaded only by
                    // the query button.
                    mStartTime = formatDate(DATE_TYPE_START, mStartYear, mStartMonth, mStartDay);

                    mSelectedStartTimeTv.setText("");
                    mSelectedStartTimeTv.append(String.valueOf(mStartYear));
                    mSelectedStartTimeTv.append(".");
                    mSelectedStartTimeTv.append(String.valueOf(mStartMonth));
                    mSelectedStartTimeTv.append(".");
                    mSelectedStartTimeTv.append(String.valueOf(mStartDay));
                } else {

                    mEndYear = cal.get(Calendar.YEAR);
                    mEndMonth = cal.get(Calendar.MONTH) + 1;
                    mEndDay = cal.get(Calendar.DAY_OF_MONTH);

                    mEndTime = formatDate(DATE_TYPE_END, mEndYear, mEndMonth, mEndDay);

                    mSelectedEndTimeTv.setText("");
                    mSelectedEndTimeTv.append(String.valueOf(mEndYear));
                    mSelectedEndTimeTv.append(".");
                    mSelectedEndTimeTv.append(String.valueOf(mEndMonth));
                    mSelectedEndTimeTv.append(".");
                    mSelectedEndTimeTv.append(String.valueOf(mEndDay));
                }
            }
        });

        // A new dialog is built unless one is still showing. Cancelling by touching outside leaves
        // both bounds as they were.
        if (calendarDialog == null || !calendarDialog.isShowing()) {
            calendarDialog = new AlertDialog.Builder(context).setView(calendarView).setCancelable(true).create();
            calendarDialog.setCanceledOnTouchOutside(true);
        }
        if (!calendarView.isShown()) {
            calendarDialog.show();
        }
    }

    @Override
    public void onSuccess(PlatformResult result) {
        PlatformCmd platformCmd = result.getRequestCommand();
        // The progress dialog is dismissed for any command, before the type check.
        dismissWaitProgressDialog();
        if (PlatformCmd.getUserOrderCloudList == platformCmd) {
            GetUserOrderCloudListResult resultInfo = (GetUserOrderCloudListResult) result;
            // Looked up lazily, on the first result.
            if (mEmptyInfoTv == null) {
                mEmptyInfoTv = (TextView) findViewById(R.id.information_tv);
            }
            // Replaces rather than appends, so each query shows only its own range.
            mOrderRecordsList.clear();
            mOrderRecordsList.addAll(resultInfo.getUserOrderCloudList());

            // Only the empty case changes the message, because the ListView hides the empty view
            // when the adapter has rows.
            if (mOrderRecordsList.size() == 0) {
                mEmptyInfoTv.setText(R.string.velravik_cloud_cloud_service_consume_record_alert_no_records);
            }

            mRecrodsAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onCommandExecFailure(PlatformResult result, int reason) {
        PlatformCmd platformCmd = result.getRequestCommand();
        dismissWaitProgressDialog();
        if (platformCmd == PlatformCmd.getUserOrderCloudList) {
            if (mEmptyInfoTv == null) {
                mEmptyInfoTv = (TextView) findViewById(R.id.information_tv);
            }
            // Clears old records so a failed query never shows the previous range's results beside
            // the failure message.
            mOrderRecordsList.clear();
            mEmptyInfoTv.setText(R.string.velravik_cloud_cloud_service_consume_record_alert_get_failed);

            mRecrodsAdapter.notifyDataSetChanged();
            ToastUtil.showToast(R.string.velravik_cloud_consume_record_get_record_failed);
        }
    }

    @Override
    public void onOtherFailure(PlatformResult result, HttpException httpException) {
        // Reuses the failure path with reason -1, which that method does not read, then adds a
        // network-error toast; for the order list command the user sees both toasts.
        onCommandExecFailure(result, -1);
        dismissWaitProgressDialog();
        ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(this).get(ParseErrorCodeUtil.NETWORK_ERROR));

    }

    @Override
    public void onTitleBarClick(TitleBarView titleBarViewId) {
        if (TitleBarView.LEFT_IMAGE_VIEW.equals(titleBarViewId)) {
            finish();
        }
    }

    private class RecordsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mOrderRecordsList.size();
        }

        @Override
        public Object getItem(int position) {
            return mOrderRecordsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Inflates a row only when none is recycled, and the holder stored as its tag skips
            // the findViewById calls on reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.velravik_cloud_listview_item_consume_record, null);
                holder.recordBgLayout = (LinearLayout) convertView.findViewById(R.id.consume_records_bg);
                holder.billNumTv = (TextView) convertView.findViewById(R.id.bill_number);
                holder.productNameTv = (TextView) convertView.findViewById(R.id.product_name);
                holder.moneyTv = (TextView) convertView.findViewById(R.id.pay_number);
                holder.payStateTv = (TextView) convertView.findViewById(R.id.pay_state);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 置背景色
            if (position % 2 == 0) {
                // Even positions are white and odd ones use the main background: rows 0 and 2 are
                // white and row 1 is tinted. The colour is set on every bind because recycled rows
                // keep their old colour.
                holder.recordBgLayout.setBackgroundResource(R.color.velravik_cloud_white);
            } else {
                holder.recordBgLayout.setBackgroundResource(R.color.velravik_cloud_main_bg);
            }

            UserOrderCloudInfo orderInfo = mOrderRecordsList.get(position);
            holder.billNumTv.setText(orderInfo.getOrderId());

            holder.productNameTv.setText(HandlerUtils.getServiceNameByTag(context, orderInfo.getServiceType(), ""));
            // The pattern "#.00" always prints two decimals but no leading zero below one: 5 gives
            // 5.00 and 0.5 gives .50. The currency follows with no space.
            DecimalFormat format = new DecimalFormat("#.00");
            holder.moneyTv.setText(new StringBuilder(String.valueOf(format.format(orderInfo.getTotalFee()))).append(orderInfo.getCurrency().toString()).toString());

            // Only PayState.SUCCESS reads as paid; every other state is shown as failed.
            holder.payStateTv.setText(orderInfo.getPayState() == PayState.SUCCESS ? getString(R.string.velravik_cloud_cloud_service_pay_success)
                    : getString(R.string.velravik_cloud_cloud_service_pay_failed));

            return convertView;
        }

        /**
         * Caches one row's views, with one instance held in each row's tag.
         */
        private final class ViewHolder {
            LinearLayout recordBgLayout;// 背景
            TextView billNumTv; // 账单号
            TextView productNameTv; // 商品名称
            TextView moneyTv; // 消费
            TextView payStateTv; // 支付状态

        }
    }
}
