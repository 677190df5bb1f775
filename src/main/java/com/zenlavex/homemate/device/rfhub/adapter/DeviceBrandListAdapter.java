/*
 * RecyclerView adapter that shows one row per DeviceBrand with only its brand name, since the
 * image is hidden. Tapping a row's text hands the registered listener a Bundle with that brand
 * under "brand". The adapter keeps its own copy of the list, so changes to the caller's list show
 * only after freshBrandList, which replaces the contents and redraws.
 */
package com.zenlavex.homemate.device.rfhub.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.DeviceBrand;

import java.util.ArrayList;
import java.util.List;

public class   DeviceBrandListAdapter extends RecyclerView.Adapter<DeviceBrandListAdapter.ViewHolder> {
    /**
     * This list is never null; it is only cleared and refilled, so bound positions always index
     * into it.
     */
    private List<DeviceBrand> deviceBrandList = new ArrayList<>();
    private Context mContext;
    private OnItemClickListener onItemClickListener;
    public interface OnItemClickListener {
        void onItemClick(View view, Bundle bundle);
    }

    public DeviceBrandListAdapter(Context mContext, List<DeviceBrand> deviceBrandList) {
        this.mContext = mContext;
        // A null list leaves the adapter empty, with no rows.
        if (deviceBrandList != null) {
            this.deviceBrandList.clear();
            this.deviceBrandList.addAll(deviceBrandList);
        }

    }

    public void freshBrandList(List<DeviceBrand> deviceBrandList) {
        // A null list is ignored: the old rows stay and no redraw is triggered.
        if (deviceBrandList != null) {
            this.deviceBrandList.clear();
            this.deviceBrandList.addAll(deviceBrandList);
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public DeviceBrandListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.device_add_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DeviceBrandListAdapter.ViewHolder holder, int position) {
        // The position is copied into a final local so the click listener can use it to fetch the
        // brand when the tap happens.
        final int p = position;
        String deviceBrandName = deviceBrandList.get(position).getBrandName();
        holder.deviceBrandName.setText(deviceBrandName);
        // Only the name text responds to taps, not the whole row.
        holder.deviceBrandName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, taps do nothing.
                if(onItemClickListener != null){
                    Bundle bundle = new Bundle();
                    // The "brand" key is what SelectBrandFragment reads.
                    bundle.putSerializable("brand", deviceBrandList.get(p));
                    onItemClickListener.onItemClick(v, bundle);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return deviceBrandList != null ? deviceBrandList.size() : 0;
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView deviceImageView;
        TextView deviceBrandName;

        public ViewHolder(View itemView) {
            super(itemView);
            deviceImageView = (ImageView) itemView.findViewById(R.id.deviceImageView);
            deviceBrandName = (TextView) itemView.findViewById(R.id.deviceBrandTextView);
            // The image is hidden for every row, so each row shows only the brand name.
            deviceImageView.setVisibility(View.GONE);
        }
    }
}
