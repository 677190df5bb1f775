/*
 * Shows the same unbind/cancel layout as BindAlertDialog, but as a full-width PopupWindow 190 dp
 * tall, and passes button presses to an OnHanderListener. Everything is built in the constructor,
 * so the window is ready to show once it exists. It is set focusable and not outside-touchable,
 * and closing is left to the listener.
 */
package com.velravik.cloud.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.velravik.cloud.R;
import com.velravik.cloud.utils.DensityConverter;

public class VelravikAlertPopupWindow extends PopupWindow {
	private Button mBuildBtn, mCancelBtn;
	/**
	 * The field is read at click time, so the listener may be set after the window is shown.
	 */
	private OnHanderListener listener;
	
	public VelravikAlertPopupWindow(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.velravik_cloud_bind_alert_dialog,
				null);
		
		mBuildBtn = (Button) view.findViewById(R.id.velravik_cloud_unbind);
		mCancelBtn = (Button) view.findViewById(R.id.velravik_cloud_cancel);
		
		ClickListener clickListener = new ClickListener(this);
		mBuildBtn.setOnClickListener(clickListener);
		mCancelBtn.setOnClickListener(clickListener);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(DensityConverter.dp2px(context, 190.0F));
		setOutsideTouchable(false);
		setFocusable(true);
		setTouchable(true);
	}
	
	public void setOnHanderListener(OnHanderListener listener) {
		this.listener = listener;
	}
	
	
	private class ClickListener implements View.OnClickListener {
		private VelravikAlertPopupWindow popupWindow;
		
		public ClickListener(VelravikAlertPopupWindow popupWindow){
			this.popupWindow = popupWindow;
		}
		
		@Override
		public void onClick(View v) {
			if(v == mBuildBtn){
				if(listener!=null){
					listener.onUnBind(popupWindow);
				}
			}else if(v == mCancelBtn){
				if(listener!=null){
					listener.onCancel(popupWindow);
				}
			}
		}
	}
	
	public interface OnHanderListener{
		/**
		 * The callbacks receive the base PopupWindow type, so a listener that needs this class's
		 * own methods must cast.
		 */
		void onUnBind(PopupWindow popupWindow);
		void onCancel(PopupWindow popupWindow);
	}
}
