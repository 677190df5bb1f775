/*
 * Shows a sensor's history as chart pages, each labelled with a date, in a horizontal single-row
 * list. The pages are first filled from locally stored hourly sensor data and then refreshed from
 * a server query. onCreate reads the device and data type from the fragment arguments.
 * onActivityCreated builds the adapter from the local DAO and then starts the query. The arrow and
 * "today" buttons move currentIndex, a page index shared by onClick, setSeletBg and
 * setDateTextView, which keep the date label and arrow states in step. Query results arrive in
 * onResultReturn, replace the adapter data and jump to the last page, while OnRefreshListener lets
 * the host show or hide a loading indicator around the query.
 */
package com.zenlavex.homemate.device.control;

import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.listener.EventDataListener;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.SensorHourData;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.dao.SensorAverageDataDao;
import com.zenlavex.homemate.device.control.adapter.LightChartAdapter;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.SensorAverageEvent;
import com.zenlavex.homemate.model.QuerySensorAverage;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.HorizontalNoScrollListView;

import java.util.List;

public class Chart24DataFragment extends BaseFragment implements
        LightChartAdapter.NoDataListener, EventDataListener {
    /**
     * One span with a horizontal orientation lays all pages out in a single scrolling row.
     */
    private static final int SPAN_COUNT = 1;
    private HorizontalNoScrollListView recycleView;
    private LightChartAdapter lightChartAdapter;
    private List<SensorHourData> sensorHourDataList;
    private SensorAverageDataDao sensorAverageDataDao;

    private ImageView leftImageView, rightImageView;
    private TextView dateTextView;
    private TextView noDataTip;
    /**
     * Data type read from the arguments; the same value goes to the DAO lookup, the adapter and
     * the server query.
     */
    private int dataTyle;

    private QuerySensorAverage querySensorAverage;
    private OnRefreshListener onRefreshListener;
    /**
     * Index of the page on screen; onClick keeps it within 0..itemCount-1, and each data load
     * resets it to the last page.
     */
    private int currentIndex;
    /**
     * Cached root view: later onCreateView calls reuse it and the references set by findView
     * instead of inflating again.
     */
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sensorAverageDataDao = new SensorAverageDataDao();
        // The arguments must be set before the fragment is created, or getArguments() returns null
        // here.
        device = (Device) getArguments().getSerializable("device");
        dataTyle = getArguments().getInt("dataType", 5);//5-照度
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_char24data_setting, container, false);
            findView();
        }
        removeRootView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViewData();
        initQuerySensorData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void findView() {
        recycleView = (HorizontalNoScrollListView) view.findViewById(R.id.recycleView);
        dateTextView = (TextView) view.findViewById(R.id.dateTextView);
        leftImageView = (ImageView) view.findViewById(R.id.leftImageView);
        rightImageView = (ImageView) view.findViewById(R.id.rightImageView);
        noDataTip = (TextView) view.findViewById(R.id.noDataTip);
        leftImageView.setOnClickListener(this);
        rightImageView.setOnClickListener(this);
        // All three buttons route their clicks to onClick below.
        view.findViewById(R.id.btnToday).setOnClickListener(this);
    }

    private void initViewData() {
        //设置布局管理器
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(SPAN_COUNT,
                StaggeredGridLayoutManager.HORIZONTAL);
        recycleView.setLayoutManager(layoutManager);
        if (sensorAverageDataDao == null) {
            sensorAverageDataDao = new SensorAverageDataDao();
        }
        //获取传感器数据(入参为userId,设备deviceId,和dataType)
        if (device != null) {
            sensorHourDataList = sensorAverageDataDao
                    .selSensorDataByDeviceIdAndUserId(userId, device.getDeviceId(), dataTyle);
        }
        lightChartAdapter = new LightChartAdapter(getActivity(), sensorHourDataList,
                dataTyle, this);
        recycleView.removeAllViews();
        recycleView.setAdapter(lightChartAdapter);
        // Open on the newest page, e.g. 7 pages gives currentIndex 6; with no pages the index
        // keeps its previous value (0 at first).
        if (lightChartAdapter.getItemCount() > 0) {
            currentIndex = lightChartAdapter.getItemCount() - 1;
            recycleView.scrollToPosition(currentIndex);
        }
        setSeletBg();
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public interface OnRefreshListener {
        public void onShowFreshing(boolean isShow);
    }

    @Override
    public void onClick(View v) {
        // Page count is read once; every branch below clamps the index against it.
        int pagerSize = lightChartAdapter.getItemCount();
        switch (v.getId()) {
            case R.id.leftImageView:// 上一页
                currentIndex--;
                // Pressing left on page 0 stays on page 0.
                currentIndex = currentIndex < 0 ? 0 : currentIndex;
                recycleView.scrollToPosition(currentIndex);
                setSeletBg();
                break;
            case R.id.rightImageView:// 下一页
                currentIndex++;
                // With 5 pages, 4 + 1 = 5 is clamped back to 4; with 0 pages the index becomes -1,
                // which setDateTextView shows as no date.
                currentIndex = currentIndex >= pagerSize ? pagerSize - 1 : currentIndex;
                recycleView.scrollToPosition(currentIndex);
                setSeletBg();
                break;
            case R.id.btnToday:
                // "Today" is the last page, or 0 when there are no pages.
                currentIndex = pagerSize > 0 ? pagerSize - 1 : 0;
                recycleView.scrollToPosition(currentIndex);
                setSeletBg();
                break;
        }
        // The base class still receives the click after the page handling.
        super.onClick(v);
    }

    private void setSeletBg() {
        int pagerSize = lightChartAdapter.getItemCount();
        setDateTextView(currentIndex, null);
        // With one or zero pages both arrows are disabled; otherwise only the arrow pointing past
        // an end is disabled.
        if (pagerSize > 1) {
            if (currentIndex == 0) {// 第一页,前一页箭头灰色
                leftImageView.setEnabled(false);
                rightImageView.setEnabled(true);
            } else if (currentIndex == pagerSize - 1) {// 最后一页后一页箭头灰色
                leftImageView.setEnabled(true);
                rightImageView.setEnabled(false);
            } else {
                leftImageView.setEnabled(true);
                rightImageView.setEnabled(true);
            }
        } else {// 一页
            leftImageView.setEnabled(false);
            rightImageView.setEnabled(false);
        }
    }

    /**
     * 请求新数据
     */
    private void initQuerySensorData() {
        // A new query object is made on each call, and this fragment receives its result in
        // onResultReturn.
        querySensorAverage = new QuerySensorAverage(getActivity());
        querySensorAverage.setEventDataListener(this);

        if (device != null) {
            querySensorAverage.querySensor(device.getUid(), device.getDeviceId(),
                    dataTyle);
        }

        // Loading is shown only when a query was actually started and a host listener exists;
        // onResultReturn hides it again.
        if (device != null && onRefreshListener != null) {
            onRefreshListener.onShowFreshing(true);
        }
    }

    @Override
    public void onResultReturn(BaseEvent baseEvent) {
        // Results that arrive after the fragment is detached, and events of other types, are
        // ignored.
        if (isAdded() && baseEvent instanceof SensorAverageEvent) {
            // 数据从服务器返回了
            if (onRefreshListener != null) {
                onRefreshListener.onShowFreshing(false);
            }
            // A result of 0 means success; any other code is shown as an error toast and the chart
            // keeps its current data.
            if (baseEvent.getResult() == 0) {
                sensorHourDataList = ((SensorAverageEvent) baseEvent).getDataList();
                //刷新图表
                lightChartAdapter.freshData(sensorHourDataList);
                // Same jump to the newest page as in initViewData.
                if (lightChartAdapter.getItemCount() > 0) {
                    currentIndex = lightChartAdapter.getItemCount() - 1;
                    recycleView.scrollToPosition(currentIndex);
                }
                setSeletBg();
            } else {
                ToastUtil.toastError(baseEvent.getResult());
            }
        }
    }

    @Override
    public void noData(boolean isNoData) {
        if (isNoData) {// 没有数据
            noDataTip.setVisibility(View.VISIBLE);
            recycleView.setVisibility(View.GONE);
        } else {
            noDataTip.setVisibility(View.GONE);
            recycleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @param postion 页码位置
     * @param time    直接显示时间
     */
    private void setDateTextView(int postion, String time) {
        // Within this class time is always null, so the label comes from the adapter; with no
        // pages or a negative position it is set to null and cleared.
        int pagerSize = lightChartAdapter.getItemCount();
        if (time == null) {// 计算日期
            dateTextView.setText(pagerSize > 0 && postion >= 0 ? lightChartAdapter
                    .getDateByPosition(postion) : null);
        } else {// 直接显示时间
            dateTextView.setText(time);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // querySensorAverage is null if onActivityCreated never ran.
        if (querySensorAverage != null) {
            querySensorAverage.stopQuery();
        }
    }
}
