/*
 * Shows a confirm/cancel dialog whose two buttons report back through an OnBindListener. The
 * constructors only store the context, and onCreate calls init, which inflates the layout,
 * attaches one shared click handler to both buttons and resizes the window. The click handler
 * reads the listener field at click time, so the listener can be set before or after the dialog is
 * shown. Neither button closes the dialog by itself.
 */
package com.velravik.cloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.velravik.cloud.R;

/**
 * 解绑消息弹窗
 * 
 */
public class BindAlertDialog extends Dialog {
	private Context context;
	private Button mBuildBtn, mCancelBtn;
	private OnBindListener listener;

	public BindAlertDialog(Context context) {
		super(context);
		this.context = context;
	}

	public BindAlertDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}
	
	public BindAlertDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	/**
	 * 设置接口回调
	 * @param listener
	 */
	public void setOnBindListener(OnBindListener listener){
		this.listener = listener;
	}
	
	private void init() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.velravik_cloud_bind_alert_dialog,
				null);
		setContentView(view);
		
		// The click handler tells the two buttons apart by comparing references against these
		// fields, so they must be assigned before any click arrives.
		mBuildBtn = (Button) view.findViewById(R.id.velravik_cloud_unbind);
		mCancelBtn = (Button) view.findViewById(R.id.velravik_cloud_cancel);

		ClickListener clickListener = new ClickListener(this);
		mBuildBtn.setOnClickListener(clickListener);
		mCancelBtn.setOnClickListener(clickListener);
		
		// 调节dialog的位置和大小
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = context.getResources().getDisplayMetrics();
		// The width is 90% of the screen width and the window's y offset is 40% of the screen
		// height; on a 1080x1920 display that gives 972 px wide and y = 768.
		lp.width = (int) (d.widthPixels * 0.9);
		lp.y = (int) (d.heightPixels * 0.4);
		dialogWindow.setAttributes(lp);
	}
	
	
	private class ClickListener implements View.OnClickListener {
		private BindAlertDialog dialog;
		
		public ClickListener(BindAlertDialog bindDialog){
			this.dialog = bindDialog;
		}
		
		@Override
		public void onClick(View v) {
			// Dismissing is left to the listener; with no listener set, a click does nothing.
			if(v == mBuildBtn){
				if(listener!=null){
					listener.onUnBind(dialog);
				}
			}else if(v == mCancelBtn){
				if(listener!=null){
					listener.onCancel(dialog);
				}
			}
		}
	}
	
	public interface OnBindListener{
		void onUnBind(BindAlertDialog dialog);
		void onCancel(BindAlertDialog dialog);
	}
}
