/*
 * Adapter for a list with one row per day of camera alarms. pushMsgMap maps date strings to that
 * day's messages, and its insertion order gives the row order. Each row shows a friendly date
 * label, the day's message count, and the time of the list's first message. It also shows that
 * message's thumbnail, either from a local file or by queuing a download task. Tapping a row hands
 * the day's date key to OnPushMsgClickListener. changeData swaps in a new map and refreshes the
 * list.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravik.video.comm.entity.PushMsg;
import com.velravik.video.sdk.cloud.storage.constant.CloudRecordStorageType;
import com.velravik.video.thumb.FileUtil;
import com.velravik.video.thumb.ObtainCloudRecordPictureTask;
import com.velravik.video.thumb.ObtainCloudRecordPictureTaskManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenlavex.homemate.R;
import com.velravik.video.sdk.platform.entity.Session;
import com.zenlavex.homemate.device.velravik.FormatPushMsg;
import com.zenlavex.homemate.device.velravik.VelravikIntentKey;
import com.zenlavex.homemate.device.velravik.OnPushMsgClickListener;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.TimeUtil;

import java.util.LinkedHashMap;
import java.util.List;

/*
云猫摄像头警报视频列表的adapter
 */

public class VelravikCloudMsgByDayAdapter extends BaseAdapter {
    /**
     * Row positions map to keys by converting keySet() to an array, so the map's iteration order
     * must stay fixed while it is shown.
     */
    private LinkedHashMap<String, List<FormatPushMsg>> pushMsgMap;
    private Context mContext;
    private LayoutInflater inflater;
    private String userId;
    private String account;
    private String mDeviceId;
    private OnPushMsgClickListener pushMsgClickListener;

    /**
     * A null map is replaced by an empty one, so getCount gives 0 and no later call sees a null
     * map.
     */
    public void setPushMsgMap(LinkedHashMap<String, List<FormatPushMsg>> pushMsgMap) {
        if (pushMsgMap == null) {
            this.pushMsgMap = new LinkedHashMap<String, List<FormatPushMsg>>();
        } else {
            this.pushMsgMap = pushMsgMap;
        }
    }

    public VelravikCloudMsgByDayAdapter(Context context, LinkedHashMap<String, List<FormatPushMsg>> pushMsgMap, OnPushMsgClickListener pushMsgClickListener, String userId, String deviceId) {
        mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.userId = userId;
        // Thumbnails are kept under the session's user name, where FileUtil looks them up.
        account = Session.getSession().getUsername();
        mDeviceId = deviceId;
        this.pushMsgClickListener = pushMsgClickListener;
        setPushMsgMap(pushMsgMap);
    }

    public void changeData(LinkedHashMap<String, List<FormatPushMsg>> inPushMsgMap) {
        setPushMsgMap(inPushMsgMap);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pushMsgMap.size();
    }

    @Override
    public Object getItem(int position) {
        // The key array is rebuilt on each call. For keys [A, B], position 1 returns B's message
        // list.
        return pushMsgMap.get(pushMsgMap.keySet().toArray()[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated only when no recycled view is offered; otherwise the holder stored in
        // the view's tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.velravik_security_cloud_video_item_, null);
            holder.ll_cloud_video_item = (RelativeLayout) convertView.findViewById(R.id.ll_cloud_video_item);
            holder.iv_date_cloud_video_pic = (ImageView) convertView.findViewById(R.id.iv_date_cloud_video_pic);
            holder.tv_msg_date = (TextView) convertView.findViewById(R.id.tv_msg_date);
            holder.tv_date_msg_count = (TextView) convertView.findViewById(R.id.tv_date_msg_count);
            holder.tv_last_msg_time = (TextView) convertView.findViewById(R.id.tv_last_msg_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The same key-by-position mapping as getItem is used; the key doubles as the click
        // payload below.
        final String createDate = (String) pushMsgMap.keySet().toArray()[position];
        //判断是否今天和昨天
        if(FriendlyTimeUtil.isVelravikToday(createDate)){
            holder.tv_msg_date.setText(mContext.getString(R.string.velravik_today));
        }else if(FriendlyTimeUtil.isVelravikYesterday(createDate)){
            holder.tv_msg_date.setText(mContext.getString(R.string.velravik_yesterday));
        }else{
            // Other dates keep only the text after the first '-', so "YYYY-MM-DD" shows as
            // "MM-DD". A key without '-' gives indexOf -1, which plus 1 is 0, so the whole string
            // is shown.
            String showCreateDate = createDate.substring(createDate.indexOf("-") + 1);
            holder.tv_msg_date.setText(showCreateDate);
        }
        List<FormatPushMsg> formatPushMsgList = pushMsgMap.get(createDate);
        // The count is the size of the day's list with a localized suffix appended.
        holder.tv_date_msg_count.setText(formatPushMsgList.size() + mContext.getString(R.string.velravik_day_cloud_video_count));
        // Element 0 is shown as the day's last alarm, so each day's list is expected to be
        // non-empty and ordered newest first.
        holder.tv_last_msg_time.setText(TimeUtil.millisecondToForMatTime(formatPushMsgList.get(0).getPushMsg().getCreateTime()));
        PushMsg lastMsg = formatPushMsgList.get(0).getPushMsg();
        // An empty path means no thumbnail for this message exists locally yet.
        String msgImagePath = FileUtil.getRecordThumbPath(mContext, lastMsg.getMsgId());
        // When no local thumbnail exists, a download task is only queued here and the row's image
        // is cleared on this bind.
        if (TextUtils.isEmpty(msgImagePath)) {//没有图片，才开启任务去下载图片
            // Any pending display on a recycled ImageView is cancelled, so an image meant for an
            // earlier row cannot land in this one.
            ImageLoader.getInstance().cancelDisplayTask(holder.iv_date_cloud_video_pic);
            holder.iv_date_cloud_video_pic.setImageDrawable(null);
            //下载PushMsg对应的视频文件预览图片
            ObtainCloudRecordPictureTaskManager.getInstance().executorTask(
                    new ObtainCloudRecordPictureTask(mContext, CloudRecordStorageType.FILE_STORAGE, account, mDeviceId, VelravikIntentKey.VELRAVIK_CHANNEL, lastMsg));
            MyLogger.kLog().i("VelravikCloudMsgByDayAdapter 下载大拿告警视频预览图片 PushMsg id="+lastMsg.getMsgId());
        } else {
            //本地存在该视频预览图片
            ImageLoader.getInstance().displayImage("file://" + msgImagePath, holder.iv_date_cloud_video_pic);
        }
        holder.ll_cloud_video_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the date key string, not a message object.
                pushMsgClickListener.pushMsgClick(createDate);
            }
        });
        return convertView;
    }

    class ViewHolder {
        /*
            iv_date_cloud_video_pic预览图片
            tv_msg_date告警时间（具体到天）
            tv_date_msg_count当天告警消息个数
            ll_cloud_video_item 整个item的大小
            tv_last_msg_time 最后一条告警时间（具体到时分秒）
        */
        ImageView iv_date_cloud_video_pic;
        TextView tv_msg_date;
        TextView tv_date_msg_count;
        RelativeLayout ll_cloud_video_item;
        TextView tv_last_msg_time;
    }
}
