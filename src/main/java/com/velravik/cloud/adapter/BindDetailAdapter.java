/*
 * Binds a list of cloud service records to rows showing the service name, its start and end dates
 * and the days left, with one row marked as selected. The selected position is kept in index and
 * starts at 0, so the first row is marked until setSelected is called. Each selection change
 * redraws the list.
 */
package com.velravik.cloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.cloud.R;
import com.velravik.cloud.utils.DateTimeUtils;
import com.velravik.cloud.utils.HandlerUtils;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;

import java.util.List;

public class BindDetailAdapter extends BaseAdapter {

    private Context ct;
    private List<UserCloudInfo> userCloudInfos;
    /**
     * Position drawn with the green mark; it is not checked against the list size.
     */
    private int index = 0;

    public BindDetailAdapter(Context ct, List<UserCloudInfo> userCloudInfos) {
        this.ct = ct;
        this.userCloudInfos = userCloudInfos;
    }

    @Override
    public int getCount() {
        return userCloudInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return userCloudInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // New rows are inflated once and their views cached in a ViewHolder tag, which recycled
        // rows then reuse.
        if (convertView == null) {
            convertView = View.inflate(ct, R.layout.velravik_cloud_bind_detail_service_item, null);
            ViewHolder holder = new ViewHolder();
            holder.serviceName = (TextView) convertView.findViewById(R.id.velravik_cloud_item_bind_service_des);
            holder.serviceTime = (TextView) convertView.findViewById(R.id.velravik_cloud_item_bind_service_time);
            holder.serviceExpire = (TextView) convertView.findViewById(R.id.velravik_cloud_item_bind_exprie_time);
            holder.serviceSelect = (ImageView) convertView.findViewById(R.id.velravik_cloud_service_select_iv);
            convertView.setTag(holder);
        }
        UserCloudInfo cloudInfo = userCloudInfos.get(i);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        long createTime = cloudInfo.getCreateTime();
        long expireTime = cloudInfo.getExpireTime();
        // Milliseconds left until expiry. For a service ending three days from now this is about
        // 259,200,000, and it turns negative once the service has expired, before being converted
        // to a day count.
        long time = expireTime - System.currentTimeMillis();
        long daysNum = DateTimeUtils.getDaysNum(time);
        String serviceName = HandlerUtils.getServiceNameByTag(ct,
                cloudInfo.getServiceType(), cloudInfo.getServiceName());
        String expire_format = ct.getString(R.string.velravik_cloud_bind_service_expire);
        // The day count is passed as a string to fill the format placeholder in the resource.
        String expire = String.format(expire_format, new StringBuilder().append(daysNum).toString());

        holder.serviceName.setText(serviceName);
        holder.serviceExpire.setText(expire);
        // Shows the creation and expiry dates as yyyy-MM-dd joined by a dash.
        holder.serviceTime.setText(new StringBuilder()
                .append(DateTimeUtils.getDateTime(createTime, "yyyy-MM-dd"))
                .append("—")
                .append(DateTimeUtils.getDateTime(expireTime, "yyyy-MM-dd")).toString());

        // Both branches set an image so that a recycled row never keeps the previous row's mark.
        if (index == i) {
            holder.serviceSelect.setImageResource(R.drawable.velravik_cloud_pitch_on_green);
        } else {
            holder.serviceSelect.setImageResource(R.drawable.velravik_cloud_circlepsb);
        }
        return convertView;
    }

    public void setSelected(int i) {
        index = i;
        notifyDataSetChanged();
    }

    class ViewHolder {
        public TextView serviceName;
        public TextView serviceTime;
        public TextView serviceExpire;
        public ImageView serviceSelect;
    }
}
