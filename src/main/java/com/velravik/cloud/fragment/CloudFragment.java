/*
 * Shows one directory of the user's personal cloud storage as a list and lets the user browse,
 * open, download, rename, move, delete and create folders. Each directory change goes through
 * handlerFileList, which loads the cached entries from DBService on a background task and, unless
 * it is going back, asks VelravikCloud for the server listing. The fragment itself handles that
 * listing reply: it stores the result in the database and redraws only when the reply's request id
 * matches the latest one sent. mCurDirId and mCurFileEntity hold the directory being shown, and
 * uploads, folder creation, moves and back navigation read them. Rename, delete, new folder and
 * plan info use their own handlers, show a progress dialog while running, and reload the list from
 * the database on success.
 */
package com.velravik.cloud.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velravik.cloud.R;
import com.velravik.cloud.activity.DevBindSerDetailActivity;
import com.velravik.cloud.activity.FileUploadActivity;
import com.velravik.cloud.activity.FileUploadDirChooseActivity;
import com.velravik.cloud.activity.ImageDetailActivity;
import com.velravik.cloud.activity.MainActivity;
import com.velravik.cloud.activity.OrderDetailWebViewActivity;
import com.velravik.cloud.activity.SearchFileActivity;
import com.velravik.cloud.adapter.CloudFileAdapter;
import com.velravik.cloud.database.DBCloudFileEntity;
import com.velravik.cloud.database.DBCloudTransportEntity;
import com.velravik.cloud.database.util.DBService;
import com.velravik.cloud.dialog.VelravikAlertDialog;
import com.velravik.cloud.dialog.ReBuildAlertDialog;
import com.velravik.cloud.dialog.ReNameDialog;
import com.velravik.cloud.domain.CloudBindInfo;
import com.velravik.cloud.domain.DownEntity;
import com.velravik.cloud.fragment.base.BaseFragment;
import com.velravik.cloud.service.DownService;
import com.velravik.cloud.ui.widget.VelravikCloudTitleBar;
import com.velravik.cloud.ui.widget.MorePopupWindow;
import com.velravik.cloud.ui.widget.RefreshListView;
import com.velravik.cloud.utils.FileUtils;
import com.velravik.cloud.utils.HandlerUtils;
import com.velravik.cloud.utils.IntentUtils;
import com.velravik.cloud.utils.LogUtil;
import com.velravik.cloud.utils.OSSUtil;
import com.velravik.cloud.utils.ParseErrorCodeUtil;
import com.velravik.cloud.utils.StringUtils;
import com.velravik.cloud.utils.ToastUtil;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.constant.FileObjectReqType;
import com.velravik.video.sdk.cloud.storage.constant.FileObjectSortMethod;
import com.velravik.video.sdk.cloud.storage.constant.FileObjectType;
import com.velravik.video.sdk.cloud.storage.constant.ModifyState;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.entity.FileObject;
import com.velravik.video.sdk.cloud.storage.entity.FileObjectInfo;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;
import com.velravik.video.sdk.cloud.storage.result.GetObjectsListResult;
import com.velravik.video.sdk.cloud.storage.result.GetUploadObjectInfoResult;
import com.velravik.video.sdk.cloud.storage.result.GetUserCloudInfoResult;
import com.velravik.video.sdk.cloud.storage.result.ObjectAddResult;
import com.velravik.video.sdk.cloud.storage.result.ObjectModifyResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 *  main fragment
 */
