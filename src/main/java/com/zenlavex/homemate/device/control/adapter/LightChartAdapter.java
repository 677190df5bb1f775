/*
 * Groups hourly sensor averages into one chart page per calendar day for a RecyclerView. setData
 * runs from the constructor and from freshData. It buckets each record by the date and hour cut
 * from its time string, orders the days through a TreeMap, and then fills the parallel dates and
 * dayDatas lists. getItemCount, getDateByPosition and onBindViewHolder all read those lists by the
 * same position. Light data is stored as a level number instead of the raw average, and
 * onBindViewHolder picks each page's y-axis levels: a fixed scale for light, a rounded-up scale
 * for other data.
 */
package com.zenlavex.homemate.device.control.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.SensorHourData;
import com.zenlavex.homemate.util.LightLevelUtil;
import com.zenlavex.homemate.view.custom.chartview.ChartView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 传感器每小时平均值的图表，一天一页，按日期排列。数据的time为"yyyy-MM-dd HH:mm:ss"。
 * 光照（dataType 5）画的是平均值的档位（1弱、2中、3强）。
 */
public class LightChartAdapter extends RecyclerView.Adapter<LightChartAdapter.ViewHolder> {
    private static final int LIGHT_DATA_TYPE = 5;
    private static final int LEVEL_COUNT = 6;
    private final Context mContext;
    private final int dataType;
    /**
     * Told after every setData whether any day survived filtering; because the constructor runs
     * setData, the first call happens before the constructor returns.
     */
    private final NoDataListener noDataListener;
    /**
     * dates and dayDatas are parallel: index i of each describes the same day, so both are cleared
     * and refilled together.
     */
    private final List<String> dates = new ArrayList<>();
    private final List<HashMap<Integer, Float>> dayDatas = new ArrayList<>();

    public interface NoDataListener {
        void noData(boolean isNoData);
    }

    public LightChartAdapter(Context context, List<SensorHourData> sensorHourDatas, int dataType, NoDataListener noDataListener) {
        mContext = context;
        this.dataType = dataType;
        this.noDataListener = noDataListener;
        setData(sensorHourDatas);
    }

    public void freshData(List<SensorHourData> sensorHourDatas) {
        setData(sensorHourDatas);
        notifyDataSetChanged();
    }

    private void setData(List<SensorHourData> sensorHourDatas) {
        // The keys are yyyy-MM-dd strings, whose lexical order is also chronological, so pages run
        // from the earliest day to the latest.
        TreeMap<String, HashMap<Integer, Float>> days = new TreeMap<>();
        if (sensorHourDatas != null) {
            for (SensorHourData data : sensorHourDatas) {
                String time = data.getTime();
                // Records with no average, or whose time is too short to hold the hour at
                // characters 11-12, are dropped rather than charted.
                if (data.getAverage() == null || time == null || time.length() < 13) {
                    continue;
                }
                String date = time.substring(0, 10);
                HashMap<Integer, Float> hours = days.get(date);
                if (hours == null) {
                    hours = new HashMap<>();
                    days.put(date, hours);
                }
                float value = data.getAverage();
                if (dataType == LIGHT_DATA_TYPE) {
                    value = Integer.parseInt(LightLevelUtil.getLevelByValue(mContext, (int) value)[0]);
                }
                // Characters 11-12 ("HH") become the hour key; a second record for the same day
                // and hour overwrites the first.
                hours.put(Integer.parseInt(time.substring(11, 13)), value);
            }
        }
        dates.clear();
        dayDatas.clear();
        for (Map.Entry<String, HashMap<Integer, Float>> day : days.entrySet()) {
            dates.add(day.getKey());
            dayDatas.add(day.getValue());
        }
        if (noDataListener != null) {
            noDataListener.noData(dates.isEmpty());
        }
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }

    /**
     * @return 第position页的日期"yyyy-MM-dd"
     */
    public String getDateByPosition(int position) {
        return dates.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_light_chart, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HashMap<Integer, Float> hours = dayDatas.get(position);
        if (dataType == LIGHT_DATA_TYPE) {
            // Light values were already replaced by their level in setData, so one fixed four-row
            // scale of 3, 2, 1, 0 fits every day.
            holder.chartView.setChartData(hours, dataType, 4, Arrays.asList(3f, 2f, 1f, 0f));
        } else {
            // 纵坐标从0到不小于最大值的(LEVEL_COUNT - 1)的倍数
            float max = 0;
            for (Float value : hours.values()) {
                max = Math.max(max, value);
            }
            // Rounds the day's maximum up to a multiple of LEVEL_COUNT - 1 (5): max 23 gives
            // ceil(4.6) = 5, top 25 and levels 25, 20, 15, 10, 5, 0; since max starts at 0,
            // all-zero or negative data leaves top 0, which becomes 5 for levels 5 down to 0.
            int top = (int) Math.ceil(max / (LEVEL_COUNT - 1)) * (LEVEL_COUNT - 1);
            if (top == 0) {
                top = LEVEL_COUNT - 1;
            }
            List<Float> levels = new ArrayList<>();
            for (int i = 0; i < LEVEL_COUNT; i++) {
                // top is a multiple of LEVEL_COUNT - 1, so the integer division i * top / 5 is
                // exact and the steps are evenly spaced.
                levels.add((float) top - i * top / (LEVEL_COUNT - 1));
            }
            holder.chartView.setChartData(hours, dataType, LEVEL_COUNT, levels);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ChartView chartView;

        ViewHolder(View itemView) {
            super(itemView);
            chartView = (ChartView) itemView.findViewById(R.id.chartView);
        }
    }
}
