/*
 * Feeds a horizontal RecyclerView of weekly energy bars, one item per "year_week" entry. The
 * constructor and freshData take the raw list, compute a rounded-up top value for the chart with
 * getWeekMaxEnergy and calcuteMaxScale, and then packData sorts it newest first and pads it with
 * two blank entries in front and one at the end. onBindViewHolder then reads the padded mDatas:
 * decodeData turns the week into a date label, and each bar's fill is the rounded energy divided
 * by the shared maxScale. Clicks reach the listener only for active entries at index 2 or higher,
 * so the leading padding never fires.
 */
package com.zenlavex.homemate.device.control.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.energy.EnergyUploadWeek;
import com.zenlavex.homemate.util.DisplayUtils;
import com.zenlavex.homemate.view.custom.RectProgressBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class EnergyWeekAdapter extends
        RecyclerView.Adapter<EnergyWeekAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Holds the padded list: two blank entries, the caller's sorted entries, then one blank entry.
     * Every position used by the adapter indexes into this list, not the caller's list.
     */
    private List<EnergyUploadWeek> mDatas = new ArrayList<EnergyUploadWeek>();
    private static final String UNDER_LINE = "_";
    private int flag;
    private float maxScale;
    /**
     * The number of items that share one visible width; calcuteItemWidth divides the chart width
     * by it.
     */
    private int countScreen = 4;
    private boolean isHaveDifYear;
    private int isCheck;
    private FrameLayout chart_container;


    /**
     * If datas is null, the scale is 0 and packData leaves mDatas empty, so the chart shows no
     * items.
     */
    public EnergyWeekAdapter(Context context, FrameLayout chart_container, List<EnergyUploadWeek> datas) {
        this.mContext = context;
        this.chart_container = chart_container;
        maxScale = calcuteMaxScale(getWeekMaxEnergy(datas));
        mInflater = LayoutInflater.from(mContext);
        // packData sorts datas in place, so the caller's list is reordered too.
        packData(countScreen, datas);
    }

    public static interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * A null list is ignored and the old data stays. Otherwise the scale is computed again before
     * repacking, so bars are never sized against a stale maximum.
     */
    public void freshData(List<EnergyUploadWeek> Datas) {
        if (Datas != null) {
            maxScale = calcuteMaxScale(getWeekMaxEnergy(Datas));
            packData(countScreen, Datas);
            notifyDataSetChanged();
        }
    }

    public int getCountScreen() {
        return countScreen;
    }

    /**
     * The position counts the two leading blank entries, so the first real week is at position 2.
     */
    public EnergyUploadWeek getEnergyUploadWeek(int position) {
        return mDatas.get(position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View convertView = mInflater.inflate(R.layout.item_energy_bar, viewGroup,false);
        ViewHolder holder = new ViewHolder(convertView);
        holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
        holder.bar = (RectProgressBar) convertView.findViewById(R.id.bar);
        holder.title = (TextView) convertView.findViewById(R.id.textView);
        // Fixes the title width so that countScreen items fill the container's width side by side.
        ViewGroup.LayoutParams lp = holder.title.getLayoutParams();
        lp.width = (int) calcuteItemWidth();
        holder.title.setLayoutParams(lp);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        // A recycled holder keeps any click listener set during an earlier bind, so the -1 tag is
        // what stops a click on an inactive entry.
        if (!mDatas.get(i).getIsActive()) {
            viewHolder.bar.setTag(-1);
            viewHolder.title.setText("");
            viewHolder.bar.setProgress(0.00f);
        } else {
            viewHolder.bar.setTag(i);
            viewHolder.title.setText(decodeData(mDatas, i));
            // maxScale is 0 when no energy is above 0. Skipping the division then avoids NaN or
            // infinite progress.
            if (maxScale > 0) {
                String energy = mDatas.get(i).getEnergy();
                if (energy != null) {
                    float value = Float.parseFloat(energy);
                    // The energy is rounded first, as the label would show it, and then divided.
                    // For example, 45.2 over a maxScale of 48 gives about 0.94.
                    viewHolder.bar.setProgress(Float.parseFloat(decodeFloatValue(value)) / maxScale);
                } else {
                    viewHolder.bar.setProgress(0.00f);
                }
            } else {
                viewHolder.bar.setProgress(0.00f);
            }

            if (mOnItemClickLitener != null) {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is read at click time, so a holder that was later rebound as
                        // inactive (tag -1) does not fire, even if this listener is still
                        // attached.
                        int tag = (int) viewHolder.bar.getTag();
                        if (tag != -1 & isCanClick(i)) {
                            mOnItemClickLitener.onItemClick(viewHolder.itemView, i);
                        }
                    }
                });

            }
        }
    }

    private float calcuteItemWidth() {
        float width = 0;
        if (chart_container != null) {
            float count = chart_container.getWidth();
            // A width of 0 means the container has not been laid out yet, so the screen width
            // minus 45dp is used instead.
            if (count == 0) {
                count = DisplayUtils.getScreenWidth(mContext) - DisplayUtils.dipToPx(mContext, 45);
            }
            float margin = DisplayUtils.dipToPx(mContext, 4);
            // Each item gets 4dp of margin. For a 1080px container at density 3 the margin is
            // 12px, so the width is (1080 - 48) / 4 = 258px.
            width = (int) ((count - (margin * countScreen)) / countScreen);
        } else {
            width = DisplayUtils.dipToPx(mContext, 60);
        }
        return width;
    }

    /***
     * 是否可以点击
     * i为第几个项
     *
     * @param i
     * @return
     */
    private boolean isCanClick(int i) {
        // Index 0 and 1 are the leading padding. Only these two are excluded by index; inactive
        // entries are stopped by the tag check.
        return i >= (2) && i <= mDatas.size() - 1;
    }

    /**
     * 对数据的填充：排序后前面补两个、后面补一个空数据
     *
     * @param listSize
     * @param list     放有要展示的数据
     */
    private void packData(int listSize, List<EnergyUploadWeek> list) {
        // The listSize argument is not used; the padding counts are fixed at two in front and one
        // behind.
        if (list != null) {
            mDatas.clear();
            for (int i = 0; i < 2; i++) {
                EnergyUploadWeek middleModel = new EnergyUploadWeek();
                mDatas.add(middleModel);
            }
            // Sorts newest first: by year descending, then by week descending. For example,
            // "2024_1" comes before "2023_52", and "2023_5" comes before "2023_3".
            Collections.sort(list, new Comparator<EnergyUploadWeek>() {
                public int compare(EnergyUploadWeek object1, EnergyUploadWeek object2) {// 实现接口中的方法
                    int[] yearWeek_1 = splitWeek(object1.getWeek());
                    int[] yearWeek_2 = splitWeek(object2.getWeek());
                    int res = 1;
                    if (yearWeek_1[0] > yearWeek_2[0]) {
                        res = -1;
                    } else if (yearWeek_1[0] == yearWeek_2[0]) {
                        res = yearWeek_2[1] - yearWeek_1[1];
                    }
                    return res;
                }
            });
            mDatas.addAll(list);
            //增加用于填补的空数据
            for (int i = 0; i < 1; i++) {
                EnergyUploadWeek middleModel = new EnergyUploadWeek();
                mDatas.add(middleModel);
            }
            // Because the list is already sorted, checking neighbours is enough to tell whether
            // more than one year is present. The loop stops at the first change.
            int weekLength = list.size();
            for (int i = 0; i < weekLength - 1; i++) {
                String[] year = list.get(i).getWeek().split(UNDER_LINE);
                String[] year1 = list.get(i + 1).getWeek().split(UNDER_LINE);
                if (!year[0].equals(year1[0])) {
                    isHaveDifYear = true;
                    break;
                } else {
                    isHaveDifYear = false;
                }
            }
        }
    }

    /***
     * 截取周的数据
     *
     * @param str
     * @return
     */
    private int[] splitWeek(String str) {
        int[] result = new int[2];
        // A null or empty string yields {0, 0}. A part that fails to parse as a number stays 0,
        // and the error is only printed.
        if (!TextUtils.isEmpty(str)) {
            String[] weekInfoArr = str.split("_");
            try {
                result[0] = Integer.valueOf(weekInfoArr[0]);
                result[1] = Integer.valueOf(weekInfoArr[1]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /***
     * 获取每周展示数据中的最大值
     *
     * @param baseEnergyLis 数据源
     * @return
     */
    private float getWeekMaxEnergy(List<EnergyUploadWeek> baseEnergyLis) {
        // The maximum starts at 0, so negative or missing energies can never raise it. An empty
        // list gives 0.
        float maxEnergy = 0;
        if (baseEnergyLis != null) {
            for (EnergyUploadWeek model : baseEnergyLis) {
                String energy = model.getEnergy();
                if (energy != null) {
                    float value = Float.parseFloat(energy);
                    if (value > maxEnergy) {
                        maxEnergy = value;
                    }
                }
            }
        }
        return maxEnergy;
    }

    /****
     * 解码数据，将周的信息转化为相应的时间
     * time 格式为：年_第几周
     *
     * @param list
     * @param position
     * @return
     */
    private String decodeData(List<EnergyUploadWeek> list, int position) {
        String result = "";
        if (list != null) {
            int dateSize = list.size();
            if (position < dateSize && position >= 0) {
                String data = list.get(position).getWeek();
                // Entries without a week, such as the padding, get an empty label.
                if (data != null && data.contains(UNDER_LINE)) {
                    StringBuffer sb = new StringBuffer();
                    String[] time = data.split(UNDER_LINE);
                    SimpleDateFormat sdf = new SimpleDateFormat("M/d");
                    Calendar c = Calendar.getInstance();
                    c.setFirstDayOfWeek(Calendar.MONDAY);
                    c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                    c.setMinimalDaysInFirstWeek(1);
                    // setTime replaces the current date. The week rules set just before it stay in
                    // force: Monday starts a week, and week 1 is the one containing January 1.
                    c.setTime(new Date());
                    int year = c.get(Calendar.YEAR);
                    // The year is compared as text with the current year. Only an entry in the
                    // current year and current week is labelled with the "this week" string.
                    if (("" + year).equals(time[0])) {
                        //在同一年内
                        int week_index = c.get(Calendar.WEEK_OF_YEAR);
                        if (week_index == Integer.parseInt(time[1])) {
                            //说明是本周
                            sb.append(mContext.getString(R.string.this_week));
                            result = sb.toString();
                        } else {
                            //同一年内的其他周
                            c.setFirstDayOfWeek(Calendar.MONDAY);
                            c.set(Calendar.YEAR, Integer.parseInt(time[0]));
                            c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                            c.set(Calendar.WEEK_OF_YEAR, Integer.parseInt(time[1]));
                            sb.append(sdf.format(c.getTime()));
                            c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                            sb.append("~");
                            sb.append(sdf.format(c.getTime()));
                            result = sb.toString();
                        }
                    } else {
                        c.setFirstDayOfWeek(Calendar.MONDAY);
                        c.set(Calendar.YEAR, Integer.parseInt(time[0]));
                        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                        c.set(Calendar.WEEK_OF_YEAR, Integer.parseInt(time[1]));
                        sb.append(sdf.format(c.getTime()));
                        c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                        sb.append("~");
                        sb.append(sdf.format(c.getTime()));
                        // The year is shown under the date range only at position 0, after an
                        // entry without a week, or where the year changes from the previous entry.
                        if (position > 0) {
                            String preData = list.get(position - 1).getWeek();
                            if (preData != null) {
                                String[] preTime = preData.split(UNDER_LINE);
                                if (!preTime[0].equals(time[0])) {
                                    sb.append("\n");
                                    sb.append(time[0]);
                                }
                            } else {
                                sb.append("\n");
                                sb.append(time[0]);
                            }
                        } else {
                            sb.append("\n");
                            sb.append(time[0]);
                        }
                        result = sb.toString();
                    }

                }
            }
        }
        return result;
    }

    /***
     * 计算最大值，也即最大可达到的刻度值
     * 规则： 当数值大于10时，保留一位整数，后面补位为零；在1，10之间 为一位整数；0.01,1为2位小数；小于0.01的则采取千分位的形式
     *
     * @param maxValue
     * @return
     */
    private float calcuteMaxScale(float maxValue) {
        // The step size depends on how many digits the whole part has. The maximum is then rounded
        // up to the next multiple of that step, so the tallest bar ends just below the top.
        int max = (int) maxValue;
        int max_length = String.valueOf(max).length();
        float maxPowerScale = 0;
        double scaleTmp = 0.03;
        // Below 1 the step is 0.03, and below 0.01 it is 0.003. For a maximum of 0.5: 0.5 / 0.03 =
        // 16.67, which truncates to 16, so the scale is 17 * 0.03 = 0.51.
        if (maxValue < 1 && maxValue >= 0.01f) {
            scaleTmp = 0.03;
        } else if (maxValue < 0.01f) {
            scaleTmp = 0.003;
        } else {
            // For a maximum of 45.2 there are 2 digits, so the step is 0.03 * 100 = 3. It becomes
            // 46 and 46 / 3 truncates to 15; 15 * 3 is not 46, so the scale is 16 * 3 = 48.
            for (int i = 0; i < max_length; i++) {
                scaleTmp = scaleTmp * 10;
            }
            if (maxValue > 10) {
                maxValue = ((int) maxValue) + 1;
            }
        }
        int powerValue1_3 = (int) (maxValue / scaleTmp);
        // An exact multiple is kept as is. For a maximum of 0, the result is 0 / 0.003 = 0, so the
        // scale stays 0.
        if (powerValue1_3 * scaleTmp == maxValue) {
            maxPowerScale = maxValue;
        } else {
            maxPowerScale = (float) ((powerValue1_3 + 1) * scaleTmp);
        }
        return maxPowerScale;
    }

    /**
     * The layout, bar and title fields are filled once in onCreateViewHolder and reused on every
     * bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        private LinearLayout layout;
        private RectProgressBar bar;
        public TextView title;
    }

    /***
     * 将能耗值保留到两位小数，小于0.01时保留四位小数
     *
     * @return
     */
    private String decodeFloatValue(float energyValue) {
        String value = "";
        if (energyValue >= 0.01f) {
            // Rounds to hundredths by adding 0.5 before truncating. For example, 12.345 gives
            // 1235, and a point is put before the last two digits, giving "12.35".
            value = "" + (int) ((100 * energyValue) + 0.5);
            if (value.length() == 1) {
                value = "0.0" + value;
            } else if (value.length() == 2) {
                // For two digits, a trailing zero is dropped here. For example, 0.5 gives 50,
                // which becomes "0.5", while 0.07 gives 7, which becomes "0.07".
                value = "0." + (value.endsWith("0") ? value.substring(0, 1) : value);
            } else {
                int preLength = value.length() - 2;
                value = value.substring(0, preLength) + "." + value.substring(preLength, value.length());
            }
        } else {
            // Below 0.01, the value is rounded to ten-thousandths. The result is at most 100: 100
            // gives "0.0100", while 42 gives "0.0042".
            value = "" + (int) ((10000 * energyValue) + 0.5);
            if (value.length() == 1) {
                value = "0.000" + value;
            } else if (value.length() == 3) {
                value = "0.0" + value;
            } else {
                value = "0.00" + value;

            }
        }
        // Trailing zeros are stripped. For example, "2.00" becomes "2" and "0.0000" becomes "0".
        value = deleteEndZero(value);
        return value;
    }

    private String deleteEndZero(String string) {
        // Only strings that contain a point are touched, so "100" keeps its zeros. The method
        // recurses while a zero remains at the end, and drops the point once it is left last.
        if (string.contains(".") && string.endsWith("0")) {
            string = string.substring(0, string.length() - 1);
            if (string.endsWith("0")) {
                string = deleteEndZero(string);
            } else if (string.endsWith(".")) {
                string = string.substring(0, string.length() - 1);
            }
        }
        return string;
    }

}
