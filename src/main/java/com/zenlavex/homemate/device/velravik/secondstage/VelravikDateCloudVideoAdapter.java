/*
 * Binds a list of FormatPushMsg records to list rows that each show a thumbnail, an alarm-type
 * icon and an HH:mm:ss creation time, and passes row clicks to a listener. Data is swapped through
 * changeData, which replaces the backing list (null becomes empty) and asks the list to rebind.
 * For each row, getView asks FileUtil for a local thumbnail path. If none exists, it hands a fetch
 * task for the session account and device to the shared task manager; otherwise it shows the file
 * through ImageLoader. While scrolling is flagged, getView skips the image, icon and text updates
 * but still writes the message id, type and formatted time into view tags.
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

import com.velravik.video.comm.constant.PushMsgType;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class VelravikDateCloudVideoAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<FormatPushMsg> dateAllFormatPushMsg;
    private OnPushMsgClickListener pushMsgClickListener;
    /**
     * One formatter is reused for every row and renders createTime on a 24-hour clock, for example
     * 14:05:09.
     */
    private SimpleDateFormat mSimpleDateFormat;
    //是否在滚动状态
    private boolean isScrolling = false;
    private String account;
    private String mDeviceId;
    private String userId;

    public VelravikDateCloudVideoAdapter(Context mContext, List<FormatPushMsg> dateAllFormatPushMsg, OnPushMsgClickListener pushMsgClickListener, String userId, String mDeviceId) {
        this.mContext = mContext;
        mSimpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        mInflater = LayoutInflater.from(mContext);
        this.pushMsgClickListener = pushMsgClickListener;
        // Thumbnails are kept under the session's user name, where FileUtil looks them up.
        account = Session.getSession().getUsername();
        this.mDeviceId = mDeviceId;
        setDateAllFormatPushMsg(dateAllFormatPushMsg);
    }

    /**
     * Rows bound while this is true keep whatever their recycled view last showed until they are
     * bound again.
     */
    public void setScrolling(boolean scrolling) {
        this.isScrolling = scrolling;
    }

    /**
     * Null is replaced by a new empty list, so getCount and getItem never see null. A non-null
     * list is kept by reference, so later changes the caller makes to it show up here.
     */
    public void setDateAllFormatPushMsg(List<FormatPushMsg> dateAllFormatPushMsg) {
        if (dateAllFormatPushMsg == null) {
            this.dateAllFormatPushMsg = new ArrayList<>();
            return;
        }
        this.dateAllFormatPushMsg = dateAllFormatPushMsg;
    }

    /**
     * Replaces the data, then notifies the attached list so every visible row runs getView again.
     */
    public void changeData(List<FormatPushMsg> dateAllFormatPushMsg) {
        setDateAllFormatPushMsg(dateAllFormatPushMsg);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dateAllFormatPushMsg.size();
    }

    @Override
    public Object getItem(int position) {
        return dateAllFormatPushMsg.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an item across changeData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only fresh rows are inflated and have their children looked up; recycled rows reuse the
        // holder stored in their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.velravik_security_video_one_date_item, null);
            holder = new ViewHolder();
            holder.rl_pushmsg_item = (RelativeLayout) convertView.findViewById(R.id.rl_pushmsg_item);
            holder.iv_cloud_video_pic = (ImageView) convertView.findViewById(R.id.iv_cloud_video_pic);
            holder.iv_cloud_video_alarmtype = (ImageView) convertView.findViewById(R.id.iv_cloud_video_alarmtype);
            holder.tv_cloud_video_createtime = (TextView) convertView.findViewById(R.id.tv_cloud_video_createtime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final FormatPushMsg formatPushMsg = dateAllFormatPushMsg.get(position);
        PushMsg pushMsg = formatPushMsg.getPushMsg();

        //设置丹乐录像文件的缩略图
        holder.iv_cloud_video_pic.setTag(pushMsg.getMsgId());
        // An empty path is the cue that no local thumbnail is available for this msgId yet.
        String msgImagePath = FileUtil.getRecordThumbPath(mContext, pushMsg.getMsgId());

        //如果缩略图还不存在，就去获取
        if (TextUtils.isEmpty(msgImagePath)){
            // The fetch is queued even while scrolling; only the display of an existing file waits
            // until scrolling stops. The task gets the session user name as the account, the
            // device id and a fixed channel constant.
            ObtainCloudRecordPictureTaskManager.getInstance().executorTask(new ObtainCloudRecordPictureTask(mContext,
                    CloudRecordStorageType.FILE_STORAGE,
                    account,
                    mDeviceId,
                    VelravikIntentKey.VELRAVIK_CHANNEL,
                    pushMsg));
        } else {
            if (!isScrolling){
                ImageLoader.getInstance().displayImage("file://"+msgImagePath, holder.iv_cloud_video_pic);
            }
        }

        //设置报警类型的图片
        if (!isScrolling){
            // Any type other than MOTION, including unknown ones, gets the voice icon.
            if (pushMsg.getMsgType() == PushMsgType.MOTION){
                holder.iv_cloud_video_alarmtype.setImageResource(R.drawable.icon_move);
            } else {
                holder.iv_cloud_video_alarmtype.setImageResource(R.drawable.icon_voice);
            }
            //设置录像创建的时间
            holder.tv_cloud_video_createtime.setText(mSimpleDateFormat.format(pushMsg.getCreateTime()));
        }

        //异步加载时校验pushMsg是否无误
        holder.iv_cloud_video_alarmtype.setTag(pushMsg.getMsgType());
        // These tags are written even when scrolling skipped the visible update, so they always
        // describe the message this row is bound to now.
        holder.tv_cloud_video_createtime.setTag(mSimpleDateFormat.format(pushMsg.getCreateTime()));


        // A new listener is made on every bind and captures this row's formatPushMsg, so a
        // recycled row reports its current item rather than the previous one.
        holder.rl_pushmsg_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushMsgClickListener.pushMsgClick(formatPushMsg);
            }
        });
        return convertView;
    }

    /**
     * Holds the child views of one row, cached in the row's tag so findViewById runs only once per
     * inflated row.
     */
    class ViewHolder {
        RelativeLayout rl_pushmsg_item;
        ImageView iv_cloud_video_pic;
        ImageView iv_cloud_video_alarmtype;
        TextView tv_cloud_video_createtime;
    }
}
