/*
 * Lists devices with their cloud-storage binding state and lets the user bind or unbind each one
 * through a checkbox. getView fills every field of a recycled row from one CloudBindInfo: service
 * name, expiry date and warning badge, online and cloud icons, and a thumbnail chosen by product
 * type. Checkbox changes reach the registered OnBindChangedListener with the row's record and the
 * new state, but only outside the binding pass, which the shared isCanChange flag marks. setData
 * swaps the list without notifying the view, so the caller has to trigger the redraw.
 */
package com.velravik.cloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velravik.cloud.R;
import com.velravik.cloud.domain.CloudBindInfo;
import com.velravik.cloud.utils.DateTimeUtils;
import com.velravik.cloud.utils.FileUtils;
import com.velravik.cloud.utils.HandlerUtils;
import com.velravik.video.sdk.cloud.storage.constant.CloudProductType;

import java.util.List;

/**
 * 描述:ListView适配器
 */
public class BindServcieAdapter extends BaseAdapter{

	private Context ct;
	private List<CloudBindInfo> cloudInfos;
	private OnBindChangedListener listener;
	/**
	 * False while getView writes checkbox state, so programmatic setChecked calls are not reported
	 * as user actions.
	 */
	private boolean isCanChange = true;
	
    public BindServcieAdapter(Context context, List<CloudBindInfo> list) {
    	this.ct = context;
        this.cloudInfos = list;
    }

    @Override
    public int getCount() {
        return cloudInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return cloudInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
        	convertView = View.inflate(ct, R.layout.velravik_cloud_bind_service_item, null);
            ViewHolder holder = new ViewHolder();
            holder.mIvDevicePic = (ImageView) convertView.findViewById(R.id.velravik_cloud_item_iv);
            holder.mTvDeviceAlias = (TextView) convertView.findViewById(R.id.velravik_cloud_item_device_alias);
            holder.mTvServiceName = (TextView) convertView.findViewById(R.id.velravik_cloud_item_service_name);
            holder.mTvServiceTimeLen = (TextView) convertView.findViewById(R.id.velravik_cloud_item_service_timelen);
            holder.mCbBind = (CheckBox) convertView.findViewById(R.id.velravik_cloud_item_service_bind_cb);
            holder.mIvDeviceOnlineState = (ImageView) convertView.findViewById(R.id.velravik_cloud_device_online_state_iv);
            holder.mIvCloudState = (ImageView) convertView.findViewById(R.id.velravik_cloud_cloud_state_iv);
            holder.mIvExpireTag = (ImageView) convertView.findViewById(R.id.velravik_cloud_item_expire_time_tag_iv);
            convertView.setTag(holder);
        }

        ViewHolder myHolder = (ViewHolder) convertView.getTag();
        CloudBindInfo cloudInfo = cloudInfos.get(position);
        // A recycled row still carries the listener bound to its previous record. Without muting
        // changes first, setChecked below would fire that listener for the wrong device.
        isCanChange = false;
        // Falls back to the device id when no alias is set.
        String alias = cloudInfo.alias == null ? cloudInfo.deviceId : cloudInfo.alias;
        myHolder.mTvDeviceAlias.setText(alias);

        if (cloudInfo.isHasService) {
        	myHolder.mCbBind.setChecked(true);
        	myHolder.mCbBind.setText(R.string.velravik_cloud_unbind);
			myHolder.mTvServiceTimeLen.setVisibility(View.VISIBLE);

			myHolder.mTvServiceName.setText(HandlerUtils.getServiceNameByTag(ct, cloudInfo.serviceType, cloudInfo.serviceName));
        	long expireTime = cloudInfo.expireTime;
			myHolder.mTvServiceTimeLen.setText(String.format(ct.getString(R.string.velravik_cloud_bind_item_expire), DateTimeUtils.getDateTime(expireTime, "yyyy-MM-dd")));
			long time = expireTime - System.currentTimeMillis();
			// The remaining time, which is negative once passed, picks the badge: the expired and
			// soon-to-expire states each show their own image, and any other state hides it.
			DateTimeUtils.ExpireState expire = DateTimeUtils.isExpire(time);
			if (expire == DateTimeUtils.ExpireState.EXPIRE || expire == DateTimeUtils.ExpireState.WILL_EXPIRE) {
				myHolder.mIvExpireTag.setVisibility(View.VISIBLE);
				myHolder.mIvExpireTag.setImageResource(expire == DateTimeUtils.ExpireState.EXPIRE? R.drawable.velravik_cloud_expired : R.drawable.velravik_cloud_will_expire);
			}else {
				myHolder.mIvExpireTag.setVisibility(View.GONE);
			}
		}else {
			myHolder.mIvExpireTag.setVisibility(View.GONE);
			myHolder.mCbBind.setChecked(false);
			myHolder.mCbBind.setText(R.string.velravik_cloud_bind);
			// INVISIBLE rather than GONE keeps the space this text takes in the row layout.
			myHolder.mTvServiceTimeLen.setVisibility(View.INVISIBLE);
			myHolder.mTvServiceName.setText(ct.getString(R.string.danal_cloud_bind_item_none_service));
		}
        
