/*
 * Shows a list of integers as rows of text with a "G" suffix and marks one row as selected. The
 * selected row starts at position 0 and changes only through setSelectedIndex, which also redraws
 * the list.
 */
package com.velravik.cloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velravik.cloud.R;

import java.util.List;

public class PersonalStorageAdapter extends BaseAdapter{

	/**
	 * Selected position, matched against each row's position in getView. A value that matches no
	 * position leaves every row unselected.
	 */
	private int index = 0;
	public PersonalStorageAdapter(Context ct, List<Integer> danaServiceTypeList) {
		this.ct = ct;
		this.danaServiceTypeList = danaServiceTypeList;
	}

	private Context ct;
	
	private List<Integer> danaServiceTypeList;
	
	@Override
	public int getCount() {
		return danaServiceTypeList.size();
	}

	@Override
	public Object getItem(int position) {
		return danaServiceTypeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = View.inflate(ct, R.layout.velravik_cloud_personal_storage_item, null);
			holder = new ViewHolder();
			holder.mTv = (TextView) convertView.findViewById(R.id.velravik_cloud_tv_personal_storage);
			convertView.setTag(holder);
		}
		
		// Reading the tag after the if block works for both cases, because a freshly inflated row
		// has just stored its holder.
		holder = (ViewHolder) convertView.getTag();
		Integer danaServiceType = danaServiceTypeList.get(position);
		// For example, the value 5 is shown as "5G".
		holder.mTv.setText(danaServiceType + "G");
		if(index == position){
			holder.mTv.setSelected(true);
		}else{
			holder.mTv.setSelected(false);
		}
	
		return convertView;
	}
	
	public void setSelectedIndex(int index){
		this.index = index;
		// Forces getView to run again for the visible rows, so the selected state moves to the new
		// row.
		notifyDataSetChanged();
	}

	class ViewHolder{
		public TextView mTv;
	}

}
