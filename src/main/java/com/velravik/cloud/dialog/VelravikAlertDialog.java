/*
 * Shows a message with an optional title and two buttons whose texts the caller sets, and reports
 * presses to an OnHandListener. Texts may be set before or after the dialog is created. Each
 * setter stores its value in a field and, if the views already exist, updates them at once. init
 * then copies the stored fields into the views when onCreate runs. Neither button closes the
 * dialog itself.
 */
package com.velravik.cloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velravik.cloud.R;

public class VelravikAlertDialog extends Dialog {
	private Context context;
	private TextView mTvTitle, mTvMsg;
	private Button mBuildBtn, mCancelBtn;
	private OnHandListener listener;
	/**
	 * These hold texts set before onCreate, while the views are still null, so that init can apply
	 * them.
	 */
	private String title, msg, buildMsg, cancelMsg;

	public VelravikAlertDialog(Context context) {
		super(context);
		this.context = context;
	}

	public VelravikAlertDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}
	
	public VelravikAlertDialog(Context context, int theme) {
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
	public void setOnHandListener(OnHandListener listener){
		this.listener = listener;
	}
	
	/**
	 * 设置消息文本
	 * @param msg
	 */
	public void setMsg(String msg){
		this.msg = msg;
		// Before onCreate the view is null, and the stored field alone carries the text into init.
		if(mTvMsg!=null){
			mTvMsg.setText(msg);
		}
	}
	
	/**
	 * 设置取消文本
	 * @param msg
	 */
	public void setCancelMsg(String msg){
		this.cancelMsg = msg;
		if(mCancelBtn!=null){
			mCancelBtn.setText(this.cancelMsg);
		}
	}
	
	/**
	 * 设置确认文本
	 * @param msg
	 */
	public void setPositionMsg(String msg){
		this.buildMsg = msg;
		if(mBuildBtn!=null){
			mBuildBtn.setText(this.buildMsg);
		}
	}
	
	/**
	 * 设置标题文本
	 * @param title
	 */
	public void setTitle(String title){
		// This overloads Dialog.setTitle(CharSequence); a String argument picks this method. It
		// writes to the layout's own title view rather than to the window title.
		this.title = title;
		if(mTvTitle!=null){
			mTvTitle.setText(title);
			mTvTitle.setVisibility(View.VISIBLE);
		}
	}
	
	private void init() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.velravik_cloud_velravik_alert_dialog,
				null);
		
		mTvTitle = (TextView) view.findViewById(R.id.velravik_cloud_dialog_title);
		mTvMsg = (TextView) view.findViewById(R.id.velravik_cloud_dialog_tv_msg);
		mBuildBtn = (Button) view.findViewById(R.id.velravik_cloud_build_folder_confirm);
		mCancelBtn = (Button) view.findViewById(R.id.velravik_cloud_build_folder_cancel);
		mTvMsg.setText(msg);
		mCancelBtn.setText(cancelMsg);
		mBuildBtn.setText(buildMsg);
		
		// With an empty or missing title, the title view keeps the visibility the layout gives it.
		if(!TextUtils.isEmpty(title)){
			mTvTitle.setText(title);
			mTvTitle.setVisibility(View.VISIBLE);
		}
		
		setContentView(view);

		ClickListener clickListener = new ClickListener(this);
		mBuildBtn.setOnClickListener(clickListener);
		mCancelBtn.setOnClickListener(clickListener);
	}
	
	
	private class ClickListener implements View.OnClickListener {
		private VelravikAlertDialog dialog;
		
		public ClickListener(VelravikAlertDialog alertDialog){
			this.dialog = alertDialog;
		}
		
		@Override
		public void onClick(View v) {
			// Presses on either button go to the listener, whose methods take this dialog so the
			// caller can dismiss it.
			if(v == mBuildBtn){
				if(listener!=null){
					listener.onConfirm(dialog);
				}
			}else if(v == mCancelBtn){
				if(listener!=null){
					listener.onCancel(dialog);
				}
			}
		}
	}
	
	public interface OnHandListener{
		void onConfirm(VelravikAlertDialog dialog);
		void onCancel(VelravikAlertDialog dialog);
	}
}
