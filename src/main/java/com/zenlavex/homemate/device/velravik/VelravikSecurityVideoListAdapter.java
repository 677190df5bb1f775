/*
 * Flattens a date-keyed map of message lists into one flat list, one row per message, in the map's
 * iteration order. Each row shows its time of day and a motion or sound icon. The date label
 * appears only when a row's create date differs from the previous row's, which relies on a day's
 * messages being next to each other. Taps hand the row's FormatPushMsg to the listener.
 */
package com.zenlavex.homemate.device.velravik;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.video.comm.constant.PushMsgType;
import com.zenlavex.homemate.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 安防消息列表：一条消息一行，每天的第一条上面显示日期；点击一行把它的FormatPushMsg交给监听
 */
public class VelravikSecurityVideoListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private OnPushMsgClickListener mOnPushMsgClickListener;
    private List<FormatPushMsg> mFormatPushMsgs = new ArrayList<FormatPushMsg>();
    /**
     * Formats only the time of day; the date comes from getCreateDate. SimpleDateFormat uses the
     * default time zone.
     */
    private SimpleDateFormat mTimeFormat = new SimpleDateFormat("HH:mm:ss");

    public VelravikSecurityVideoListAdapter(Context context, LinkedHashMap<String, List<FormatPushMsg>> pushMsgMap, OnPushMsgClickListener onPushMsgClickListener) {
        mInflater = LayoutInflater.from(context);
        mOnPushMsgClickListener = onPushMsgClickListener;
        setPushMsgMap(pushMsgMap);
    }

    /**
     * Replaces the whole list and redraws it. A null map empties the list.
     */
    public void changeData(LinkedHashMap<String, List<FormatPushMsg>> pushMsgMap) {
        setPushMsgMap(pushMsgMap);
        notifyDataSetChanged();
    }

    private void setPushMsgMap(LinkedHashMap<String, List<FormatPushMsg>> pushMsgMap) {
        mFormatPushMsgs = new ArrayList<FormatPushMsg>();
        if (pushMsgMap != null) {
            // Iterating the values of a LinkedHashMap keeps insertion order, so days appear in the
            // order the caller put them in.
            for (List<FormatPushMsg> dayPushMsgs : pushMsgMap.values()) {
                mFormatPushMsgs.addAll(dayPushMsgs);
            }
        }
    }

    @Override
    public int getCount() {
        return mFormatPushMsgs.size();
    }

    @Override
    public Object getItem(int position) {
        return mFormatPushMsgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.velravik_security_video_item, parent, false);
        }
        TextView dateTextView = (TextView) convertView.findViewById(R.id.tv_security_date);
        TextView timeTextView = (TextView) convertView.findViewById(R.id.tv_security_time);
        ImageView typeImageView = (ImageView) convertView.findViewById(R.id.iv_security_type);
        final FormatPushMsg formatPushMsg = mFormatPushMsgs.get(position);
        String createDate = formatPushMsg.getCreateDate();
        // Compares with the previous row rather than with map keys. For example, dates A, A, B
        // show a label on rows 0 and 2 only.
        boolean isFirstOfDay = position == 0 || !createDate.equals(mFormatPushMsgs.get(position - 1).getCreateDate());
        // Visibility is set both ways because a recycled view may still hold another row's state.
        dateTextView.setVisibility(isFirstOfDay ? View.VISIBLE : View.GONE);
        dateTextView.setText(createDate);
        timeTextView.setText(mTimeFormat.format(formatPushMsg.getPushMsg().getCreateTime()));
        // Any message type other than MOTION gets the voice icon.
        typeImageView.setImageResource(formatPushMsg.getPushMsg().getMsgType() == PushMsgType.MOTION ? R.drawable.icon_move : R.drawable.icon_voice);
        // A new listener is set on every bind, so a recycled view reports the message it now shows
        // and not the one it was created for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnPushMsgClickListener.pushMsgClick(formatPushMsg);
            }
        });
        return convertView;
    }
}
