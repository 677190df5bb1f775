/*
 * Feeds a ListView with one row per DeviceAddState, showing the device id and whether it was added
 * by the current user, by another user (owner name partly hidden), or not yet added. Only
 * not-added rows show the add button. Tapping it passes that row's device id to the
 * AddDeviceClickListener supplied at construction. changeData swaps in a new list and redraws.
 */
package com.zenlavex.homemate.device.velravik;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velravik.video.sdk.platform.constant.AddType;
import com.velravik.video.sdk.platform.entity.DeviceAddState;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class VelravikDeviceListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Never null after setVelravikDeviceList; a non-null list is kept by reference, so later
     * changes by the caller show on the next redraw.
     */
    private List<DeviceAddState> velravikDeviceList;
    private AddDeviceClickListener mAddDeviceClickListener;


    public void setVelravikDeviceList(
            List<DeviceAddState> velravikDeviceList) {
        // Null becomes an empty list, so getCount returns 0 and no row is built.
        if (velravikDeviceList == null) {
            this.velravikDeviceList = new ArrayList<>();
        } else {
            this.velravikDeviceList = velravikDeviceList;
        }
    }

    public VelravikDeviceListAdapter(Context mContext, List<DeviceAddState> velravikDeviceList,
                                   AddDeviceClickListener addDeviceClickListener) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        setVelravikDeviceList(velravikDeviceList);
        this.mAddDeviceClickListener = addDeviceClickListener;
    }

    /**
     * 刷新数据
     *
     * @param velravikDeviceList
     */
    public void changeData(
            List<DeviceAddState> velravikDeviceList) {
        setVelravikDeviceList(velravikDeviceList);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return velravikDeviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return velravikDeviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when changeData reorders the
        // list.
        return position;
    }

    class ViewHolder {
        public TextView tv_add;
        public TextView tv_deviceid;
        public TextView tv_add_state;
        public View divideLine;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are reused: a fresh row is inflated and its children cached in a ViewHolder tag
        // once, and later binds read the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.add_fail_device_list_item, null);
            holder.tv_add = (TextView) convertView.findViewById(R.id.tv_add);
            holder.tv_deviceid = (TextView) convertView.findViewById(R.id.tv_deviceid);
            holder.tv_add_state = (TextView) convertView.findViewById(R.id.tv_add_state);
            holder.divideLine = convertView.findViewById(R.id.divideLine);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DeviceAddState deviceAddState = velravikDeviceList.get(position);
        holder.tv_deviceid.setText(deviceAddState.getDeviceId());
        // Each branch sets both the button visibility and the status text, because a reused row
        // still carries the values from its previous item.
        if (deviceAddState.getAddType() == AddType.ADDED_BY_ME) {
            holder.tv_add.setVisibility(View.GONE);
            holder.tv_add_state.setText(R.string.device_add_by_yourself);
        } else if (deviceAddState.getAddType() == AddType.ADDED_BY_OTHER) {
            holder.tv_add.setVisibility(View.GONE);
            String owenerName = deviceAddState.getOwnerName();
            // The owner name goes through StringUtil.hideUserNameMiddleWord before it is placed
            // into the formatted string.
            holder.tv_add_state.setText(mContext.getString(R.string.device_had_add_by_other, StringUtil.hideUserNameMiddleWord(owenerName)));
        } else if (deviceAddState.getAddType() == AddType.NO_ADDED) {
            holder.tv_add.setVisibility(View.VISIBLE);
            holder.tv_add_state.setText(R.string.had_not_add);
        }
        // Only the last row hides its divider; with three items, position 2 hides it and positions
        // 0 and 1 show it.
        if (position == velravikDeviceList.size() - 1) {
            holder.divideLine.setVisibility(View.GONE);
        } else {
            holder.divideLine.setVisibility(View.VISIBLE);
        }
        // Set again on every bind so that a reused row reports the current item's id, captured
        // through the final deviceAddState.
        holder.tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAddDeviceClickListener.addDevice(deviceAddState.getDeviceId());
            }
        });
        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are dropped, because the base DataSetObservable throws
        // IllegalArgumentException for null.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * Implemented by the screen that owns the list, which performs the actual add for the given
     * device id.
     */
    public interface AddDeviceClickListener {
        void addDevice(String deviceId);
    }
}
