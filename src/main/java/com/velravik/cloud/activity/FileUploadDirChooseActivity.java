/*
 * Lets the user pick a cloud folder, either as the destination for uploading local files or as the
 * new parent for cloud items being moved. The folder tree is read from a local database cache and
 * shown as a list. Each folder the user enters also starts a network listing, whose results are
 * written into that cache and shown again if the user is still in that folder. When started with a
 * list of file paths from another screen, it first checks that the cloud service is active before
 * loading anything. The confirm button either hands the chosen files to an upload service as JSON
 * or sends a move request and then updates the cached entries. A create-folder dialog adds folders
 * to the current directory, and one shared error view's reload button runs whichever retry
 * callback was set last.
 */
package com.velravik.cloud.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velravik.cloud.R;
import com.velravik.cloud.activity.base.BaseActivity;
import com.velravik.cloud.constant.Constants;
import com.velravik.cloud.constant.DisplayType;
import com.velravik.cloud.database.DBCloudFileEntity;
import com.velravik.cloud.database.util.DBService;
import com.velravik.cloud.dialog.ReBuildAlertDialog;
import com.velravik.cloud.domain.FileType;
import com.velravik.cloud.domain.UploadEntity;
import com.velravik.cloud.fragment.LocalFileFragment;
import com.velravik.cloud.service.UploadService;
import com.velravik.cloud.ui.widget.VelravikCloudTitleBar;
import com.velravik.cloud.utils.DateTimeUtils;
import com.velravik.cloud.utils.LogUtil;
import com.velravik.cloud.utils.OssManager;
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
import com.velravik.video.sdk.cloud.storage.entity.StatisticalCloudInfo;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;
import com.velravik.video.sdk.cloud.storage.result.GetObjectsListResult;
import com.velravik.video.sdk.cloud.storage.result.GetStatisticalCloudInfoResult;
import com.velravik.video.sdk.cloud.storage.result.GetUploadObjectInfoResult;
import com.velravik.video.sdk.cloud.storage.result.GetUserCloudInfoResult;
import com.velravik.video.sdk.cloud.storage.result.ObjectAddResult;
import com.velravik.video.sdk.cloud.storage.result.ObjectModifyResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 上传或移动到的文件夹
 */