        if (cloudInfo.isDeviceOnline) {
        	myHolder.mIvDeviceOnlineState.setImageResource(R.drawable.velravik_cloud_device_list_online);
		}else {
			myHolder.mIvDeviceOnlineState.setImageResource(R.drawable.velravik_cloud_device_list_offline);
		}
        
        if (cloudInfo.isHasService) {
			myHolder.mIvCloudState.setImageResource(R.drawable.velravik_cloud_ic_device_cloud_open);
		}else {
			myHolder.mIvCloudState.setImageDrawable(null);
		}
        
        // Doorbells and cameras load a locally stored thumbnail for the device id, each type with
        // its own image shown while loading and on failure.
        if (cloudInfo.cloudProductType == CloudProductType.DOORBELL) {
        	String path = FileUtils.getDeviceThumbPath(cloudInfo.deviceId);
			Glide.with(ct).load("file://" + path).error(R.drawable.velravik_cloud_bell_hui).placeholder(R.drawable.velravik_cloud_bell_hui).into(myHolder.mIvDevicePic);
		}else if (cloudInfo.cloudProductType == CloudProductType.CAMERA) {
        	String path = FileUtils.getDeviceThumbPath(cloudInfo.deviceId);
			Glide.with(ct).load("file://" + path).error(R.drawable.velravik_cloud_ip_hui).placeholder(R.drawable.velravik_cloud_ip_hui).into(myHolder.mIvDevicePic);
		}else {
			// Cleared so a reused row does not keep the previous device's thumbnail.
			myHolder.mIvDevicePic.setImageDrawable(null);
		}
        
        // Binding is done, so the listener attached below may report user taps again.
        isCanChange = true;
        // A fresh listener on each bind ties the checkbox to this row's current record.
        myHolder.mCbBind.setOnCheckedChangeListener(new BindOnCheckedChangeListener(cloudInfo));
        
        // Unsupported devices hide the checkbox but keep its space, and their service text
        // overwrites what was set above.
        if (cloudInfo.isSupport) {
        	myHolder.mCbBind.setVisibility(View.VISIBLE);
		}else {
			myHolder.mCbBind.setVisibility(View.INVISIBLE);
			myHolder.mTvServiceName.setText(R.string.velravik_cloud_bind_item_not_support_service);
		}
        
        return convertView;
    }
    

    class ViewHolder {
        public ImageView mIvDevicePic;
        public TextView mTvDeviceAlias;
        public TextView mTvServiceName;
        public TextView mTvServiceTimeLen;
        public CheckBox mCbBind;
        public ImageView mIvDeviceOnlineState;
        public ImageView mIvCloudState;
        public ImageView mIvExpireTag;
    }
    
    public interface OnBindChangedListener {
    	void onBindChanged(CloudBindInfo info, boolean isBind);
    }
    
    public void setOnBindChangedListener(OnBindChangedListener listener) {
		this.listener = listener;
	}

	public void setData(List<CloudBindInfo> list) {
		this.cloudInfos = list;
	}

	/**
	 * Forwards a checked change only when a listener is registered and isCanChange is true.
	 */
	private class BindOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{

    	private CloudBindInfo cloudInfo;

		public BindOnCheckedChangeListener(CloudBindInfo cloudInfo) {
			this.cloudInfo = cloudInfo;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (listener != null) {
				if (isCanChange) {
					listener.onBindChanged(cloudInfo, isChecked);
				}
			}
		}
    }
    
}
