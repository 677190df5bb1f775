/*
 * Asks for a folder name and hands the trimmed name to an OnRebuildListener when the confirm
 * button is pressed. onCreate calls init, which inflates the layout, finds the text field and the
 * two buttons, and attaches one shared click handler to both. Confirm reaches the listener only
 * when a listener is set and the trimmed name is not empty; an empty name shows a toast instead.
 * Neither button closes the dialog itself.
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
import android.widget.EditText;

import com.velravik.cloud.R;
import com.velravik.cloud.utils.ToastUtil;

/**
 * 重建文件夹dialog
 * 
 */
public class ReBuildAlertDialog extends Dialog {
	private Context context;

	private EditText mFolderNameEt;
	private Button buildBtn;
	private Button cancelBtn;
	private OnRebuildListener listener;

	public ReBuildAlertDialog(Context context) {
		super(context);
		this.context = context;
	}

	public ReBuildAlertDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	public ReBuildAlertDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * 设置重建接口回调
	 * 
	 * @param listener
	 */
	public void setOnRebuildListener(OnRebuildListener listener) {
		this.listener = listener;
	}

	

	private void init() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.velravik_cloud_rebuild_dialog,
				null);
		setContentView(view);

		mFolderNameEt = (EditText) view
				.findViewById(R.id.velravik_cloud_build_folder_name_et);
		buildBtn = (Button) view
				.findViewById(R.id.velravik_cloud_build_folder_confirm);
		cancelBtn = (Button) view
				.findViewById(R.id.velravik_cloud_build_folder_cancel);

		ClickListener clickListener = new ClickListener(this);
		buildBtn.setOnClickListener(clickListener);
		cancelBtn.setOnClickListener(clickListener);
	}

	/**
	 * 重建文件夹回调接口
	 */
	public interface OnRebuildListener {
		void onConfirm(ReBuildAlertDialog dialog, String folderName);

		void onCancel(ReBuildAlertDialog dialog);
	}

	private class ClickListener implements View.OnClickListener {
		private ReBuildAlertDialog dialog;

		public ClickListener(ReBuildAlertDialog rebuildDialog) {
			this.dialog = rebuildDialog;
		}

		@Override
		public void onClick(View v) {
			if (v == buildBtn) {
				// Because of the short-circuit, the name is checked, and the toast shown, only
				// when a listener is set.
				if (listener != null && checkFolderName()) {
					// The text is read and trimmed again, so the value passed on matches the one
					// checkFolderName tested; "  docs " is passed as "docs".
					String folderName = mFolderNameEt.getText().toString()
							.trim();
					listener.onConfirm(dialog, folderName);
				}
			} else if (v == cancelBtn) {
				if (listener != null) {
					listener.onCancel(dialog);
				}
			}
		}

		/**
		 * 检查重建的文件夹的名称
		 * 
		 * @return
		 */
		private boolean checkFolderName() {
			String folderName = mFolderNameEt.getText().toString().trim();
			// Whitespace-only input trims to an empty string and is rejected just like an empty
			// field.
			if (TextUtils.isEmpty(folderName)) {
				ToastUtil.showToast(R.string.velravik_cloud_folder_name_is_empty);
				return false;
			}

			return true;
		}
	}
}
