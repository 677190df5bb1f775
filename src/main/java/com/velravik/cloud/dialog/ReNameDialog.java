/*
 * Lets the user edit the name of one DBCloudFileEntity and reports the new name to an
 * OnReNameListener. The entity must be set with setDBCloudEntity before the dialog is shown,
 * because init reads its name and type during onCreate. For entities of file type 0, the part from
 * the last dot onward is split off into suffix and only the stem is editable. The suffix is
 * appended again on confirm. Empty or whitespace-only names are refused with a toast.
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
import com.velravik.cloud.database.DBCloudFileEntity;
import com.velravik.cloud.utils.ToastUtil;

/**
 * 重命名文件Dialog
 * 
 */
public class ReNameDialog extends Dialog {
	private Context context;

	private EditText mFolderNameEt;
	private Button buildBtn;
	private Button cancelBtn;
	private OnReNameListener listener;
	/**
	 * Must be set before onCreate, because init calls methods on it without a null check.
	 */
	private DBCloudFileEntity fileEntity; //重命名的文件实体对象
	/**
	 * Stays "" when no suffix is split off, so appending it on confirm leaves the typed name
	 * unchanged.
	 */
	private String suffix = ""; //后缀

	public ReNameDialog(Context context) {
		super(context);
		this.context = context;
	}

	public ReNameDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public ReNameDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * 设置重命名对话框接口回调
	 * 
	 * @param listener
	 */
	public void setOnReNameListener(OnReNameListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置重命名的文件实体对象
	 * @param fileEntity
	 */
	public void setDBCloudEntity(DBCloudFileEntity fileEntity){
		this.fileEntity = fileEntity;
	}
	
	private void init() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.velravik_cloud_rename_dialog,
				null);
		setContentView(view);

		mFolderNameEt = (EditText) view.findViewById(R.id.velravik_cloud_build_folder_name_et);
		String fileName = fileEntity.getFile_name();
		
		if(!TextUtils.isEmpty(fileName)){
			// 文件类型为0时, 后缀不参与编辑
			if(fileEntity.getFile_type() == 0){
				// For "report.final.pdf" the last dot is at index 12, so suffix becomes ".pdf" and
				// the field shows "report.final". A name without a dot keeps suffix "" and is
				// shown whole.
				int lastIndexOf = fileName.lastIndexOf(".");
				if(lastIndexOf !=-1){
					suffix = fileName.substring(lastIndexOf);
					fileName = fileName.substring(0,lastIndexOf);
				}
				mFolderNameEt.setText(fileName);
				// Places the cursor at the end of the shown text.
				mFolderNameEt.setSelection(fileName.length());
			}else{
				mFolderNameEt.setText(fileName);
				mFolderNameEt.setSelection(fileName.length());
			}
		}
		
		buildBtn = (Button) view.findViewById(R.id.velravik_cloud_build_folder_confirm);
		cancelBtn = (Button) view.findViewById(R.id.velravik_cloud_build_folder_cancel);

		ClickListener clickListener = new ClickListener(this);
		buildBtn.setOnClickListener(clickListener);
		cancelBtn.setOnClickListener(clickListener);
	}

	/**
	 * 重命名回调接口
	 */
	public interface OnReNameListener {
		void onConfirm(ReNameDialog dialog, String folderName);

		void onCancel(ReNameDialog dialog);
	}

	private class ClickListener implements View.OnClickListener {
		private ReNameDialog dialog;

		public ClickListener(ReNameDialog renameDialog) {
			this.dialog = renameDialog;
		}

		@Override
		public void onClick(View v) {
			if (v == buildBtn) {
				// Only the stem is checked, so a stem edited down to spaces is rejected even when
				// a suffix would remain.
				if (listener != null && checkFolderName()) {
					String folderName = mFolderNameEt.getText().toString()
							.trim();
					// Continuing the example, typing "summary" passes "summary.pdf" to the
					// listener. For other file types suffix is "", so the typed name is passed as
					// is.
					folderName += suffix;
					listener.onConfirm(dialog, folderName);
				}
			} else if (v == cancelBtn) {
				if (listener != null) {
					listener.onCancel(dialog);
				}
			}
		}

		/**
		 * 检查重命名的文件夹的名称
		 * @return
		 */
		private boolean checkFolderName() {
			String folderName = mFolderNameEt.getText().toString().trim();
			if (TextUtils.isEmpty(folderName)) {
				ToastUtil.showToast(R.string.velravik_cloud_folder_name_is_empty);
				return false;
			}

			return true;
		}
	}
}