public class CloudFragment extends BaseFragment implements VelravikCloudTitleBar.OnTitleViewClickListener,View.OnClickListener,CloudFileAdapter.OnChildSelectedListener,
		AdapterView.OnItemClickListener,PlatformResultHandler,CompoundButton.OnCheckedChangeListener, RefreshListView.OnRefreshListener,RefreshListView.OnClickSearchListener
{
	/**
	 * Same value as Activity.RESULT_OK; compared against the search screen's result code in
	 * onActivityResult.
	 */
	private static final int RESULT_OK = -1;
	/**
	 * Request code for the search screen; onActivityResult acts only on results that carry this
	 * code.
	 */
	private static final int SEARCH_REQUEST_CODE = 101;
	private VelravikCloudTitleBar mTitleBar;
	private Button mEmptyBtn;
	private View mEmptyPart;
	private View mMainPart;
	private RefreshListView mFileObjLv;
	/**
	 * Entries of the shown directory. handlerFileList and a matching listing reply replace the
	 * whole list, and onItemClick indexes into it.
	 */
	private List<DBCloudFileEntity> mFileObjects = new ArrayList<DBCloudFileEntity>();
	/**
	 * Entity of the directory being shown. Null means the top-level view, which shows the generic
	 * storage title and makes doBack return true. A directory of file type 2 also hides the
	 * empty-state upload button and the more-actions icon.
	 */
	private DBCloudFileEntity mCurFileEntity = null;
	private MorePopupWindow mPopupWin;
	private CloudFileAdapter mAdapter;
	private View mLoadingPart;
	private Button mBtnDel;
	private Button mBtnMove;
	private View mEditView;
	private CheckBox mCbSelecet;
	private TextView mTvSelect;
	private View mExpirePart;
	private Button mBtnSell;
	private TextView mTvSell;

	private VelravikCloud mVelravikCloud;
	/**
	 * Id of the directory currently shown. It starts at "0" and is set at the start of every
	 * handlerFileList call, so uploads, new folders, moves and refreshes all target it.
	 */
	private String mCurDirId = "0";
	/**
	 * The adapter's select-all callback clears this just before it ticks the checkbox, so
	 * onCheckedChanged only updates the label instead of pushing the state back into the adapter;
	 * onCheckedChanged then sets it true again.
	 */
	private boolean isCanSelect = true;//防止多次触发重复回调
	/**
	 * Never set in the shown code, so initData passes false as isBack and the first load also
	 * requests the server listing.
	 */
	private boolean isFist = false;//是否第一次进入
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.velravik_cloud_fragment_cloud, null);
		initView(view);
		initListener();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if(mAdapter!=null && mAdapter.isEditType()){
			mAdapter.setEditType(false);
			showEditFileView(false);
		}
		VelravikCloud.getVelravikCloud().getUserCloudInfo(1000,
				ServiceType.PERSONAL_CLOUD_STORAGE, null, null, new PlatformResultHandler() {

					@Override
					public void onSuccess(PlatformResult result) {
						if(result.getErrorCode() ==0){
							GetUserCloudInfoResult infoReuslt = (GetUserCloudInfoResult)result;
							List<UserCloudInfo> cloudInfoList = infoReuslt.getUserCloudInfoList();
							if(cloudInfoList.size()>0){
								UserCloudInfo cloudInfo = cloudInfoList.get(0);
								// Positive once the expire time is in the past. With now at 5000
								// and an expire time of 4000 this is 1000, so the expired banner
								// shows. An expire time of 0 is checked first and shows the
								// not-opened message instead.
								long expireTime = System.currentTimeMillis() - cloudInfo.getExpireTime();
								if(cloudInfo.getExpireTime()==0){
									showExpireView(getString(R.string.velravik_cloud_cloud_undredge),true);
								}else if(expireTime>0){
									showExpireView(getString(R.string.velravik_cloud_cloud_expire),true);
								}else{
									showExpireView("",false);
								}
							}
						}else if(result.getErrorCode() == 7733){
							showExpireView(getString(R.string.velravik_cloud_cloud_undredge),true);
						}
					}

					// Shows or hides the expiry banner. The more-actions icon and the activity's
					// floating control get the opposite state, so these actions are hidden while
					// the banner is up.
					void showExpireView(String msg,boolean isShow){
						mTvSell.setText(msg);
						mExpirePart.setVisibility(isShow?View.VISIBLE:View.GONE);
						mTitleBar.setVisibility(VelravikCloudTitleBar.TitleBarView.RIGHT_IMAGE_VIEW,isShow?View.GONE:View.VISIBLE);
						if(ct!=null) {
							((MainActivity)ct).setFloatVisibility(isShow ? View.GONE : View.VISIBLE);
						}
					}

					@Override
					public void onOtherFailure(PlatformResult result,
										   HttpException ex) {
					}

					@Override
					public void onCommandExecFailure(PlatformResult result,
												 int errorCode) {
					}
				});
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		initData();
	}
	
	/**
	 * 修改当前目录id
	 * @param dirId
	 */
	public void setCurrentDirId(String dirId){
		// The id is stored even when the fragment is not yet added. In that case initData loads it
		// later from onActivityCreated; otherwise the cached list is shown and the server listing
		// is requested at once.
		mCurDirId = dirId;
		if(isAdded()){
			handlerFileList(dirId,false);
		}
	}
	
	private void initView(View view)
	{
		//title bar
		mTitleBar = (VelravikCloudTitleBar) view.findViewById(R.id.velravik_cloud_titlebar);
		mEmptyPart = view.findViewById(R.id.velravik_cloud_cloud_file_empty_part);
		mEmptyBtn = (Button) view.findViewById(R.id.velravik_cloud_btn_go_upload);
		mMainPart = view.findViewById(R.id.velravik_cloud_cloud_file_main_part);
		mFileObjLv = (RefreshListView) view.findViewById(R.id.velravik_cloud_refresh_lv);
		// Only pull-to-refresh is used; the whole directory arrives in one page of size
		// Integer.MAX_VALUE, so no load-more footer is needed.
		mFileObjLv.setIncludeLoadMore(false);
		mLoadingPart = view.findViewById(R.id.velravik_cloud_cloud_file_loading);
        mExpirePart = view.findViewById(R.id.velravik_cloud_cloud_expire_part);
        mBtnSell = (Button) view.findViewById(R.id.velravik_cloud_btn_go);
		mTvSell = (TextView) view.findViewById(R.id.velravik_cloud_tv_expire_msg);

		//edit 
		mEditView = view.findViewById(R.id.velravik_cloud_cloud_edit_view);
		mTvSelect = (TextView) view.findViewById(R.id.velravik_cloud_file_select_all_tv);
		mCbSelecet = (CheckBox) view.findViewById(R.id.velravik_cloud_file_select_all_cb);
		// The select-all label starts with a count of 0 formatted into its string resource, before
		// any adapter exists.
		mTvSelect.setText(String.format(getResources().getText(R.string.velravik_cloud_select_all)+"", 0));
		mBtnDel = (Button) view.findViewById(R.id.velravik_cloud_file_select_del_btn);
		mBtnMove = (Button) view.findViewById(R.id.velravik_cloud_file_select_move_btn);
		
	}
	/**
	 * The fragment is the one listener for the title bar, buttons, list and checkbox; onClick and
	 * onTitleBarClick tell the sources apart by comparing views.
	 */
	private void initListener(){
		mTitleBar.setOnTitleViewClickListener(this);
		mEmptyBtn.setOnClickListener(this);
		mFileObjLv.setOnRefreshListener(this);
		mFileObjLv.setOnClickSearchListener(this);
		mFileObjLv.setOnItemClickListener(this);
		mCbSelecet.setOnCheckedChangeListener(this);
		mBtnDel.setOnClickListener(this);
		mBtnMove.setOnClickListener(this);
		mBtnSell.setOnClickListener(this);
	}
	/**
	 * Ends the loading state and chooses between the empty placeholder and the list. Inside a
	 * directory whose entity has file type 2, the empty placeholder hides its upload button.
	 */
	private void sortView(boolean isEmpty){
		mLoadingPart.setVisibility(View.GONE);
		if(isEmpty){
			if(mCurFileEntity!=null && mCurFileEntity.getFile_type()==2){
				mEmptyBtn.setVisibility(View.GONE);
			}else{
				mEmptyBtn.setVisibility(View.VISIBLE);
			}
			mEmptyPart.setVisibility(View.VISIBLE);
			mMainPart.setVisibility(View.GONE);
		}else{
			mEmptyPart.setVisibility(View.GONE);
			mMainPart.setVisibility(View.VISIBLE);			
		}
	}
	/**
	 * Runs from onActivityCreated, after onCreateView has built the views that handlerFileList
	 * touches. It loads mCurDirId, which setCurrentDirId may already have set.
	 */
	private void initData()
	{
		((MainActivity)ct).showFloat(true,false);
		mVelravikCloud = VelravikCloud.getVelravikCloud();	
		handlerFileList(mCurDirId,isFist);
	}
	
    /**
     * When isBack is true, only what the database holds is shown and the server is not asked;
     * going up, rename and folder creation use this. When false, a listing request is also sent
     * and its reply refreshes the list. mCurDirId changes at once, but mFileObjects and
     * mCurFileEntity change only when the background load finishes.
     */
    public void handlerFileList(final String dirId,final boolean isBack) {
    	mCurDirId = dirId;
    	// Ends any pull-to-refresh in progress before the new directory starts loading.
    	mFileObjLv.completeRefresh();
		new AsyncTask<Void, Void, Boolean>() {
			private List<DBCloudFileEntity> mLoadedObjects;
			private DBCloudFileEntity mLoadedEntity;

			@Override
			protected void onPreExecute() {
				mLoadingPart.setVisibility(View.VISIBLE);
				mMainPart.setVisibility(View.GONE);
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				// Both database reads run off the main thread. Their results are kept in task
				// fields and applied in onPostExecute on the main thread.
				mLoadedObjects = getFileListFormDB(dirId) ;
				mLoadedEntity = getFileEntity(dirId);
				// True when the cache has no entries for dirId. onPostExecute then leaves the
				// loading view up, unless isBack is true.
				return mLoadedObjects==null ||mLoadedObjects.size()==0 ?true:false;
			}

			@Override
			protected void onPostExecute(Boolean isEmpty) {
				// These fields are replaced even when the fragment is no longer added, so a later
				// reattach sees the last loaded directory.
				mFileObjects = mLoadedObjects;
				mCurFileEntity = mLoadedEntity;
				if(!isBack) {
					// Sent before the isAdded check. It takes the next mReqObjectId, so only this
					// latest request can redraw the list.
					requestGetObjectsList(dirId);
				}
				// The task can finish after the fragment is detached; views and getString are only
				// touched while it is still added. With an empty local list and a listing request
				// sent, the loading view stays up until the matching listing succeeds or fails.
				if(isAdded()){
					if(!isEmpty || isBack){
						sortView(isEmpty);
						initLvData();
					}
					showTitleText();
					controlMoreActionView();
				}
			}
		}.execute();
	}

	/**
	 * The more-actions icon is made INVISIBLE, keeping its space, only inside a directory of file
	 * type 2; at the top level and in other directories it is visible. showExpireView also sets
	 * this icon, so whichever runs last decides.
	 */
	private void controlMoreActionView(){
		if(mCurFileEntity ==null || mCurFileEntity.getFile_type() !=2){
			mTitleBar.setVisibility(VelravikCloudTitleBar.TitleBarView.RIGHT_IMAGE_VIEW, View.VISIBLE);
		}else{
			mTitleBar.setVisibility(VelravikCloudTitleBar.TitleBarView.RIGHT_IMAGE_VIEW, View.INVISIBLE);
		}
	}

	private DBCloudFileEntity getFileEntity(String dirId) {
		// Scoped by the signed-in user name, like the list lookup below, so cached entries of
		// other accounts are not mixed in.
		return DBService.getFileByID(dirId, mVelravikCloud.getUserName());
	}
	
	private List<DBCloudFileEntity> getFileListFormDB(String dirId) {
		return DBService.getFileList(dirId, VelravikCloud.getVelravikCloud().getUserName());
	}

	/**
	 * Builds a new adapter over mFileObjects each time instead of updating the old one, so any
	 * selection held by the previous adapter is dropped. Does nothing when the list is null.
	 */
	private void initLvData() {
		if (null != mFileObjects) {
			mAdapter = new CloudFileAdapter(ct,mFileObjects,mFileObjLv);
			mAdapter.setOnChildSelectedListener(this);
			mAdapter.setOnSelectAllChanagedListener(new CloudFileAdapter.OnSelectAllChanagedListener(){

				@Override
				public void onSelectAll(boolean isSelectAll) {
					// Only changes the checkbox when its state differs, because setChecked with
					// the same state fires no change callback and isCanSelect would then stay
					// false until the next user tick.
					if (mCbSelecet.isChecked() != isSelectAll) {
						isCanSelect = false;
						mCbSelecet.setChecked(isSelectAll);
					}
				}

				@Override
				public void onSelect(int count) {
					String text = String.format(getResources().getText(R.string.velravik_cloud_select_all)+"", count);
					mTvSelect.setText(text);
				}
			});
			mFileObjLv.setAdapter(mAdapter);
		}
	}

	private void showTitleText() {
		// Uses the current directory's name, or the generic storage title at the top level.
		if (null != mCurFileEntity) {
			mTitleBar.setTitle(mCurFileEntity.getFile_name());
		} else {
			mTitleBar.setTitle(getString(R.string.velravik_cloud_cloud_storage));
		}
	}

	private void showTitleBarBackBtn(boolean isShow) {
		mTitleBar.setVisibility(VelravikCloudTitleBar.TitleBarView.LEFT_IMAGE_VIEW, isShow ? View.VISIBLE : View.GONE);
	}

	private void showReBuildDialog() {
		// On confirm, the folder is created in whatever directory is shown at that moment, through
		// requestGetUploadObjectInfo.
		final ReBuildAlertDialog buildDialog = new ReBuildAlertDialog(ct, R.style.velravik_cloud_dialog);
		buildDialog.setOnRebuildListener(new ReBuildAlertDialog.OnRebuildListener() {
			
			@Override
			public void onConfirm(ReBuildAlertDialog dialog,String folderName) {
				dialog.dismiss();
				requestGetUploadObjectInfo(mCurDirId, folderName);
			}
			
			@Override
			public void onCancel(ReBuildAlertDialog dialog) {
				dialog.dismiss();
			}
		});
		buildDialog.show();
	}

	private void showPopWindow() {
		// The popup is created once and reused. The window is dimmed to 40 percent while it shows,
		// and the dismiss listener restores full opacity however the popup closes.
		if (null == mPopupWin) {
			mPopupWin = new MorePopupWindow(ct);
			mPopupWin.setOnCmdClickListener(new MorePopupWindow.OnCmdClickListener() {

				@Override
				public void onUpLoad() {
					mPopupWin.dismiss();
					Intent intent = new Intent(getActivity(), FileUploadActivity.class);
					// The upload screen reads its target directory from the "dir_id" extra.
					intent.putExtra("dir_id", mCurDirId);
					startActivity(intent);
				}

				@Override
				public void onReBuild() {
					mPopupWin.dismiss();
					showReBuildDialog();
				}

				@Override
				public void onEdit() {
					mPopupWin.dismiss();
					showEditFileView(true);
				}
				@Override
				public void onUpGrade() {
					mPopupWin.dismiss();
					// Fetches the plan info first; the reply then opens the upgrade page.
					requestUserCloudInfo(ServiceType.PERSONAL_CLOUD_STORAGE);
				}
			});
			mPopupWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					setWindAlpha(1.0f);
				}
			});

		}
		setWindAlpha(0.4f);
		mPopupWin.showPopupWindow(mTitleBar);
	}

	public void setWindAlpha(float alpha) {
		// Changes the alpha of the whole host window, not only this fragment's views.
		WindowManager.LayoutParams params = ct.getWindow().getAttributes();
		params.alpha = alpha;
		ct.getWindow().setAttributes(params);
	}
	/**
	 * Acts on the entries selected in edit mode. When isDel is true it asks to delete them by real
	 * id; when false it opens the folder chooser to move them. With nothing selected it only shows
	 * a hint toast.
	 */
	private void doEditFile(boolean isDel){
		if(mAdapter!=null){
			ArrayList<DBCloudFileEntity> delFileEntity =(ArrayList<DBCloudFileEntity>) mAdapter.getDelFileEntity();
			if(delFileEntity!=null && delFileEntity.size()>0){
				List<String> objIds = HandlerUtils.getFileEntityFileIds(delFileEntity);
				if(isDel){
					doDelFile(objIds);
				}else{
					doMoveFile(delFileEntity);
				}
			}else{
				ToastUtil.showToast(R.string.velravik_cloud_select_edit_file);
			}
		}		
	}
	/**
	 * Switches the title bar between the more-actions icon and a cancel text, and shows or hides
	 * the bottom delete/move bar. Unticking select-all on both paths also clears the adapter's
	 * selection through onCheckedChanged if the box was ticked.
	 */
	private void showEditFileView(boolean isEdit){
		if(isEdit){
			mTitleBar.setVisibility(VelravikCloudTitleBar.TitleBarView.RIGHT_IMAGE_VIEW, View.GONE);	
            mTitleBar.setRightText(R.string.velravik_cloud_cancel);
			mEditView.setVisibility(View.VISIBLE);
			if(mAdapter!=null)mAdapter.setEditType(true);
			mCbSelecet.setChecked(false);
		}else{
			mTitleBar.setVisibility(VelravikCloudTitleBar.TitleBarView.RIGHT_IMAGE_VIEW, View.VISIBLE);
            mTitleBar.setVisibility(VelravikCloudTitleBar.TitleBarView.RIGHT_TEXT_VIEW, View.GONE);
			mEditView.setVisibility(View.GONE);
			if(mAdapter!=null) mAdapter.setEditType(false);
			mCbSelecet.setChecked(false);
		}
	}
	
	/*======================type listener=====================*/

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A user tick selects or clears every entry. The label is then recounted from the
		// adapter's selection, which is 0 when there is no adapter.
		if(mAdapter!=null && isCanSelect){
			mAdapter.setIsSelectAll(isChecked);
		}
		mTvSelect.setText(String.format(getResources().getText(R.string.velravik_cloud_select_all)+"", mAdapter==null ? 0 : mAdapter.getDelFileEntity().size()));
		isCanSelect = true;
	}

	@Override
	public void onTitleBarClick(VelravikCloudTitleBar.TitleBarView view) 
	{
		// The right icon opens the more-actions popup, the left icon hands back to the activity,
		// and the right text (shown only in edit mode) leaves edit mode.
		if(VelravikCloudTitleBar.TitleBarView.RIGHT_IMAGE_VIEW.equals(view)){
			showPopWindow();
		}else if(VelravikCloudTitleBar.TitleBarView.LEFT_IMAGE_VIEW.equals(view)) {
            ((MainActivity)ct).onBackPressed();
		}else if(VelravikCloudTitleBar.TitleBarView.RIGHT_TEXT_VIEW.equals(view)){
            showEditFileView(false);
        }
	}
	/**
	 * 返回处理
	 * @return
	 */
	public boolean doBack(){
		// Returns true only at the top level outside edit mode, meaning this fragment has nothing
		// left to undo. Otherwise it leaves edit mode, or shows the parent directory from the
		// database via getDir_id with no server request, and returns false.
		if(mAdapter!=null && mAdapter.isEditType()){
			mAdapter.setEditType(false);
			showEditFileView(false);
			mFileObjLv.hideHeader();
		}else if(mCurFileEntity!=null){
			handlerFileList(mCurFileEntity.getDir_id(),true);
			mFileObjLv.hideHeader();
		}else{
            mFileObjLv.hideHeader();
            return true;
        }
        return false;
	}
	
	@Override
	public void onClick(View v) {
		if(v==mBtnDel){
			doEditFile(true);
		}else if(v ==mEmptyBtn){
			Intent intent = new Intent(getActivity(), FileUploadActivity.class);
			intent.putExtra("dir_id", mCurDirId);
			startActivity(intent);
		}else if(v==mBtnMove){
			doEditFile(false);
		}else if(v==mBtnSell){
            OrderDetailWebViewActivity.startActivityForAddService(ct,ServiceType.PERSONAL_CLOUD_STORAGE,null);
        }
	}


	@Override
	public void onChildSelected(DBCloudFileEntity fileEntity, CloudFileAdapter.HandlerType type) {
		if(CloudFileAdapter.HandlerType.DOWNLOAD == type){
			if(fileEntity.getFile_type() != 0){
				ToastUtil.showToast(R.string.velravik_cloud_folder_not_support_download);
				return;
			}
			//数据库有下载条目
			if(DBService.getTranportEntityByLocalID(fileEntity.getLocal_id())!=null){
				DBCloudTransportEntity dbCloudTransportEntity = DBService.getTranportEntityByLocalID(fileEntity.getLocal_id());
				int trans_type = dbCloudTransportEntity.getTransport_type();
				switch (trans_type) {
				case 0:
					dbCloudTransportEntity.getTransport_state();
					if(handleConfict(dbCloudTransportEntity)){
						return;
					}
					break;
				case 1:
					int stat = dbCloudTransportEntity.getTransport_state();
					if(stat == 0 || stat == 1 || stat==2){
						ToastUtil.showToast(R.string.velravik_cloud_download_task_already_running);
						return;
					}else if(stat==3){
						if(handleConfict(dbCloudTransportEntity)){
							return;
						}
					}
						
					break;
				}
			}
			sendDownServcie(fileEntity);
			
		}else if(CloudFileAdapter.HandlerType.MOVE == type){
			//当前选中条目的dir_id
			String id = fileEntity.getDir_id();
			String userNameString = fileEntity.getUser_name();			
			Intent intent = new Intent(getActivity(), FileUploadDirChooseActivity.class); 
			Gson gson = new Gson();
			List<String> idList = new ArrayList<String>();
			// The one id is sent as a JSON string list under "json", with the entry's parent
			// directory as "real_id". These are the same extras doMoveFile sends for a multi-entry
			// move.
			idList.add(fileEntity.getReal_id());			
			Type listType = new TypeToken<List<String>>() {
			}.getType();
			String jsonString = gson.toJson(idList, listType);
			intent.putExtra("intent_key", 110);
			intent.putExtra("json", jsonString);
			intent.putExtra("user_name", userNameString);
			intent.putExtra("real_id", id);
			startActivity(intent);

		}else if(CloudFileAdapter.HandlerType.DELETE == type){
			// A one-item list, so a single delete uses the same confirm dialog and request as an
			// edit-mode delete.
			doDelFile(Arrays.asList(fileEntity.getReal_id()));
		}else if(CloudFileAdapter.HandlerType.SHARE == type){
			ToastUtil.showToast(R.string.velravik_cloud_unsupported);
		}else if(CloudFileAdapter.HandlerType.RENAME == type){
			doReName(fileEntity);
		}
	}


	/**
	 * Packs the entry into a one-element DownEntity list, serialises it with Gson, and starts
	 * DownService with the download-list action. Progress fields start at zero, and the local path
	 * is built from the user name and the file name.
	 */
	private void sendDownServcie(DBCloudFileEntity fileEntity) {
    	Intent intent = new Intent(getActivity(), DownService.class);
    	Gson gson = new Gson();
    	List<DownEntity> downList = new ArrayList<DownEntity>();
		DownEntity entity = new DownEntity();
		entity.setCloud_file_name(fileEntity.getCloud_file_name());
		entity.setFile_name(fileEntity.getFile_name());
		entity.setFile_size(fileEntity.getFile_size());
		entity.setFile_type(DownEntity.getFileType(fileEntity.getFile_name()));
		// Only file type 0 counts as a plain file; every other type is flagged as a folder.
		if(fileEntity.getFile_type() == 0){
			entity.setFolder(false);
		}else {
			entity.setFolder(true);
		}
		entity.setLocal_id((int)fileEntity.getLocal_id());
		entity.setLocal_path(FileUtils.getDownloadFilePath(VelravikCloud.getVelravikCloud().getUserName(), entity.getFile_name()));
		entity.setReal_id(fileEntity.getReal_id());
		entity.setSelected(false);
		entity.setThumbUrl(OSSUtil.getPhotoUrl(fileEntity.getCloud_file_name(), true));
		entity.setTransfer_size(0);
		entity.setSpeed(0);
		downList.add(entity);
		Type jsonType = new TypeToken<List<DownEntity>>(){}.getType();
		String json = gson.toJson(downList, jsonType);
		intent.putExtra("JSON_LIST_OF_DONWENTITY_KEY", json);
		intent.setAction("TRANSPORTATION_DOWNLOAD_LIST_ACTION");
		getActivity().startService(intent);
	}
	/**
	 * 判断传输条目对应的本地文件是否存在
	 * 不存在则删除本条传输记录并返回false
	 * 存在则弹出处理对话框并返回true
	 * @param dbCloudTransportEntity
	 * @return
	 */
	private boolean handleConfict(DBCloudTransportEntity dbCloudTransportEntity)
	{
		String local_path = dbCloudTransportEntity.getLocal_path();
		LogUtil.i(local_path);
		File file = new File(local_path);
		if (!file.exists())
		{
			DBService.deleteTransport(dbCloudTransportEntity.getLocal_id());
			return false;
		}
		// The dialog shows itself in its constructor. The user's later choice is handled in
		// MyDialog.onClick, apart from this method's return value.
		MyDialog mDialog =new MyDialog(ct,dbCloudTransportEntity);
		Log.i("handleConfict ", mDialog.getReturnFlag()+"");
		return true;

	}
	
	/**
	 * Sends a modify request only when the name has actually changed; the entity is converted to
	 * FileObjects that keep its parent directory.
	 */
	private void doReName(final DBCloudFileEntity fileEntity) {
		final ReNameDialog dialog = new ReNameDialog(ct, R.style.velravik_cloud_dialog);
		dialog.setDBCloudEntity(fileEntity);
		dialog.setOnReNameListener(new ReNameDialog.OnReNameListener() {
			@Override
			public void onConfirm(ReNameDialog dialog,String folderName) {
				dialog.dismiss();
				if(!fileEntity.getFile_name().equals(folderName)){
					List<FileObject> fileObjects = HandlerUtils.parseFileEntity2FileObjects(fileEntity, folderName, fileEntity.getDir_id());
					requestObjectModify(fileObjects);
				}
			}

			@Override
			public void onCancel(ReNameDialog dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();		
	}
	/**
	 * The service type's number is used as the request id, and onSuccess uses it to pick the
	 * screen: PUSH opens the device binding detail, personal storage opens the upgrade order page.
	 * Nothing is sent when checkNetState returns false. The callbacks dismiss the progress dialog
	 * only for getUserCloudInfo results.
	 */
	private void requestUserCloudInfo(ServiceType serviceType){
		if(checkNetState()){
			showProgDialog(getString(R.string.velravik_cloud_waiting));
			mVelravikCloud.getUserCloudInfo(serviceType.getNum(), serviceType, null, null, new PlatformResultHandler(){

				@Override
				public void onSuccess(PlatformResult result) {
					PlatformCmd cmd = result.getRequestCommand();
					if(PlatformCmd.getUserCloudInfo == cmd){
						dismissProgDialog();
						GetUserCloudInfoResult infoResult = (GetUserCloudInfoResult)result;
						List<UserCloudInfo> infoList = infoResult.getUserCloudInfoList();
						if(infoList!=null && infoList.size()>0){
							UserCloudInfo userCloudInfo = infoList.get(0);
							//按服务类型跳转到对应界面
							if(ServiceType.PUSH.getNum()==result.getRequestId()){
								CloudBindInfo info = new CloudBindInfo(null, userCloudInfo);
								DevBindSerDetailActivity.startActivity(ct, info);
							}else if(ServiceType.PERSONAL_CLOUD_STORAGE.getNum() ==result.getRequestId()){
								CloudBindInfo bindInfo = new CloudBindInfo(null,userCloudInfo);
								OrderDetailWebViewActivity.startActivityForUpdateService(ct,bindInfo,null);
							}
						}
					}
				}

				@Override
				public void onOtherFailure(PlatformResult result, HttpException ex) {
					PlatformCmd cmd = result.getRequestCommand();
					if(PlatformCmd.getUserCloudInfo == cmd){
						dismissProgDialog();
						ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(ct).get(ParseErrorCodeUtil.NETWORK_ERROR));
					}
				}

				@Override
				public void onCommandExecFailure(PlatformResult result, int errorCode) {
					PlatformCmd cmd = result.getRequestCommand();
					if(PlatformCmd.getUserCloudInfo == cmd){
						dismissProgDialog();
						ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(ct).get(errorCode, "unknown error"));
					}
				}
				
			});
		}
	}
	/**
	 * Renames on the server and checks only the first object's state in the returned map. On
	 * success the same objects are written to the database. Either way the list is reloaded from
	 * the database with isBack true, so no second server call is made.
	 */
	protected void requestObjectModify(final List<FileObject> fileObjList) {
		if(checkNetState()){
			showProgDialog(getString(R.string.velravik_cloud_waiting));
			mVelravikCloud.objectModify(2, fileObjList, 1, Integer.MAX_VALUE, new PlatformResultHandler() {
				@Override
				public void onSuccess(PlatformResult result) {
					dismissProgDialog();
					Map<String, ModifyState> resultMap = ((ObjectModifyResult)result).getModifyStateMap();
					if(resultMap.get(fileObjList.get(0).getId()) == ModifyState.MODIFY_SUCCESS){
						changeDB(fileObjList);
					}else {
						ToastUtil.showToast(fileObjList.get(0).getFileName() + " " +getString(R.string.velravik_cloud_rename_failed));
					}
					handlerFileList(mCurDirId, true);
				}

				private void changeDB(List<FileObject> fileObjList) {
					DBService.updateObjectModify(fileObjList);					
				}
				@Override
				public void onOtherFailure(PlatformResult result,
						HttpException ex) {
					dismissProgDialog();
					ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(getActivity()).get(ParseErrorCodeUtil.NETWORK_ERROR));
				}

				@Override
				public void onCommandExecFailure(PlatformResult result,
						int errorCode) {
					dismissProgDialog();
					ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(getActivity()).get(errorCode, "unknown error"));
				}
			});
		}				
	}
	/**
	 * 删除文件
	 * @param objIds
	 */
	private void doDelFile(final List<String> objIds) {
		// Nothing is deleted until the confirm button is pressed; requestDelFile then runs with
		// the same ids.
		VelravikAlertDialog dialog = new VelravikAlertDialog(ct, R.style.velravik_cloud_dialog);
		dialog.setMsg(getString(R.string.velravik_cloud_delete_this_files));
		dialog.setPositionMsg(getString(R.string.velravik_cloud_confirm));
		dialog.setCancelMsg(getString(R.string.velravik_cloud_cancel));
		dialog.setOnHandListener(new VelravikAlertDialog.OnHandListener() {
			@Override
			public void onConfirm(VelravikAlertDialog dialog) {
				dialog.dismiss();
				requestDelFile(objIds);
			}

			@Override
			public void onCancel(VelravikAlertDialog dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/**
	 * 移动文件
	 * @param moveFileEntity
	 */
	private void doMoveFile(ArrayList<DBCloudFileEntity> moveFileEntity) {
		// Hands the selected real ids to the folder chooser as JSON, with the current directory as
		// "real_id" and the signed-in user name.
		Intent intent = new Intent(getActivity(), FileUploadDirChooseActivity.class); 
		Gson gson = new Gson();			
		Type type = new TypeToken<List<Long>>(){}.getType();
		List<String> moveIds = new ArrayList<String>();
		for(DBCloudFileEntity dbCloudFileEntity : moveFileEntity){
			moveIds.add(dbCloudFileEntity.getReal_id());
		}
		String json = gson.toJson(moveIds, type);
		intent.putExtra("intent_key", 110);
		intent.putExtra("json", json);
		intent.putExtra("user_name", VelravikCloud.getVelravikCloud().getUserName());
		intent.putExtra("real_id", mCurDirId);
		getActivity().startActivity(intent);		
	}

	/**
	 * 点击进入下一个目录
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignored in edit mode. File types 1 and 2 are entered as directories with a server
		// refresh. Photos open the viewer along with every photo entry of the directory. Videos
		// play, and anything else gets a toast.
		if(!mAdapter.isEditType()){
			// The row position is reduced by one before indexing mFileObjects, so list row 1 maps
			// to the first file.
			DBCloudFileEntity fileEntity =  mFileObjects.get(position-1);
			if(fileEntity.getFile_type() == 1 || fileEntity.getFile_type() ==2){
				mCurFileEntity = fileEntity;
				handlerFileList(mCurFileEntity.getReal_id(),false);
			}else if(StringUtils.isPhotoRes(fileEntity.getCloud_file_name())){
				//判断图片文件 进入查看图片
				ArrayList<DBCloudFileEntity> picTypeDbFiles = HandlerUtils.getPicTypeDbFile(mFileObjects);
				ImageDetailActivity.startActivity(ct,fileEntity,picTypeDbFiles);
			}else if(StringUtils.isVideoRes(fileEntity.getCloud_file_name())){
				//判断视频文件 播放视频
				String url;
			    DBCloudTransportEntity transportEntity = DBService.getTranportEntityByLocalID(fileEntity.getLocal_id());
			    // A video whose transport record points to an existing local file plays locally.
			    // Otherwise, including when the path is empty, it streams from the cloud URL.
			    if(transportEntity!=null && !TextUtils.isEmpty(transportEntity.getLocal_path())){
			    	url = transportEntity.getLocal_path();
			    	File file  = new File(url);
			    	if(file.exists()){
			    		IntentUtils.playLocalVideo(ct, url);
			    	}else{
			    		url = OSSUtil.getVideoUrl(fileEntity.getCloud_file_name());
			    		IntentUtils.playNetVideo(ct, url);
			    	}
			    }else{
			    	url = OSSUtil.getVideoUrl(fileEntity.getCloud_file_name());
			    	IntentUtils.playNetVideo(ct, url);
			    }
			}else{
				ToastUtil.showToast(R.string.velravik_cloud_not_support_open_file);
			}
				
			mFileObjLv.hideHeader();
		}		
	}
	/**
	 * 请求删除文件
	 * @param objIds
	 */
	private void requestDelFile(final List<String> objIds) {
		// On success the entries are removed from the database before the reload with isBack
		// false, so the cached list no longer shows them and a fresh server listing follows. Edit
		// mode is left afterwards.
		if(checkNetState()){
			showProgDialog(getString(R.string.velravik_cloud_waiting));
			 mVelravikCloud.objectDel(1,objIds, new PlatformResultHandler(){

				@Override
				public void onSuccess(PlatformResult result) {
					DBService.deleteFileByRealId(objIds);
					dismissProgDialog();
					handlerFileList(mCurDirId,false);
					if(mAdapter!=null && mAdapter.isEditType()){
						showEditFileView(false);
					}
				}

				@Override
				public void onOtherFailure(PlatformResult result,
						HttpException ex) {
					dismissProgDialog();
					ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(getActivity()).get(ParseErrorCodeUtil.NETWORK_ERROR));
				}

				@Override
				public void onCommandExecFailure(PlatformResult result,
						int errorCode) {
					dismissProgDialog();
					ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(getActivity()).get(errorCode, "unknown error"));
				}
			});
		}		
	}

	
	/**
	 * 请求新建文件夹的上传信息
	 * @param dirId
	 * @param fileName
	 */
	public void requestGetUploadObjectInfo(final String dirId,String fileName){
		if(checkNetState()){
			showProgDialog(getString(R.string.velravik_cloud_waiting));
			final FileObject obj = new FileObject();
			obj.setDirId(dirId);
			obj.setFileName(fileName);
			obj.setFileSize(0);
			obj.setFileType(FileObjectType.NORMAL_DIR);//normal dir
			obj.setCreateTime(System.currentTimeMillis());
			obj.setSuffix("");
			mVelravikCloud.getUploadObjectInfo(0, Arrays.asList(obj), 1, Integer.MAX_VALUE, new PlatformResultHandler(){

				@Override
				public void onSuccess(PlatformResult result) {
					GetUploadObjectInfoResult infoResult = (GetUploadObjectInfoResult)result;
					// Only one object was sent, so only the first info is read.
					FileObjectInfo objectInfo = infoResult.getFileObjectInfos().get(0);
					requestObjectAdd(obj,objectInfo);
				}

				@Override
				public void onOtherFailure(PlatformResult result,
						HttpException ex) {
					dismissProgDialog();
					ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(getActivity()).get(ParseErrorCodeUtil.NETWORK_ERROR));
				}

				@Override
				public void onCommandExecFailure(PlatformResult result,
						int errorCode) {
					dismissProgDialog();
					ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(getActivity()).get(errorCode, "unknown error"));
				}
			});
			
			
		}
		
		
	}
	/**
	 * 请求创建文件夹
	 * @param obj
	 * @param objectInfo
	 */
	private void requestObjectAdd(final FileObject obj,FileObjectInfo objectInfo){
		// Registers the folder under the storage name, host and path from the first step. The
		// returned id is set on the object before it is inserted into the database and the
		// directory is reloaded locally.
		if(checkNetState()){
			mVelravikCloud.objectAdd(0, obj, objectInfo.getCloudFileName(), objectInfo.getHostName(), objectInfo.getSitePath(), new PlatformResultHandler(){

				@Override
				public void onSuccess(PlatformResult result) {
					dismissProgDialog();
					ObjectAddResult infoResult = (ObjectAddResult)result;
					String id = infoResult.getId();
					obj.setId(id);
					savaFileObj2DB(obj);
				}
				private void savaFileObj2DB(FileObject fileObj){
					DBService.insertFile(fileObj, mVelravikCloud.getUserName());
					handlerFileList(mCurDirId,true);
				}
				@Override
				public void onOtherFailure(PlatformResult result,
						HttpException ex) {
					dismissProgDialog();
					ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(getActivity()).get(ParseErrorCodeUtil.NETWORK_ERROR));
				}

				@Override
				public void onCommandExecFailure(PlatformResult result,
						int errorCode) {
					dismissProgDialog();
					ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(getActivity()).get(errorCode, "unknown error"));
				}
				
			});
		}
	}

	/**
	 * 目录与当前目录相同时，重新请求文件列表
	 * @param dirId
	 */
	public void updateFileObjectList(String dirId) {
		// Lets other screens ask for a server refresh. It is ignored when they changed a directory
		// other than the one shown.
		if(mCurDirId.equals(dirId)){
			requestGetObjectsList(mCurDirId);
		}	
	}
	
	/**
	 * Counts listing requests. Each requestGetObjectsList takes the next value; replies carrying
	 * an older id are still stored but never redrawn.
	 */
	private int mReqObjectId = 0;
	/**
	 * 请求刷新当前文件目录
	 * @param dirId
	 */
	private void requestGetObjectsList(final String dirId)
	{	
		// Fetches every entry of dirId in one page (page 1, size Integer.MAX_VALUE), with the
		// fragment as handler.
		mVelravikCloud.getObjectsList(++mReqObjectId, dirId, FileObjectReqType.ALL, FileObjectSortMethod.SORT_BY_SYS, "", 1,Integer.MAX_VALUE,this);
		LogUtil.d("cloudFragment", "requestId = "+mReqObjectId);
	}
	/**==============request listener================*/
	@Override
	public void onCommandExecFailure(PlatformResult result, int errorCode) {
		// Every listing failure shows a toast and stops the refresh. Only the latest request swaps
		// the loading view for the list already loaded, so a stale failure cannot cut short a
		// newer load.
		if(PlatformCmd.getObjectsList == result.getRequestCommand()){
			ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(getActivity()).get(errorCode, "unknown error"));
			mFileObjLv.completeRefresh();
			if(result.getRequestId() == mReqObjectId){
				sortView(mFileObjects==null||mFileObjects.size()==0);
			}
			LogUtil.d("cloudFragment", "resuleId = "+result.getRequestId()+" , requestId = "+mReqObjectId+",exefailure");
		}
	}
	@Override
	public void onOtherFailure(PlatformResult result, HttpException ex) {
		// Network-level failure of a listing request, handled the same way as a command failure
		// but with the generic network message.
		if(PlatformCmd.getObjectsList == result.getRequestCommand()){
			ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(getActivity()).get(ParseErrorCodeUtil.NETWORK_ERROR));
			mFileObjLv.completeRefresh();
			if(result.getRequestId() == mReqObjectId){
				sortView(mFileObjects==null||mFileObjects.size()==0);
			}
			LogUtil.d("cloudFragment", "resuleId = "+result.getRequestId()+" , requestId = "+mReqObjectId+", failure");
		}
	}
	@Override
	public void onSuccess(PlatformResult result) {
		// Example: two pulls send ids 3 then 4, and the reply to 3 arrives last. Its entries are
		// still written to the database, but the view is rebuilt only from reply 4. The redraw
		// rereads mCurDirId from the database instead of using the reply, so it shows what the
		// cache holds for the directory now shown.
		if(PlatformCmd.getObjectsList == result.getRequestCommand()){
			LogUtil.d("cloudFragment", "resuleId = "+result.getRequestId()+" , requestId = "+mReqObjectId+",success");
			GetObjectsListResult  infoList = (GetObjectsListResult) result;
			List<FileObject> objectList = infoList.getFileObjectList();
			DBService.insertFileList(objectList, mVelravikCloud.getUserName());
			if(result.getRequestId() == mReqObjectId){
				mFileObjects = getFileListFormDB(mCurDirId);
				sortView(mFileObjects==null||mFileObjects.size()==0);
				initLvData();
			}
			mFileObjLv.completeRefresh();
		}
	}
	
	/*=========== 下拉刷新 =============*/
	@Override
	public void onPullRefresh() {
		// The reply to this listing ends the pull-to-refresh animation through completeRefresh.
		requestGetObjectsList(mCurDirId);
	}
	

	/*============ 搜索 ==============*/
	@Override
	public void onClickSearch() {
		// The search result comes back through onActivityResult with SEARCH_REQUEST_CODE.
		startActivityForResult(new Intent(ct,SearchFileActivity.class),SEARCH_REQUEST_CODE);
		mFileObjLv.hideHeader();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The search screen returns a chosen directory's real id under "search_return", which is
		// opened like a tap, with a server refresh.
		if(resultCode==RESULT_OK && requestCode == SEARCH_REQUEST_CODE){
			String entityRealId = data.getStringExtra("search_return");
			handlerFileList(entityRealId, false);
		}
	}
	/**
	 * Offers open, download again, or cancel for a file that already has a local copy. mReturn
	 * records the choice: true for open or cancel, false for re-download.
	 */
	class MyDialog extends Dialog implements View.OnClickListener 
	{  
		TextView          mOpenLocalFileTV;  
		TextView          mReDownTV;  
		TextView          mCancelTV; 
		private DBCloudTransportEntity mTransFileEntity; 
		private boolean mReturn;
		public MyDialog(Context context,DBCloudTransportEntity dbCloudTransportEntity) 
		{  
			super(context, R.style.velravik_cloud_dialog); 
			this.setContentView(R.layout.velravik_cloud_dialog); 
			mTransFileEntity = dbCloudTransportEntity;
			mOpenLocalFileTV = (TextView)findViewById(R.id.velravik_cloud_dialog_open_local_file);  
			mReDownTV = (TextView)findViewById(R.id.velravik_cloud_dialog_redownload_file);  
			mCancelTV = (TextView)findViewById(R.id.velravik_cloud_dialog_cancel);  
			this.mOpenLocalFileTV.setOnClickListener(this);  
			this.mReDownTV.setOnClickListener(this);  
			this.mCancelTV.setOnClickListener(this);  
			// Shows as soon as it is built, so callers only need to construct it.
			show();
			 setCancelable(true);
		     setCanceledOnTouchOutside(true);		
		}
		
		public boolean getReturnFlag()
		{
			return mReturn;
		}
		
		@Override  
		public void onClick(View v) 
		{  
			if (v == mOpenLocalFileTV)
			{  
				String local_path = mTransFileEntity.getLocal_path();
				File file = new File(local_path);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Opens the local copy with an ACTION_VIEW intent, using a file Uri and the MIME
				// type FileUtils derives from the file.
				intent.setDataAndType(Uri.fromFile(file),FileUtils.getMIMEType(file));
				startActivity(intent);
				mReturn = true;
				cancel(); 
			} 
			else if (v == mReDownTV)
			{ 
				// The file entity is looked up by local id before the transport record with the
				// same local id is deleted, and then the download is started again.
				DBCloudFileEntity fileEntity = DBService.getFileByLocalID(mTransFileEntity.getLocal_id());
				DBService.deleteTransport(mTransFileEntity.getLocal_id());
				mReturn = false;
				sendDownServcie(fileEntity);
				cancel();  
			} 
			else if (v == mCancelTV)
			{
				mReturn = true;
				cancel();  
			}
		}  
	}
	

}
