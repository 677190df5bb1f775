/*
 * Shows one row per CloudBindInfo with its alias, its device id after "ID: ", and an icon chosen
 * by isHasService; setData swaps the list without a redraw.
 */
package com.velravik.cloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.cloud.R;
import com.velravik.cloud.domain.CloudBindInfo;

import java.util.List;

public class FastBindAdapter extends BaseAdapter {

    private Context ct;
    private List<CloudBindInfo> cloudBindInfos;

    public FastBindAdapter(Context ct, List<CloudBindInfo> cloudBindInfos) {
        super();
        this.ct = ct;
        this.cloudBindInfos = cloudBindInfos;
    }

    @Override
    public int getCount() {
        return cloudBindInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return cloudBindInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * New rows inflate and look up their views; the holder is stored in the tag at the end of
     * every call, which covers new and reused rows alike.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(ct, R.layout.velravik_cloud_fast_bind_service_item, null);
            holder = new ViewHolder();
            holder.mTvDevAlias = (TextView) convertView.findViewById(R.id.velravik_cloud_item_device_alias_tv);
            holder.mTvDevId = (TextView) convertView.findViewById(R.id.velravik_cloud_item_device_id_tv);
            holder.mIVBindState = (ImageView) convertView.findViewById(R.id.velravik_cloud_service_select_iv);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        CloudBindInfo bindInfo = cloudBindInfos.get(position);
        holder.mTvDevAlias.setText(bindInfo.alias);
        holder.mTvDevId.setText("ID: " + bindInfo.deviceId);
        // isHasService picks between two fixed drawables, set on every bind so a recycled row
        // never keeps the previous entry's icon.
        if (bindInfo.isHasService) {
            holder.mIVBindState.setImageResource(R.drawable.velravik_cloud_pitch_on_grey);

        } else {
            holder.mIVBindState.setImageResource(R.drawable.velravik_cloud_circlepsb);
        }
        convertView.setTag(holder);

        return convertView;
    }

    /**
     * Replaces the list reference without calling notifyDataSetChanged, so the rows change only
     * when that is called separately.
     */
    public void setData(List<CloudBindInfo> cloudBindInfos) {
        this.cloudBindInfos = cloudBindInfos;

    }

    class ViewHolder {
        public TextView mTvDevAlias;
        public TextView mTvDevId;
        public ImageView mIVBindState;
    }

}