public class FileUploadDirChooseActivity extends BaseActivity
        implements VelravikCloudTitleBar.OnTitleViewClickListener, View.OnClickListener, AdapterView.OnItemClickListener, PlatformResultHandler{

    /**
     * Intent extra holding plain file paths; a non-empty value makes the screen run the
     * cloud-service check first and finish itself after the upload is queued.
     */
    public static final String EXTRA_UPLOAD_FILE_LIST = "EXTRA_UPLOAD_FILE_LIST";
    /**
     * Intent extra choosing the mode, read in initData; when it is absent the screen behaves as
     * INTENT_VALUE_UPLOAD.
     */
    public static final String INTENT_KEY = "intent_key";
    public static final String INTENT_SELECTED_FILES_KEY = "pass_files";

    /**
     * Mode values compared in getFolders and doEnsure; any other value lists no folders and makes
     * the confirm button show an unknown-operation toast.
     */
    public static final int INTENT_VALUE_UPLOAD = 109;
    public static final int INTENT_VALUE_MODIFY_DIR = 110; //移动到

    private VelravikCloudTitleBar mTitleBar;

    /**
     * Frame holding the four state views; showByCurrentState raises exactly one of them to the
     * front.
     */
    private FrameLayout mContent;
    private View mEmptyView;
    private View mNormalView;
    private View mLoadingView;
    private View mErrorView;

    private ListView mListView;

    /**
     * Last display state chosen; doBackButton saves it so it can restore the screen when
     * navigating up fails.
     */
    private DisplayType mCurrType;


    private TextView mTvBottom;
    private TextView mTvDirChoose;
    private Button mBtnUpload;
    private Button mErrorButton;

    /**
     * Folders currently shown; onItemClick indexes into this list, so it must be replaced together
     * with the adapter.
     */
    private List<DBCloudFileEntity> mData;

    /**
     * Starting intent, cached by initData; getFolders, doUpload and doModifyDir read their extras
     * from it, so initData must run before any of them.
     */
    private Intent mIntent;

    private ProgressDialog mProgressDialog;
    /**
     * Set only in checkCloud when file paths were passed in; it makes the back button finish this
     * screen instead of opening the main screen.
     */
    private boolean isOtherModule = false; //标志是否为其他模块跳转过来逻辑，不同的模块共用此FileUploadDirActivity，但是逻辑处理不同

    /**
     * "0" is the root folder; every listing, created folder, upload target and move target uses
     * this ID, and changeTitleText shows a fixed title when it is "0".
     */
    private String mCurrentDirID = "0";//当前所在的目录ID(文件夹)

    private int mIntentType  = INTENT_VALUE_UPLOAD;

    /**
     * IDs of the items being moved, parsed from the "json" extra on every getFolders call in move
     * mode so that those items are hidden from the folder list.
     */
    private List<String> mDirMoveFileIDList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must exist before checkCloud, because its callbacks reach initData, which sets the
        // list adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velravik_cloud_activity_upload_choose_dir);
        initView();

        checkCloud();

    }

    /**
     * 检查云服务是否开通或者过期
     */
    private void checkCloud(){
        // A non-empty path list means files are coming from outside the cloud screens, so the
        // service must be confirmed active before files can be queued.
        ArrayList<String> fileList = getIntent().getStringArrayListExtra(EXTRA_UPLOAD_FILE_LIST);
        if(fileList != null && fileList.size() > 0){
            isOtherModule = true;
            showProgDialog(getString(R.string.velravik_cloud_waiting));
            // Asks for the personal-storage subscription; only the first entry of the returned
            // list is checked.
            VelravikCloud.getVelravikCloud().getUserCloudInfo(0, ServiceType.PERSONAL_CLOUD_STORAGE, null, null, new PlatformResultHandler() {
                @Override
                public void onSuccess(PlatformResult platformResult) {
                    dismissProgDialog();
                    GetUserCloudInfoResult result = (GetUserCloudInfoResult) platformResult;
                    List<UserCloudInfo> userCloudInfoList = result.getUserCloudInfoList();
                    if((userCloudInfoList != null) && (userCloudInfoList.size() > 0)){
                        UserCloudInfo userCloudInfo = userCloudInfoList.get(0);
                        // Positive when the expiry time lies in the past, e.g. now 1000 and expiry
                        // 900 gives 100, so the service is treated as expired.
                        long diff = System.currentTimeMillis() - userCloudInfo.getExpireTime();
                        // An expiry time of zero is taken to mean the service was never opened,
                        // and it is checked before the expiry branch.
                        if(userCloudInfo.getExpireTime() == 0){
                            ToastUtil.showToast(getString(R.string.velravik_cloud_undegre_cloud_service));
                            finish();
                        }else if(diff > 0){
                            ToastUtil.showToast(getString(R.string.velravik_cloud_cloud_service_expired));
                            finish();
                        }else{
                            // Storage access is set up from the subscription info before the
                            // folder data is loaded.
                            OssManager.init(FileUploadDirChooseActivity.this,userCloudInfo);
                            initData();
                        }
                    }else{
                        ToastUtil.showToast(getString(R.string.velravik_cloud_undegre_cloud_service));
                        finish();
                    }
                }

                @Override
                public void onOtherFailure(PlatformResult platformResult, HttpException e) {
                    dismissProgDialog();
                    ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(FileUploadDirChooseActivity.this).get(ParseErrorCodeUtil.NETWORK_ERROR));
                    finish();
                }

                @Override
                public void onCommandExecFailure(PlatformResult platformResult, int i) {
                    dismissProgDialog();
                    // Unmapped error codes fall back to the literal "unknown error".
                    ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(FileUploadDirChooseActivity.this).get(i,"unknown error"));
                    finish();
                }
            });
        }else{
            // Without a path list no service check is made and the screen loads at once.
            initData();
        }
    }

    private void initData() {
        mCurrType = DisplayType.Loading;

        mIntent = getIntent();
        if(mIntent == null){
            finish();
        }
        // Mode must be known before getFolders runs below, since it decides whether moved items
        // are filtered out.
        mIntentType = mIntent.getIntExtra(INTENT_KEY, INTENT_VALUE_UPLOAD);
        mIntent.getStringExtra("real_id");

        //加载所有文件保存到数据库里
        VelravikCloud.getVelravikCloud().getObjectsList(0, "0", FileObjectReqType.ALL,
                FileObjectSortMethod.SORT_BY_SYS, "", 1, 65535, new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult platformResult) {
                // Request ID 0 marks this root listing, in contrast to the random IDs used for
                // folder navigation.
                if (platformResult.getRequestId() == 0){
                    GetObjectsListResult result = (GetObjectsListResult) platformResult;
                    List<FileObject> fileList = result.getFileObjectList();
                    //　数据保存
                    DBService.insertFileList(fileList, VelravikCloud.getVelravikCloud().getUserName());
                    // The list is redrawn only if the user has not already entered a subfolder
                    // while the request was in flight.
                    if (mCurrentDirID.equals("0")) {
                        refreshList(mCurrentDirID, VelravikCloud.getVelravikCloud().getUserName());
                    }
                }
            }

            @Override
            public void onOtherFailure(PlatformResult platformResult, HttpException e) {
                ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(FileUploadDirChooseActivity.this)
                        .get(ParseErrorCodeUtil.NETWORK_ERROR));

                // Pressing reload on the error view repeats this whole load, including the root
                // network request.
                FileUploadDirChooseActivity.this.setOnErrorButtonCallback(new OnErrorButtonCallback() {
                            @Override
                            public void onPress() {

                                initData();
                            }
                        });
                mCurrType = DisplayType.Error;
                showByCurrentState(mCurrType);
            }

            @Override
            public void onCommandExecFailure(PlatformResult platformResult, int errorCode) {
                ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(FileUploadDirChooseActivity.this)
                        .get(errorCode, "unknown error"));

                FileUploadDirChooseActivity.this.setOnErrorButtonCallback(new OnErrorButtonCallback() {
                    @Override
                    public void onPress() {
                        initData();
                    }
                });
                mCurrType = DisplayType.Error;
                showByCurrentState(mCurrType);
            }
        });

        // Runs at once, before the network reply, so any folders already cached for the current
        // folder are listed immediately; the reply later refreshes them.
        mData = getFolders(mIntentType, mCurrentDirID);

        mListView.setAdapter(new MyListViewAdapter(mData, this));
        mListView.setOnItemClickListener(this);

    }

    private void requestStatisticalCloudInfo(int space_left) {
        if(space_left <= 0) {

            VelravikCloud.getVelravikCloud().getStatisticalCloudInfo(1090,ServiceType.PERSONAL_CLOUD_STORAGE, new PlatformResultHandler() {
                @Override
                public void onSuccess(PlatformResult platformResult) {
                    GetStatisticalCloudInfoResult result = (GetStatisticalCloudInfoResult) platformResult;
                    List<StatisticalCloudInfo> infos = result.getStatisticalCloudInfoList();
                    if((infos != null)
                            && (!infos.isEmpty())){
                        int space_left = (int)(infos.get(0).getSpaceSize() - infos.get(0).getUsedSpaceSize()/1024f/1024f/1024f);
                        mTvBottom.setText(String.format(""+getResources().getText(R.string.velravik_cloud_choose_upload_dir),space_left));
                    }
                }

                @Override
                public void onOtherFailure(PlatformResult platformResult, HttpException e) {
                    ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(FileUploadDirChooseActivity.this)
                            .get(ParseErrorCodeUtil.NETWORK_ERROR));
                }

                @Override
                public void onCommandExecFailure(PlatformResult platformResult, int i) {
                    ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(FileUploadDirChooseActivity.this)
                            .get(i,"unknown error"));
                }
            });
        }else {
            mTvBottom.setText(String.format(""+getResources().getText(R.string.velravik_cloud_choose_upload_dir),space_left));
        }
    }

    /**
     * 从DB获取文件夹列表
     *
     * @param type 文件操作类别 {INTENT_VALUE_MODIFY_DIR ->移动 |
     *             INTENT_VALUE_UPLOAD   ->添加)}
     * @param dir_id  目录id
     * @return 文件夹列表
     */
    private List<DBCloudFileEntity> getFolders(int type, String dir_id) {
        // Stays null for a mode other than upload or move; refreshList and onItemClick treat a
        // null list as empty.
        List<DBCloudFileEntity> folderList = null;

        if(type == INTENT_VALUE_UPLOAD){
            // Upload mode shows every folder in dir_id except system folders.
            folderList = DBService.getFolderListExceptSystemFolder(dir_id, VelravikCloud.getVelravikCloud().getUserName());
        }else if(type == INTENT_VALUE_MODIFY_DIR){
            Gson gson = new Gson();
            Type gsonType = new TypeToken<List<String>>(){}.getType();

            // In move mode the "json" extra holds a JSON array of item IDs, e.g. ["A","B"].
            String fileString = mIntent.getStringExtra("json");

            List<String> fileEntities = gson.fromJson(fileString, gsonType);

            mDirMoveFileIDList = fileEntities;

            folderList = DBService.getFolderListExceptSystemFolder(dir_id, VelravikCloud.getVelravikCloud().getUserName());

            // Matches are collected first and removed in a second loop, because removing while
            // iterating folderList with a for-each loop would throw
            // ConcurrentModificationException.
            List<DBCloudFileEntity> deleteList = new ArrayList<>();
            for(DBCloudFileEntity dbCloudFileEntity : folderList){
                for (String fileID : mDirMoveFileIDList){
                    // Hides each folder being moved, so it cannot be chosen as its own target.
                    // Example: moving A and B from a folder holding folders A and C leaves only C.
                    if(dbCloudFileEntity.getReal_id().equals(fileID)){
                        deleteList.add(dbCloudFileEntity);
                        break;
                    }
                }
            }

            for (DBCloudFileEntity folderEntity : deleteList){
                folderList.remove(folderEntity);
            }
        }
        return folderList;
    }


    protected void refreshList(String dir_id, String user_name) {
        // The current folder is updated before reading, so the mode filter and later taps all work
        // on dir_id.
        mCurrentDirID = dir_id;
        mData = getFolders(mIntentType, dir_id);
        mListView.setAdapter(new MyListViewAdapter(mData, this));
        // The empty view is raised whenever the folder has no subfolders left to show.
        if ((mData == null) || (mData.isEmpty())) {
            mCurrType = DisplayType.Empty;
        } else {
            mCurrType = DisplayType.Normal;
        }
        showByCurrentState(mCurrType);

    }

    /**
     * Only one branch can match; a type other than these four leaves the front view unchanged.
     */
    private void showByCurrentState(DisplayType type) {
        if (type == DisplayType.Loading) {
            mContent.bringChildToFront(mLoadingView);
        }
        if (type == DisplayType.Empty) {
            mContent.bringChildToFront(mEmptyView);
        }
        if (type == DisplayType.Normal) {
            mContent.bringChildToFront(mNormalView);
        }
        if (type == DisplayType.Error) {
            mContent.bringChildToFront(mErrorView);
        }
    }

    private void initView() {
        mTitleBar = (VelravikCloudTitleBar) findViewById(R.id.velravik_cloud_file_upload_choosedir_titlebar);
        mTitleBar.setOnTitleViewClickListener(this);

        mTvBottom = (TextView) findViewById(R.id.velravik_cloud_file_upload_bottom_text);

        mTvDirChoose = (TextView) findViewById(R.id.velravik_cloud_file_upload_bottom_btn1);
        // This bottom text is used as the create-folder button.
        mTvDirChoose.setText(R.string.velravik_cloud_create_folder);
        mTvDirChoose.setOnClickListener(this);

        mBtnUpload = (Button) findViewById(R.id.velravik_cloud_file_upload_bottom_btn2);
        mBtnUpload.setOnClickListener(this);

        mContent = (FrameLayout) findViewById(R.id.velravik_cloud_choosedir_content);
        mEmptyView = findViewById(R.id.velravik_cloud_choosedir_cloud_file_empty);
        mNormalView = findViewById(R.id.velravik_cloud_choosedir_normal);
        mLoadingView = findViewById(R.id.velravik_cloud_choosedir_loading_layout);
        mErrorView = findViewById(R.id.velravik_cloud_choosedir_error_view);

        mListView = (ListView) findViewById(R.id.velravik_cloud_choosedir_listview);

        // The reload button does nothing on its own but run the callback registered by the last
        // failed request.
        mErrorButton = (Button) findViewById(R.id.velravik_cloud_btn_reload);
        mErrorButton.setOnClickListener(this);

    }


    @Override
    public void onTitleBarClick(VelravikCloudTitleBar.TitleBarView view) {
        if (VelravikCloudTitleBar.TitleBarView.LEFT_IMAGE_VIEW == view) {//回退
            doBackButton();
        }
        if (VelravikCloudTitleBar.TitleBarView.RIGHT_TEXT_VIEW == view) {//取消
            doCancel();
        }
    }

    private void doCancel() {
        // Cancel opens the main screen at the current folder instead of just closing.
        toMainActivity(mCurrentDirID);
    }

    /**
     * 回退当前列表到上一级列表
     */
    private void doBackButton() {
        // Callers from another module get a plain finish, with no folder navigation.
        if (isOtherModule) {
            finish();
        } else {
            if (mCurrentDirID.equals("0")) {//如果是根目录
                toMainActivity(mCurrentDirID);
            } else {
                // The screen shows loading while the DB is read; the saved state is put back if
                // the parent cannot be shown.
                DisplayType prevType = mCurrType;
                mCurrType = DisplayType.Loading;
                showByCurrentState(mCurrType);
                // The current folder's own record supplies its parent ID through getDir_id.
                DBCloudFileEntity entity = DBService.getFileByID(mCurrentDirID, VelravikCloud.getVelravikCloud().getUserName());
                if (entity == null) {//出错
                    ToastUtil.showToast(getResources().getString(R.string.velravik_cloud_folder_is_root));
                    mCurrType = prevType;
                    showByCurrentState(mCurrType);
                } else {
                    List<DBCloudFileEntity> data = getFolders(mIntentType, entity.getDir_id());
                    // A parent with no listable folders is handled like a missing record: the user
                    // stays in the current folder with a toast.
                    if ((data != null) && (!data.isEmpty())) {
                        mData = data;
                        mCurrentDirID = entity.getDir_id();


                        mCurrType = DisplayType.Normal;
                        showByCurrentState(mCurrType);
                        mListView.setAdapter(new MyListViewAdapter(mData, this));
                        // The title is updated only after mCurrentDirID has moved to the parent,
                        // so it shows the parent's name.
                        changeTitleText();
                    } else {
                        ToastUtil.showToast(getResources().getString(R.string.velravik_cloud_folder_is_root));
                        mCurrType = prevType;
                        showByCurrentState(mCurrType);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mTvDirChoose) {
            doCreateFolder();
        } else if (v == mBtnUpload) {
            doEnsure();
        } else if(v == mErrorButton){
            ToastUtil.showToast(R.string.velravik_cloud_reload);
            // If no request has failed yet no callback is set, and only the toast appears.
            if (onErrorButtonCallback != null){
                onErrorButtonCallback.onPress();
            }
        }
    }



    private void doCreateFolder() {
        ReBuildAlertDialog dialog = new ReBuildAlertDialog(this, com.velravik.cloud.R.style.velravik_cloud_dialog);
        dialog.setOnRebuildListener(new ReBuildAlertDialog.OnRebuildListener() {
            @Override
            public void onConfirm(ReBuildAlertDialog dialog, String name) {
                dialog.dismiss();

                // The folder is created in whatever folder is current when the dialog is
                // confirmed, not when it was opened.
                requestGetUploadObjectInfo(mCurrentDirID, name);
            }

            @Override
            public void onCancel(ReBuildAlertDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();


    }

    // 创建文件夹
    public void requestGetUploadObjectInfo(String dirID,String objName){
        // Folder creation takes two calls: this one gets storage info for the new object, and
        // requestObjectAdd registers it. The progress dialog opened here is closed by whichever
        // callback ends the chain.
        if(checkNetState()) {
            showProgDialog(getString(R.string.velravik_cloud_waiting));
            final FileObject obj = new FileObject();
            obj.setDirId(dirID);
            obj.setFileName(objName);
            // A folder is sent as a zero-size object of the directory type with an empty suffix.
            obj.setFileSize(0);
            obj.setFileType(FileObjectType.NORMAL_DIR);
            obj.setCreateTime(System.currentTimeMillis());
            obj.setSuffix("");
            VelravikCloud.getVelravikCloud().getUploadObjectInfo(0, Arrays.asList(obj), 1, Integer.MAX_VALUE, new PlatformResultHandler() {
                @Override
                public void onSuccess(PlatformResult platformResult) {
                    final GetUploadObjectInfoResult result = (GetUploadObjectInfoResult)platformResult;
                    // Only one object was sent, so the first info entry belongs to it.
                    FileObjectInfo fileObjectInfo = result.getFileObjectInfos().get(0);
                    requestObjectAdd(obj,fileObjectInfo);
                }

                @Override
                public void onOtherFailure(PlatformResult platformResult, HttpException e) {
                    dismissProgDialog();
                    ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(FileUploadDirChooseActivity.this)
                            .get(ParseErrorCodeUtil.NETWORK_ERROR));
                }

                @Override
                public void onCommandExecFailure(PlatformResult platformResult, int errCode) {
                    dismissProgDialog();
                    ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(FileUploadDirChooseActivity.this)
                            .get(errCode,"unknown error"));
                }
            });
        }
    }

    private void requestObjectAdd(FileObject obj,FileObjectInfo objectInfo) {
        if(checkNetState()) {
            // Cloud file name, host and site path from the first step are passed through
            // unchanged.
            VelravikCloud.getVelravikCloud().objectAdd(0, obj,
                    objectInfo.getCloudFileName(),
                    objectInfo.getHostName(),
                    objectInfo.getSitePath(), new PlatformResultHandler() {
                        @Override
                        public void onSuccess(PlatformResult platformResult) {
                            dismissProgDialog();
                            ObjectAddResult result = (ObjectAddResult) platformResult;
                            String realId = result.getId();
                            // The server-assigned ID is stored on the object before caching, so
                            // later lookups by real ID find the new folder.
                            obj.setId(realId);
                            savaFileObj2DB(obj);
                        }

                        private void savaFileObj2DB(FileObject fileObj) {
                            DBService.insertFile(fileObj, VelravikCloud.getVelravikCloud().getUserName());
                            // Redraws the folder that was current when this reply arrived, which
                            // shows the new folder if the user stayed there.
                            refreshList(mCurrentDirID, VelravikCloud.getVelravikCloud().getUserName());
                        }

                        @Override
                        public void onOtherFailure(PlatformResult platformResult, HttpException e) {
                            dismissProgDialog();
                            ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(FileUploadDirChooseActivity.this)
                                    .get(ParseErrorCodeUtil.NETWORK_ERROR));
                        }

                        @Override
                        public void onCommandExecFailure(PlatformResult platformResult, int errCode) {
                            dismissProgDialog();
                            ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(FileUploadDirChooseActivity.this)
                                    .get(errCode,"unknown error"));
                        }
                    });
        }
    }


    /**
     * 确定按钮按下，分上传、移动两种操作
     */
    private void doEnsure() {
        // Selects the action from the mode read in initData.
        switch (mIntentType) {
            case INTENT_VALUE_UPLOAD:
                doUpload();
                break;
            case INTENT_VALUE_MODIFY_DIR:
                doModifyDir();
                break;
            default:
                ToastUtil.showToast("unknow operation !");
                break;
        }
    }

    /**
     * 底部 文件上传
     */
    private void doUpload() {
        // First source: a JSON array of local file entries from the in-app file picker; when it is
        // present the files are queued and the main screen opens at the chosen folder.
        String selectedFileList = mIntent.getStringExtra("json");
        if (!TextUtils.isEmpty(selectedFileList)) {
            Gson gson = new Gson();
            Type gsonType = new TypeToken<List<LocalFileFragment.GridItemEntity>>() {
            }.getType();
            List<LocalFileFragment.GridItemEntity> mSelectDatas = gson.fromJson(selectedFileList, gsonType);
            startUploadService(mSelectDatas, VelravikCloud.getVelravikCloud().getUserName(), mCurrentDirID);
            toMainActivity(mCurrentDirID);
        }
        
        // Second source: plain file paths from another module; with none, the method ends here.
        ArrayList<String> fileList = mIntent.getStringArrayListExtra(EXTRA_UPLOAD_FILE_LIST);
        if(fileList == null || fileList.size() <= 0){
            return;
        }

        List<LocalFileFragment.GridItemEntity> mSelectDatas = new ArrayList<LocalFileFragment.GridItemEntity>();
        for(String url : fileList){
            LocalFileFragment.GridItemEntity entity = new LocalFileFragment.GridItemEntity();
            // Name and size come from the file system at the time confirm is pressed.
            File file = new File(url);
            entity.setUrl(file.getAbsolutePath());
            entity.setFile_name(file.getName());
            entity.setFile_size(file.length());
            
            String name = file.getName();
            if(TextUtils.isEmpty(name)){
                entity.setFile_type(LocalFileFragment.GridItemEntity.FILE_UNKNOWN);
            }else {
                // The file type is decided from the name alone; names that are neither photo nor
                // video count as unknown.
                if(StringUtils.isPhotoRes(name)){
                    entity.setFile_type(LocalFileFragment.GridItemEntity.FILE_IMAGE);
                }else if (StringUtils.isVideoRes(name)){
                    entity.setFile_type(LocalFileFragment.GridItemEntity.FILE_VIDEO);
                }else {
                    entity.setFile_type(LocalFileFragment.GridItemEntity.FILE_UNKNOWN);
                }
                
                try{
                    // The suffix keeps the dot, e.g. "clip.mp4" gives ".mp4"; a name without a dot
                    // makes lastIndexOf return -1, substring throws, and the suffix stays unset.
                    String suffix = name.substring(name.lastIndexOf("."));
                    entity.setSuffix(suffix);
                }catch (Exception e){
                    
                }
                
                
            }
            mSelectDatas.add(entity);
        }

        // All paths are queued in one service start, and the screen then closes instead of opening
        // the main screen.
        startUploadService(mSelectDatas, VelravikCloud.getVelravikCloud().getUserName(), mCurrentDirID);
        ToastUtil.showToast(getString(R.string.velravik_cloud_cloud_dir_choose_uploading));
        finish();

    }

    private void toMainActivity(String dirID) {
        Intent i = new Intent(this, MainActivity.class);
        // The main screen receives the folder to open under "dir_id"; this screen is closed so
        // back does not return here.
        i.putExtra("dir_id", dirID);
        LogUtil.d("jump", "send");
        startActivity(i);
        finish();
    }

    /**
     * 启动后台服务，将文件信息列表封装到一个实体里，添加到队列中然后去去完成上传动作。
     * @param mSelectDatas 所选的文件或者文件列表
     */
    private void startUploadService(List<LocalFileFragment.GridItemEntity> mSelectDatas, String userName, String targetDirID) {

        // The target folder and user name are stamped on every entry before serializing.
        List<UploadEntity> upList = castFromGridItem(mSelectDatas,userName,targetDirID);

        Intent serviceIntent = new Intent(this, UploadService.class);

        Gson gson = new Gson();
        Type type = new TypeToken<List<UploadEntity>>() {
        }.getType();

        // The service reads the list from the action and the JSON extra key below, so the two must
        // stay in step with UploadService.
        serviceIntent.setAction(Constants.ACTION_UPLOAD_LIST);
        String jsonString = gson.toJson(upList, type);// 文件列表序列化
        serviceIntent.putExtra("JSON_LIST_OF_UPLOADENTITY_KEY", jsonString);
        startService(serviceIntent);
    }


    /**
     * Converts each picked entry one for one, keeping list order; the file type is taken again
     * from the name through UploadEntity rather than from the entry's own type.
     */
    private List<UploadEntity> castFromGridItem(List<LocalFileFragment.GridItemEntity> selectedItems, String userName, String targetDirID) {
        UploadEntity up;
        List<UploadEntity> list = new ArrayList<UploadEntity>();
        for(LocalFileFragment.GridItemEntity gridItemEntity : selectedItems){
            up = new UploadEntity();
            up.setFile_name(gridItemEntity.getFile_name());
            up.setFile_size(gridItemEntity.getFile_size());
            up.setFile_type(UploadEntity.getUploadFileType(gridItemEntity.getFile_name()));
            // The modification time is set to the moment of conversion, not read from the file.
            up.setLast_modify_time(System.currentTimeMillis());
            up.setSelect(gridItemEntity.isSelect());
            up.setSuffix(gridItemEntity.getSuffix());
            up.setTarget_dir_id(targetDirID);
            up.setUser_name(userName);
            up.setUrl(gridItemEntity.getUrl());

            list.add(up);
        }

        return list;
    }


    private FileType getFileTypeFromGridItemEntity(LocalFileFragment.GridItemEntity entity) {
        FileType type;
        switch(entity.getFile_type()){
            case LocalFileFragment.GridItemEntity.FILE_IMAGE:
                type = FileType.PICTURE;
                break;
            case LocalFileFragment.GridItemEntity.FILE_VIDEO:
                FileType video = FileType.VIDEO;
            default:
                type = FileType.TEXT;
                break;
        }
        return type;
    }

    /**
     * 根据文件名，从List中找到相对应的实体
     * @param entities 实体列表
     * @param fileName 文件名
     * @return GridItemEntity，未找到时为null
     */
    private LocalFileFragment.GridItemEntity getEntityByFileName(List<LocalFileFragment.GridItemEntity> entities,String fileName){
        LocalFileFragment.GridItemEntity entity = null;
        Iterator iterator = entities.iterator();
        while (iterator.hasNext()){
            entity = (LocalFileFragment.GridItemEntity) iterator.next();
            if(entity.getFile_name().equals(fileName)){
                return entity;
            }
        }

        return null;

    }

    /**
     * 文件移动到其他文件夹 异步进行，注意界面操作
     */
    private void doModifyDir() {
        // The "real_id" extra is compared with the destination below to block a move into the item
        // itself; a null value never matches.
        final String id = mIntent.getStringExtra("real_id");
        final String userName = mIntent.getStringExtra("user_name");

        String json = mIntent.getStringExtra("json");

        Gson gson = new Gson();
        Type type = new TypeToken<List<String>>(){}.getType();
        // A missing or empty ID list is a broken caller, so the method throws instead of sending
        // an empty move.
        if(json == null || "".equals(json)){
            throw new IllegalStateException("FileUploadDirChooseActivity  doModifyDir get json return null");
        }
        final List<String> idList = gson.fromJson(json,type);


        if (!mCurrentDirID.equals(id)) {//禁止移动当前文件夹到自己！

            List<FileObject> fileObjList = new ArrayList<>();
            for (String idString : idList) {
                // Each item is rebuilt from its cached record and given the current folder as its
                // new parent; the items must already be in the DB for this user.
                DBCloudFileEntity dbEntity = DBService.getFileByID(idString, userName);
                FileObject object = DBService.FileEntity2FileObject(dbEntity);
                object.setDirId(mCurrentDirID);
                fileObjList.add(object);
            }

            showProgDialog(getString(R.string.velravik_cloud_waiting));
            VelravikCloud.getVelravikCloud().objectModify(109, fileObjList, 1, 65535, new PlatformResultHandler() {
                @Override
                public void onSuccess(PlatformResult platformResult) {
                    dismissProgDialog();
                    ObjectModifyResult result = (ObjectModifyResult) platformResult;
                    Map<String, ModifyState> modifyStateMap = result.getModifyStateMap();
                    StringBuilder builder = new StringBuilder();
                    Iterator entryIt = fileObjList.iterator();
                    while (entryIt.hasNext()) {
                        FileObject object = (FileObject) entryIt.next();
                        // The result map is keyed by item ID; any entry not marked success is
                        // counted as a failure and named in the toast.
                        if (modifyStateMap.get(object.getId()) == ModifyState.MODIFY_SUCCESS) {
                            DBCloudFileEntity dbTrans = DBService.getFileByID(object.getId(), userName);
                            // Only successful moves update the cache, so failed items stay under
                            // their old parent locally.
                            dbTrans.setDir_id(mCurrentDirID);
                            DBService.modifyFile(dbTrans);
                        }else {
                            builder.append(","+object.getFileName());
                        }
                    }
                    if(builder.length() > 0){
                        // Removes the leading comma, e.g. ",a,b" becomes "a,b" before the failure
                        // text is added.
                        builder.deleteCharAt(0);
                        builder.append(" "+FileUploadDirChooseActivity.this.getString(R.string.velravik_cloud_move_failed));
                        ToastUtil.showToast(builder.toString());
                    }
                    // The main screen opens at the destination folder even when some moves failed.
                    toMainActivity(mCurrentDirID);
                }

                @Override
                public void onOtherFailure(PlatformResult platformResult, HttpException e) {
                    dismissProgDialog();
                    ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(FileUploadDirChooseActivity.this)
                            .get(ParseErrorCodeUtil.NETWORK_ERROR));
                    FileUploadDirChooseActivity.this.setOnErrorButtonCallback(new OnErrorButtonCallback() {
                        @Override
                        public void onPress() {

                            // Reload repeats the whole move, rebuilding the item list from the DB.
                            doModifyDir();
                        }
                    });
                    mCurrType = DisplayType.Error;
                    showByCurrentState(mCurrType);
                }

                @Override
                public void onCommandExecFailure(PlatformResult platformResult, int errorCode) {
                    dismissProgDialog();
                    ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(FileUploadDirChooseActivity.this)
                            .get(errorCode,"unknown error"));

                    FileUploadDirChooseActivity.this.setOnErrorButtonCallback(new OnErrorButtonCallback() {
                        @Override
                        public void onPress() {

                            doModifyDir();
                        }
                    });
                    mCurrType = DisplayType.Error;
                    showByCurrentState(mCurrType);
                }
            });


        } else {
            ToastUtil.showToast(R.string.velravik_cloud_cannot_move_to_self);
        }
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards against taps while nothing is listed, so get(position) is not reached with an
        // empty list.
        if ((mData == null) || (mData.isEmpty())) {
            return;
        }
        mCurrType = DisplayType.Loading;
        showByCurrentState(mCurrType);
        // The tapped folder's real ID becomes the new current folder.
        String currID = mData.get(position).getReal_id();

        // Folders are read through getFolders, as in back navigation and refreshList.
        List<DBCloudFileEntity> data = getFolders(mIntentType, currID);

        // List and current ID are replaced before the network request, so onSuccess compares its
        // reply against the folder now open.
        mData = data;
        mCurrentDirID = currID;

        if ((data == null) || (data.isEmpty())) {
            mCurrType = DisplayType.Empty;
            showByCurrentState(mCurrType);
        } else {
            mCurrType = DisplayType.Normal;
            showByCurrentState(mCurrType);
            mListView.setAdapter(new MyListViewAdapter(mData, this));
        }
        // A random ID tags this listing; idMap records which folder it was for, so a late reply
        // for a folder the user has left does not redraw the list.
        int requestId = new Random().nextInt();
        idMap.put(requestId, mCurrentDirID);
        // This activity is the handler, so the reply arrives in onSuccess, onCommandExecFailure or
        // onOtherFailure below.
        VelravikCloud.getVelravikCloud().getObjectsList(requestId, currID, FileObjectReqType.ALL,
                FileObjectSortMethod.SORT_BY_SYS, "", 1, 65535, this);

        changeTitleText();
    }

    @Override
    public void onCommandExecFailure(PlatformResult platformResult, int i) {
        ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(FileUploadDirChooseActivity.this)
                .get(i,"unknown error"));

        mCurrType = DisplayType.Error;
        showByCurrentState(mCurrType);
        setOnErrorButtonCallback(new OnErrorButtonCallback() {
            @Override
            public void onPress() {
                mCurrType = DisplayType.Loading;
                showByCurrentState(mCurrType);
                // Each retry gets a new random ID and map entry, so only its own reply is matched
                // against the current folder.
                int requestId = new Random().nextInt();
                idMap.put(requestId, mCurrentDirID);
                VelravikCloud.getVelravikCloud().getObjectsList(requestId, mCurrentDirID, FileObjectReqType.ALL,
                        FileObjectSortMethod.SORT_BY_SYS, "", 1, 65535, FileUploadDirChooseActivity.this);
            }
        });

    }

    @Override
    public void onOtherFailure(PlatformResult platformResult, HttpException e) {
        ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(FileUploadDirChooseActivity.this)
                .get(ParseErrorCodeUtil.NETWORK_ERROR));
        // Same retry setup as onCommandExecFailure; the state is recorded first and the error view
        // is shown after the callback is set.
        mCurrType = DisplayType.Error;
        setOnErrorButtonCallback(new OnErrorButtonCallback() {
            @Override
            public void onPress() {
                mCurrType = DisplayType.Loading;
                showByCurrentState(mCurrType);
                int requestId = new Random().nextInt();
                idMap.put(requestId, mCurrentDirID);
                VelravikCloud.getVelravikCloud().getObjectsList(requestId, mCurrentDirID, FileObjectReqType.ALL,
                        FileObjectSortMethod.SORT_BY_SYS, "", 1, 65535, FileUploadDirChooseActivity.this);
            }
        });
        showByCurrentState(mCurrType);
    }

    @Override
    public void onSuccess(PlatformResult platformResult) {
        GetObjectsListResult result = (GetObjectsListResult) platformResult;

        List<FileObject> fileList = result.getFileObjectList();
        //　数据保存
        DBService.insertFileList(fileList, VelravikCloud.getVelravikCloud().getUserName());

        // 只在返回的请求仍对应当前目录时刷新
        if(mCurrentDirID.equals(idMap.get(result.getRequestId()))){
            refreshList(mCurrentDirID, VelravikCloud.getVelravikCloud().getUserName());
        }


    }

    /**
     * Request ID to the folder it was issued for; filled in by onItemClick and the retry
     * callbacks, read in onSuccess.
     */
    private Map<Integer, String> idMap = new HashMap<>();

    /**
     * Retry action for the error view; each failing request replaces it with its own.
     */
    private interface OnErrorButtonCallback {
        void onPress();
    }

    private OnErrorButtonCallback onErrorButtonCallback = null;

    private void setOnErrorButtonCallback(OnErrorButtonCallback callback){
        this.onErrorButtonCallback = callback;
    }

    /**
     * Relies on mCurrentDirID already holding the new folder; if the folder has no cached record
     * the title is left as it was.
     */
    private void changeTitleText() {
        if (mCurrentDirID.equals("0")) {
            mTitleBar.setTitle(R.string.velravik_cloud_dir_choose);
        } else {
            DBCloudFileEntity currentFileEntity = DBService.getFileByID(mCurrentDirID,
                    VelravikCloud.getVelravikCloud().getUserName());
            if(currentFileEntity != null) {
                mTitleBar.setTitle(currentFileEntity.getFile_name());
            }
        }
    }


    /**
     * Lists folders only: every row gets the folder icon, name and last-modified time.
     */
    class MyListViewAdapter extends BaseAdapter {

        private List<DBCloudFileEntity> mData;
        private Context mContext;

        public MyListViewAdapter(List<DBCloudFileEntity> mData, Context mContext) {
            super();
            // Keeps the caller's list rather than a copy, so the activity replaces the whole
            // adapter whenever the list changes.
            this.mData = mData;
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            // Expects a non-null list; the activity returns early for a null or empty list before
            // any row is tapped.
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the ID; taps are resolved through the activity's mData
            // by position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse their holder, so the three child views are looked up only once
            // per inflated row.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.velravik_cloud_file_upload_choose_dir_listview_item, null);
                holder = new ViewHolder();
                holder.mName = (TextView) convertView.findViewById(R.id.velravik_cloud_file_name_tv);
                holder.mTime = (TextView) convertView.findViewById(R.id.velravik_cloud_file_expire_time_tv);
                holder.mImageView = (ImageView) convertView.findViewById(R.id.velravik_cloud_file_iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.mName.setText(mData.get(position).getFile_name());
            // The stored modification time is shown as year-month-day and 24-hour time.
            holder.mTime.setText(DateTimeUtils.getDateTime(mData.get(position).getLast_modify_time(), "yyyy-MM-dd HH:mm:ss"));
            holder.mImageView.setImageResource(R.drawable.velravik_cloud_folder);

            return convertView;
        }

        class ViewHolder {
            TextView mName;//名字
            TextView mTime;//修改时间
            ImageView mImageView;
        }
    }

}
