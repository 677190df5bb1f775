/*
 * Shows one row per DanaService as a single-choice list: the row at mSelectIndex gets one icon and
 * every other row gets another, and setSelectIndex moves the choice and redraws.
 */
package com.velravik.cloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.cloud.R;
import com.velravik.cloud.utils.HandlerUtils;
import com.velravik.video.sdk.cloud.storage.entity.DanaService;

import java.util.List;

public class OrderServiceTypeAdapter extends BaseAdapter {

    private List<DanaService> danaServiceList;
    /**
     * Starts at 0, so the first row shows as chosen until setSelectIndex is called; an index
     * outside the list leaves no row chosen.
     */
    private int mSelectIndex = 0;
    private Context ct;

    public OrderServiceTypeAdapter(Context context, List<DanaService> danaServiceList) {
        this.danaServiceList = danaServiceList;
        ct = context;
    }

    @Override
    public int getCount() {
        return danaServiceList.size();
    }

    @Override
    public Object getItem(int position) {
        return danaServiceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DanaService danaService = danaServiceList.get(position);

        // A new row gets its holder in the tag, so the lookup right after works for new and reused
        // views alike.
        if (convertView == null) {
            convertView = View.inflate(ct, R.layout.velravik_cloud_order_service_type_item, null);
            ViewHolder holder = new ViewHolder();
            holder.mTv = (TextView) convertView.findViewById(R.id.velravik_cloud_order_service_type_tv);
            holder.mIv = (ImageView) convertView.findViewById(R.id.velravik_cloud_order_service_type_iv);

            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();

        danaService.getServiceRecordType();

        // The shown name comes from HandlerUtils, given the context, the service type and the
        // service's own name.
        holder.mTv.setText(HandlerUtils.getServiceNameByTag(ct,danaService.getServiceType(),danaService.getServiceName()));
        if (mSelectIndex == position) {
            holder.mIv.setImageResource(R.drawable.velravik_cloud_pitch_on_green);
        } else {
            holder.mIv.setImageResource(R.drawable.velravik_cloud_circlepsb);
        }

        return convertView;
    }

    /**
     * Redraws at once so the chosen icon moves to the new row.
     */
    public void setSelectIndex(int selectIndex) {
        mSelectIndex = selectIndex;
        notifyDataSetChanged();
    }

    class ViewHolder {
        public TextView mTv;
        public ImageView mIv;
    }

}
