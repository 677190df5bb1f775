/*
 * Shows one transfer direction, download or upload as chosen at construction, as two stacked
 * lists: entries still in progress and entries already finished. Both lists are read from the
 * local database on a worker thread each time the fragment resumes. The results go to a
 * main-looper handler, which installs the lists, builds both adapters and only then registers a
 * broadcast receiver. That receiver's start, progress, complete, fail and delete messages update
 * entities, visible rows and headings in place, while user actions (start or pause one row, start
 * or stop all, delete selected) are sent as intents to the download or upload service. Selection
 * flags live on the shared entity objects that both adapters read, and broadcast handlers and the
 * delete button lock the fragment instance while they change the lists.
 */
package com.velravik.cloud.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velravik.cloud.R;
import com.velravik.cloud.activity.ImageDetailActivity;
import com.velravik.cloud.constant.Constants;
import com.velravik.cloud.database.DBCloudFileEntity;
import com.velravik.cloud.database.DBCloudTransportEntity;
import com.velravik.cloud.database.util.DBService;
import com.velravik.cloud.domain.DownEntity;
import com.velravik.cloud.domain.TransportEntity;
import com.velravik.cloud.domain.UploadEntity;
import com.velravik.cloud.fragment.base.BaseFragment;
import com.velravik.cloud.service.DownService;
import com.velravik.cloud.service.UploadService;
import com.velravik.cloud.ui.widget.progressButton.ProgressButton;
import com.velravik.cloud.utils.DateTimeUtils;
import com.velravik.cloud.utils.DensityConverter;
import com.velravik.cloud.utils.DnavRecordFileUtil;
import com.velravik.cloud.utils.FileUtils;
import com.velravik.cloud.utils.IntentUtils;
import com.velravik.cloud.utils.LogUtil;
import com.velravik.cloud.utils.OSSUtil;
import com.velravik.cloud.utils.StringUtils;
import com.velravik.cloud.utils.ToastUtil;
import com.velravik.cloud.view.MyScrollListView;
import com.velravik.cloud.view.Touch2FlingTextView;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 传输管理列表fragment
 */

@SuppressLint("ValidFragment")
public class TransportListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

    /** 0 下载 */
    public static final int TRANSPORT_DOWNLOAD = 0;
    /** 1 上传 */
    public static final int TRANSPORT_UPLOAD = 1;
    private static final String TAG = TransportListFragment.class.getSimpleName();

    private static final int PROGRESS_ID = 0x1;

    /**
     * Captured in onAttach and used for every resource lookup, service start and receiver
     * registration below.
     */
    private Activity mActivity;
    private FrameLayout mMainFrameLayout;
    private View mContent;
    private View mEmpty;
    private ImageView mEmptyIV;
    private TextView  mEmptyTV;
    /**
     * Either TRANSPORT_DOWNLOAD or TRANSPORT_UPLOAD; it selects the database queries, the receiver
     * action, the target service and the heading texts, and any other value makes most of those
     * branches do nothing.
     */
    private int transport_type;
    /**
     * In-progress list; its height is driven by expandeTo, expandMax and expandMin rather than by
     * its content.
     */
    private MyScrollListView mListView;
    private MyScrollListView mCompleteListView;
    private LinearLayout mCenterLayout;
    /**
     * Heading between the two lists that shows the finished count; its isMoving state also gates
     * thumbnail loading in both adapters.
     */
    private Touch2FlingTextView mCompleteTextView;
    private RelativeLayout mDownListTopRl;
    private ImageView mMid1ArrowIv;
    private TextView mMidTv;
    private TextView mMidPauseAll;
    private Button mDelBtn;
    private View mBottomView;
    private CheckBox mSelectAllCb;
    private TextView mBottonSelectTv;

    /**
     * In-progress entries. Null until the first load reaches mHandler, then the very same list
     * instance is held by MyScrollAdapter, so changing this list and calling notifyDataSetChanged
     * is how rows change. A fresh list replaces it on every resume.
     */
    private List<TransportEntity> mEntities = null;
    /**
     * Finished entries, shared by instance with MyCompleteListAdapter; the reassignment in
     * updateCompleteByLocalId keeps the same instance because sortListByTime sorts in place and
     * returns its argument.
     */
    private List<TransportEntity> mCompleteEntities = null;
    private OnEditStateCallback onEditStateCallback;
    /**
     * True while rows are slid right to reveal their checkboxes; read by both adapters when
     * drawing and by onItemClick to block opening files.
     */
    private volatile boolean mEditState = false;
    private boolean mSelectAll = false;
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Keeps the bottom select-all box in step with per-row boxes without re-running doSelectAll.
     * Tag 1 tells onCheckedChanged the change is programmatic. The tag is cleared again afterwards
     * because setChecked fires no listener when the state does not change, and a leftover tag
     * would swallow the next real tap. Example: total 6 and current 6 checks the box; total 6 and
     * current 5 unchecks it.
     */
    private OnSelectAllCallback selectAllCallback = new OnSelectAllCallback() {

        @Override
        public void select(int total, int current) {
            if (total == current) {
                mSelectAllCb.setTag(1);
                mSelectAllCb.setChecked(true);
                mSelectAllCb.setTag(null);
            } else {
                mSelectAllCb.setTag(1);
                mSelectAllCb.setChecked(false);
                mSelectAllCb.setTag(null);
            }
        }
    };
    /**
     * Measured from mBottomView in showBottomView and traded against the in-progress list height
     * when the bar appears or disappears.
     */
    private int bottomViewHeight;
    private int bottomViewTop;
    private DataLoadFinishCallback mDataLoadFinishCallback;
    /**
     * Row height, given in dp and converted to pixels in onCreateView; at density 2 the value 84
     * becomes 168 and feeds the list height formulas.
     */
    private int mListItemHeight = 84;
    /**
     * Divider height in dp, converted to pixels together with the row height and added once
     * between each pair of rows.
     */
    private float mListDividerHeight = 0.5f;
    /**
     * True when the pause-all text means stop all, false when it means start all; it starts true
     * and is flipped only in refreshAllStopOrStartState, together with the label.
     */
    private boolean canAllStop = true;
    /**
     * Origin of the in-progress list and its target height, recorded on the first pre-draw after
     * data is bound and passed on to the list.
     */
    private Point mPrimaryListViewPos = null;
    private int mTargetListViewHeight = 0;

    @SuppressLint("ValidFragment")
    public TransportListFragment(int transport_type) {
        this.transport_type = transport_type;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without a parent, binds the views and converts row and divider sizes to pixels;
        // data is bound later, after the load that onResume starts.
        logTime("onCreateView");
        View view = inflater.inflate(R.layout.velravik_cloud_download_list, null);
        initView(view);
        mListItemHeight = DensityConverter.dp2px(mActivity, mListItemHeight);
        mListDividerHeight = DensityConverter.dp2px(mActivity, mListDividerHeight);
        return view;
    }

    private void logTime(String state) {
        // Log line carrying the direction, the lifecycle step and the wall-clock time in
        // milliseconds.
        Log.i(TAG, transport_type + " type;  " + state + "  ; time is : " + System.currentTimeMillis());
    }

    private void setListViewHeight(ListView listView) {
    }

    private void registReciever() {
        // Registers a new receiver for the action string of this direction, replacing the field;
        // called from mHandler after the lists exist, so handlers never run against null lists.
        if (transport_type == TRANSPORT_UPLOAD) {
            mBroadcastReceiver = new TransportUploadBroadcastReciever();
            IntentFilter filter = new IntentFilter("com.velravik.cloud.fragment.TransportListFragment.TransportBroadcastReciever");
            mActivity.registerReceiver(mBroadcastReceiver, filter);
        } else if (transport_type == TRANSPORT_DOWNLOAD) {
            mBroadcastReceiver = new TransportDownBroadcastReciever();
            IntentFilter filter = new IntentFilter("com.velravik.cloud.fragment.TransportListFragment.TransportDownBroadcastReciever");
            mActivity.registerReceiver(mBroadcastReceiver, filter);
        }
        
    }

    private void cancelReciever() {
        // Unregisters the current receiver; exceptions are swallowed so a pause that arrives
        // before any registration, when the platform rejects an unknown receiver, does not crash.
        if (transport_type == TRANSPORT_UPLOAD) {
            try {
                mActivity.unregisterReceiver(mBroadcastReceiver);
            } catch (Exception e) {
            }
        } else if (transport_type == TRANSPORT_DOWNLOAD) {
            try {
                mActivity.unregisterReceiver(mBroadcastReceiver);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initView(View view) {
        // Looks up every view, wires the header row, the pause-all text and the delete button to
        // onClick and item taps on the finished list to onItemClick; the select-all label starts
        // with a count of 0 and the empty-state image and text follow the direction.
        mMid1ArrowIv = (ImageView) view.findViewById(R.id.velravik_cloud_downlist_tv1_arrow_iv);
        mCompleteListView = (MyScrollListView) view.findViewById(R.id.velravik_cloud_completelist_listview);
        mCompleteTextView = (Touch2FlingTextView) view.findViewById(R.id.velravik_cloud_completelist_mid_text);
        mCenterLayout = (LinearLayout) view.findViewById(R.id.velravik_cloud_downlist_ll);
        mListView = (MyScrollListView) view.findViewById(R.id.velravik_cloud_downlist_listview);
        mMidTv = (TextView) view.findViewById(R.id.velravik_cloud_downlist_mid_text1);
        mMidPauseAll = (TextView) view.findViewById(R.id.velravik_cloud_downlist_mid_text2);
        mDownListTopRl = (RelativeLayout) view.findViewById(R.id.velravik_cloud_downlist_top_text_rl);
        mDownListTopRl.setOnClickListener(this);
        mMidPauseAll.setOnClickListener(this);
        mCompleteListView.setOnItemClickListener(this);

        mBottomView = view.findViewById(R.id.velravik_cloud_downlist_bottom_rl);
        mSelectAllCb = (CheckBox) view.findViewById(R.id.velravik_cloud_downlist_bottom_select_all_cb);
        mBottonSelectTv = (TextView) view.findViewById(R.id.velravik_cloud_downlist_bottom_select_all_tv);
        mSelectAllCb.setOnCheckedChangeListener(this);
        mBottonSelectTv.setText(String.format(mActivity.getResources().getText(R.string.velravik_cloud_select_all) + "", 0));

        mDelBtn = (Button) view.findViewById(R.id.velravik_cloud_downlist_bottom_del_btn);
        mDelBtn.setOnClickListener(this);

        mMainFrameLayout = (FrameLayout) view.findViewById(R.id.velravik_cloud_transport_list_fl);
        mContent = view.findViewById(R.id.velravik_cloud_transport_list_content);
        mEmpty = view.findViewById(R.id.velravik_cloud_transport_list_empty);
        mEmptyIV = (ImageView) view.findViewById(R.id.velravik_cloud_transport_main_empty_img);
        mEmptyTV = (TextView) view.findViewById(R.id.velravik_cloud_transport_main_empty_txt);
        
        switch (transport_type)//设置 空图标
        {
            case TRANSPORT_DOWNLOAD:
                mEmptyIV.setImageResource(R.drawable.velravik_cloud_nodownloadiing);
                mEmptyTV.setText(mActivity.getResources().getText(R.string.velravik_cloud_no_download_record));
                break;
            case TRANSPORT_UPLOAD:
                mEmptyIV.setImageResource(R.drawable.velravik_cloud_nouploading);
                mEmptyTV.setText(mActivity.getResources().getText(R.string.velravik_cloud_no_upload_record));
            default:
                break;
        }
    }

    private void initData() {

        // The frame layout stacks the empty page and the content; bringing one child to the front
        // is how the empty state is shown when both lists have no entries.
        if (mEntities.isEmpty() && mCompleteEntities.isEmpty()) {
            mMainFrameLayout.bringChildToFront(mEmpty);
        }
        else{
            mMainFrameLayout.bringChildToFront(mContent);
        }
        // Fresh adapters are built on each load so they hold the lists just assigned by mHandler.
        mListView.setAdapter(new MyScrollAdapter(mEntities, mActivity, selectAllCallback));
        mCompleteListView.setAdapter(new MyCompleteListAdapter(mCompleteEntities, mActivity, selectAllCallback));

        // One-shot pre-draw listener, run when sizes are known: it records the list origin and a
        // target height of the center layout minus two heading heights, then expands the list to
        // fit every entry. Example with 168 px rows, 1 px dividers and 3 entries: 3*168 + 2*1 =
        // 506 px. Returning false cancels this drawing pass so the next pass uses the new size.
        mListView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // Removing itself first makes the listener run only once per load.
                mListView.getViewTreeObserver().removeOnPreDrawListener(this);
                mPrimaryListViewPos = new Point(mListView.getLeft(), mListView.getTop());
                mTargetListViewHeight = mCenterLayout.getHeight() - mCompleteTextView.getHeight() * 2;
                mListView.setPrimaryPositon(mPrimaryListViewPos);
                mListView.setTargetHeight(mTargetListViewHeight);
                int size = mEntities.size();
                int height = (int) ((size) * mListItemHeight + (size - 1) * mListDividerHeight);
                mListView.expandeTo(height, mCompleteTextView);
                return false;
            }
        });
        
        // Links the heading to the in-progress list it sits under.
        mCompleteTextView.setListView(mListView);

        setLoadingText();
        setLoadedText();
        LogUtil.e("transport fragment finish load data " + transport_type);
        // No null check here, so setDataLoadFinishCallback has to be called before the first load
        // finishes.
        mDataLoadFinishCallback.finishLoad(transport_type);
    }

    private void expandByData(MyScrollListView listView, List<TransportEntity> data) {

        int size = 5;
        if (mEntities.size() < 5) {
            size = mEntities.size();
        }
        int height = (int) (size * mListItemHeight + (size - 1) * mListDividerHeight);
        LogUtil.i("expandByData" + height);
        listView.expandeTo(height, mCompleteTextView);
    }

    private void setLoadedText() {
        // Heading for finished entries; the string resource takes one number, filled with the
        // finished count, for example 4.
        String loadedString = "";
        if (transport_type == TRANSPORT_DOWNLOAD) {
            loadedString = mActivity.getResources().getString(R.string.velravik_cloud_transport_download_complete);
        } else if (transport_type == TRANSPORT_UPLOAD) {
            loadedString = mActivity.getResources().getString(R.string.velravik_cloud_transport_upload_complete);
        }

        mCompleteTextView.setText(String.format(loadedString, mCompleteEntities.size()));
    }

    private void setLoadingText() {

        String loadingString = "";
        if (transport_type == TRANSPORT_DOWNLOAD) {
            loadingString = mActivity.getResources().getString(R.string.velravik_cloud_transport_downloading);
        } else if (transport_type == TRANSPORT_UPLOAD) {
            loadingString = mActivity.getResources().getString(R.string.velravik_cloud_transport_uploading);
        }
        mMidTv.setText(String.format(loadingString, mEntities.size()));
    }

    private List<TransportEntity> getCompleteData(int type) {

        // Builds finished entries for the current SDK user. Downloads go through castEntity. Each
        // upload file row is joined with its transport row by local id, throwing
        // IllegalStateException when that row is missing, classified by name as 1 image, 2 video
        // or 0 other, and given its local path as thumbnail. Any other type yields an empty list.
        // The result is ordered by descending transport time.
        List<TransportEntity> list = new ArrayList<TransportEntity>();
        if (type == TRANSPORT_DOWNLOAD) {

            List<DBCloudFileEntity> downList = DBService.getDownloadedTransportFileList(VelravikCloud.getVelravikCloud().getUserName(), 1);
            for (DBCloudFileEntity dbCloudFileEntity : downList) {

                TransportEntity transportEntity = castEntity(dbCloudFileEntity);
                list.add(transportEntity);
            }
        } else if (type == TRANSPORT_UPLOAD) {
            
            List<DBCloudFileEntity> fileList = DBService.getUploadedTransportFileList(VelravikCloud.getVelravikCloud().getUserName(),0);
            for(DBCloudFileEntity fileEntity:fileList){
                
                DBCloudTransportEntity trans = DBService.getTranportEntityByLocalID(fileEntity.getLocal_id());
                if(trans == null){
                    throw new IllegalStateException("DBService.getTranportEntityByLocalID return null");
                }
                int file_type = 0;
                if(FileUtils.fileIsImageByName(fileEntity.getFile_name())){
                    file_type = 1;
                }else if(FileUtils.fileIsVideoByName(fileEntity.getFile_name())){
                    file_type = 2;
                }else{
                    file_type = 0;
                }
                // Percent comes from getPrecentProgress over transferred bytes and file size; 3 MB
                // of 4 MB gives 75.
                TransportEntity entity = new TransportEntity(fileEntity.getLocal_id(),fileEntity.getReal_id(),fileEntity.getUser_name(),
                        trans.getLocal_path(),fileEntity.getSuffix(),fileEntity.getFile_name(),fileEntity.getFile_size(),
                        getPrecentProgress(trans.getTransfer_size(), fileEntity.getFile_size()),10,trans.getTransport_type(),
                        trans.getTransport_state(),file_type,false,trans.getTransfer_size(),trans.getTransport_time());
                entity.setThumbNailUrl(trans.getLocal_path());
                list.add(entity);
            }
        }

        list = sortListByTime(list);
        return list;
    }

    private List<TransportEntity> sortListByTime(List<TransportEntity> list) {

        // Compares by transport time in reverse. With times 200 and 150 the long difference is 50,
        // the comparator returns -50, and the entry at 200 sorts first.
        Comparator comparator = new Comparator<TransportEntity>() {

            public int compare(TransportEntity lhs, TransportEntity rhs) {
                return -(int) (lhs.getTransport_time() - rhs.getTransport_time());
            }
        };

        // Sorts in place and returns the same list, so callers that reassign the result keep the
        // instance the adapters hold.
        Collections.sort(list, comparator);
        return list;
    }

    private List<TransportEntity> getLoadingData(int type) {

        // Mirrors getCompleteData for entries still in progress, with the same download
        // conversion, upload join and name classification, but without sorting, so rows keep the
        // order the database query returns.
        List<TransportEntity> list = new ArrayList<TransportEntity>();
        
        if (type == TRANSPORT_DOWNLOAD){
            List<DBCloudFileEntity> downList = DBService.getDownloadingTransportFileList(VelravikCloud.getVelravikCloud().getUserName(),1);
            for(DBCloudFileEntity dbCloudFileEntity:downList){

                TransportEntity transportEntity = castEntity(dbCloudFileEntity);
                list.add(transportEntity);
            }
            return list;
        }else if (type == TRANSPORT_UPLOAD){
            List<DBCloudFileEntity> fileList = DBService.getUploadingTransportFileList(VelravikCloud.getVelravikCloud().getUserName(), 0);
            for(DBCloudFileEntity fileEntity:fileList){
                DBCloudTransportEntity trans = DBService.getTranportEntityByLocalID(fileEntity.getLocal_id());
                if(trans == null){
                    throw new IllegalStateException("DBService.getTranportEntityByLocalID return null");
                }
                int file_type = 0;
                if(FileUtils.fileIsImageByName(fileEntity.getFile_name())){
                    file_type = 1;
                }else if(FileUtils.fileIsVideoByName(fileEntity.getFile_name())){
                    file_type = 2;
                }else{
                    file_type = 0;
                }
                TransportEntity entity = new TransportEntity(fileEntity.getLocal_id(),fileEntity.getReal_id(),fileEntity.getUser_name(),
                        trans.getLocal_path(),fileEntity.getSuffix(),fileEntity.getFile_name(),fileEntity.getFile_size(),
                        getPrecentProgress(trans.getTransfer_size(), fileEntity.getFile_size()),10,trans.getTransport_type(),
                        trans.getTransport_state(),file_type,false,trans.getTransfer_size(),trans.getTransport_time());
                entity.setThumbNailUrl(trans.getLocal_path());
                list.add(entity);
            }
            
            return list;
        }

        return list;
    }

    private TransportEntity castEntity(DBCloudFileEntity dbCloudFileEntity) {

        // The transport row is dereferenced without a check, so every download file row passed in
        // needs one.
        DBCloudTransportEntity dbCloudTransportEntity = DBService.getTranportEntityByFile(dbCloudFileEntity);
        // The local path is where the download helper places a file of this user and name, and the
        // thumbnail is a URL built from the cloud file name.
        TransportEntity transportEntity = new TransportEntity(dbCloudFileEntity.getLocal_id(),dbCloudFileEntity.getReal_id(), 
                                                              dbCloudFileEntity.getUser_name(),
                                                              FileUtils.getDownloadFilePath(dbCloudFileEntity.getUser_name(),dbCloudFileEntity.getFile_name()),
                                                              dbCloudFileEntity.getSuffix(),dbCloudFileEntity.getFile_name(),
                                                              dbCloudFileEntity.getFile_size(),
                                                              getPrecentProgress(dbCloudTransportEntity.getTransfer_size(), dbCloudFileEntity.getFile_size()),
                                                              0,dbCloudTransportEntity.getTransport_type(), 
                                                              dbCloudTransportEntity.getTransport_state(),
                                                              DownEntity.getFileType(dbCloudFileEntity.getFile_name()),
                                                              false,dbCloudTransportEntity.getTransfer_size(),
                                                              dbCloudTransportEntity.getTransport_time());

        transportEntity.setThumbNailUrl(OSSUtil.getPhotoUrl(dbCloudFileEntity.getCloud_file_name(), true));
        return transportEntity;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on a worker thread on every resume; results reach the UI through mHandler, which
        // also re-registers the receiver that onPause removed.
        new Thread(new LoadDataThread()).start();
    }

    @Override
    public void onPause() {
        
        super.onPause();
        // Broadcasts sent while paused are not seen; the reload on the next resume reads the
        // database again to catch up.
        cancelReciever();
    }

    private DownEntity getDownEntity(TransportEntity entity) {

        // Builds the request the download service receives. It merges the in-memory entity (id,
        // URL, name, size, thumbnail, selection) with site and cloud-name fields from the
        // transport row and a flag taken from the file row's type being non-zero. Both rows are
        // looked up by local id and used directly, so both must exist, and the local id is
        // narrowed to int.
        DBCloudTransportEntity trans = DBService.getTranportEntityByLocalID(entity.getLocal_id());
        DBCloudFileEntity file = DBService.getFileByLocalID(entity.getLocal_id());

        DownEntity down = new DownEntity((int)entity.getLocal_id(),
                entity.getReal_id(),
                trans.getSite_url(),
                trans.getSite_path(),
                entity.getUrl(),
                trans.getCloud_file_name(),
                entity.getFile_name(),
                entity.getFile_size(),
                trans.getTransfer_size(),
                0.0,
                DownEntity.getFileType(entity.getFile_name()),
                entity.getThumbNailUrl(),
                entity.isSelected(),
                file.getFile_type() != 0,
                null);
        return down;
    }

    private UploadEntity getUploadEntity(int localId)
    {
        // Builds an upload request from the file row and then the transport row for one local id,
        // returning null as soon as either row is missing. The modify time is now in seconds, so
        // 12345678 ms becomes 12345, and the URL is the transport row's local path.
        DBCloudFileEntity fileEntity = DBService.getFileByLocalID(localId);

        if(fileEntity == null){
            return null;
        }
        
        UploadEntity uploadEntity = new UploadEntity();
        uploadEntity.setFile_name(fileEntity.getFile_name());
        uploadEntity.setFile_size(fileEntity.getFile_size());
        uploadEntity.setFile_type(UploadEntity.getUploadFileType(fileEntity.getFile_name()));
        uploadEntity.setLast_modify_time(System.currentTimeMillis()/1000);
        uploadEntity.setSelect(false);
        uploadEntity.setSuffix(fileEntity.getSuffix());
        uploadEntity.setTarget_dir_id(fileEntity.getDir_id());
        uploadEntity.setUser_name(fileEntity.getUser_name());
        uploadEntity.setLocal_id(localId);

        DBCloudTransportEntity transportEntity = DBService.getTranportEntityByLocalID(localId);
        if(transportEntity == null){
            return null;
        }
        uploadEntity.setUrl(transportEntity.getLocal_path());

        return uploadEntity;
    }

    @Override
    public void onClick(View v) {

        // Routes taps on the pause-all text, the delete button, and the header row or heading to
        // their handlers.
        if (v == mMidPauseAll) {
            stopAllOrStartAll();
        } else if (v == mDelBtn) {
            doDeleteBtn();
        } else if (v == mDownListTopRl || v == mCompleteTextView) {
            doExpandListView();
        }
    }

    private void doExpandListView() {

        // Expand state 0 means collapsed: expand fully and show the up arrow; any other state
        // collapses and shows the down arrow, so repeated taps alternate.
        if (mListView.getExpandState() == 0) {
            mListView.expandMax();
            mMid1ArrowIv.setImageResource(R.drawable.velravik_cloud_ic_title_arrow_up);
        } else {
            mListView.expandMin();
            mMid1ArrowIv.setImageResource(R.drawable.velravik_cloud_ic_title_arrow_down);
        }
    }

    /**
     * Notified only when a deletion leaves both lists empty, just after edit mode is switched off.
     */
    private OnDeleteCallback onDeleteCallback = null;

    public void setOnDeleteCallback(OnDeleteCallback onDeleteCallback) {
        this.onDeleteCallback = onDeleteCallback;
    }

    private void doDeleteBtn() {

        // Selected in-progress rows are not removed here. Their local ids go to this direction's
        // service as a JSON array, for example [12,15], and each row leaves mEntities only when a
        // delete broadcast comes back through handleUpload or handleDownload.
        if (transport_type == TRANSPORT_DOWNLOAD) {

            List<Long> ids = new ArrayList<Long>();
            for (TransportEntity trans : mEntities) {
                if (trans.isSelected()) {
                    long local_id = trans.getLocal_id();
                    ids.add(local_id);
                }
            }
            Gson gson = new Gson();
            Type type = new TypeToken<List<Long>>() {
            }.getType();
            String idString = gson.toJson(ids, type);

            Intent intent = new Intent(mActivity, DownService.class);
            intent.setAction("TRANSPORTATION_DOWNLOAD_DELETE_LIST_ACTION");
            intent.putExtra("ids", idString);
            mActivity.startService(intent);

            LogUtil.d(TAG, idString.toString());
        } else if (transport_type == TRANSPORT_UPLOAD) {

            List<Long> ids = new ArrayList<Long>();
            for (TransportEntity trans : mEntities) {
                if (trans.isSelected()) {
                    long local_id = trans.getLocal_id();
                    ids.add(local_id);
                }
            }
            Gson gson = new Gson();
            Type type = new TypeToken<List<Long>>() {
            }.getType();
            String idString = gson.toJson(ids, type);

            Intent intent = new Intent(mActivity,UploadService.class);
            intent.setAction("TRANSPORTATION_UPLOAD_DELETE_LIST_ACTION");
            intent.putExtra("ids", idString);
            mActivity.startService(intent);
        }

        // Collected first because removing from mCompleteEntities while iterating over it would
        // throw ConcurrentModificationException.
        List<TransportEntity> deleteCompleteList = new ArrayList<TransportEntity>();
        for (TransportEntity trEntity : mCompleteEntities) {
            if (trEntity.isSelected()) {
                deleteCompleteList.add(trEntity);
            }
        }

        // Same monitor that handleUpload and handleDownload hold, so these removals and
        // broadcast-driven list changes never overlap.
        synchronized (this) {

            for (TransportEntity deEntity : deleteCompleteList) {
                mCompleteEntities.remove(deEntity);
                DBService.deleteTransport(deEntity.getLocal_id());
            }
        }
        ((MyCompleteListAdapter) mCompleteListView.getAdapter()).notifyDataSetChanged();

        setListViewHeight(mCompleteListView);

        // 如果列表全部清空,显示空页面并隐藏底部栏
        if (mEntities.isEmpty() && mCompleteEntities.isEmpty()) {
            mMainFrameLayout.bringChildToFront(mEmpty);
            // No tag is set before this call, so if the box was checked, onCheckedChanged runs
            // doSelectAll(false) over the now empty lists.
            mSelectAllCb.setChecked(false);
            mBottonSelectTv.setText(String.format(mActivity.getResources().getText(R.string.velravik_cloud_select_all) + "", getDeletedCount()));
            mBottomView.setVisibility(View.GONE);
            if (onDeleteCallback != null) {
                mEditState = false;
                onDeleteCallback.delete();
            }
        }

        // Headings are recomputed; the in-progress count only drops once the service's delete
        // broadcasts arrive.
        setLoadedText();
        setLoadingText();
    }

    @SuppressWarnings("unchecked")
    private void stopAllOrStartAll() {

        // When canAllStop is true, the direction's cancel-all action is sent. Otherwise every
        // entry in state 0 or 2 is gathered, marked 1 and sent as one JSON list. Neither
        // canAllStop nor the label changes here; both follow the next refreshAllStopOrStartState,
        // which broadcasts trigger.
        if (canAllStop) {
            if (transport_type == TRANSPORT_UPLOAD) {
                Intent intent = new Intent(Constants.ACTION_UPLOAD_CANCEL_ALL_TASK);
                intent.setClass(mActivity, UploadService.class);
                mActivity.startService(intent);
            } else if (transport_type == TRANSPORT_DOWNLOAD) {
                Intent intent = new Intent(Constants.ACTION_DOWNLOAD_CANCEL_ALL_TASK);
                intent.setClass(mActivity, DownService.class);
                mActivity.startService(intent);
            }
        } else {
            if (transport_type == TRANSPORT_UPLOAD) {
                ArrayList<UploadEntity> uploadList = new ArrayList<UploadEntity>();
                if (mEntities != null) {
                    for (TransportEntity entity : mEntities) {
                        // States 0 and 2 are the ones rows draw as idle; marking them 1 makes the
                        // redraw below show them with progress.
                        if (entity.getState() == 2 || entity.getState() == 0) {
                            UploadEntity uploadEntity = getUploadEntity((int) entity.getLocal_id());
                            uploadList.add(uploadEntity);
                            entity.setState(1);
                        }
                    }
                }

                Gson gson = new Gson();
                Type type = new TypeToken<List<UploadEntity>>() {
                }.getType();
                Intent intent = new Intent(mActivity,UploadService.class);

                String jsonString = gson.toJson(uploadList, type);
                intent.setAction(Constants.ACTION_UPLOAD_LIST);
                intent.putExtra("JSON_LIST_OF_UPLOADENTITY_KEY", jsonString);
                mActivity.startService(intent);

                ((MyScrollAdapter) mListView.getAdapter()).notifyDataSetChanged();
            } else if (transport_type == TRANSPORT_DOWNLOAD) {
                ArrayList<DownEntity> downLoadList = new ArrayList<DownEntity>();
                if (mEntities != null) {
                    for (TransportEntity entity : mEntities) {
                        if (entity.getState() == 2 || entity.getState() == 0) {
                            DownEntity downEntity = getDownEntity(entity);
                            downLoadList.add(downEntity);
                            entity.setState(1);
                        }
                    }
                }

                Gson gson = new Gson();
                Intent intent = new Intent(mActivity, DownService.class);
                Type type = new TypeToken<List<DownEntity>>() {
                }.getType();

                String jsonString = gson.toJson(downLoadList, type);
                intent.setAction("TRANSPORTATION_DOWNLOAD_LIST_ACTION");
                intent.putExtra("JSON_LIST_OF_DONWENTITY_KEY", jsonString);
                mActivity.startService(intent);

                ((MyScrollAdapter) mListView.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    private boolean checkHasTaskRunning() {

        // True at the first entry in state 1; false for a null or empty list.
        if (mEntities == null) {
            return false;
        } else {
            for (TransportEntity entity : mEntities) {
                if (entity.getState() == 1) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Read by outside callers, for example to decide whether a back action should leave edit mode.
     */
    public synchronized boolean ismEditState() {
        return mEditState;
    }

    public void slide() {

        // Rows slide back and edit mode ends only when both lists report a non-zero slide state;
        // any other combination slides both right and enters edit mode. Redrawn rows read
        // mEditState to shift themselves by 48 dp.
        if (mListView.getSlideState() != 0 && mCompleteListView.getSlideState() != 0) {
            mListView.slideLeft();
            mCompleteListView.slideLeft();
            mEditState = false;
            ((MyScrollAdapter) mListView.getAdapter()).notifyDataSetChanged();
        } 
        else {
            mListView.slideRight();
            mCompleteListView.slideRight();
            mEditState = true;
            ((MyScrollAdapter) mListView.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Listener for edit mode turning on or off.
     */
    public interface OnEditStateCallback {

        void state(boolean editState);
    }

    /**
     * Receives the row count of both lists and how many are selected.
     */
    public interface OnSelectAllCallback {

        void select(int total, int current);
    }

    /**
     * Listener for deletions that leave both lists empty.
     */
    public interface OnDeleteCallback {

        void delete();
    }

    /**
     * Receives the direction once both lists are bound.
     */
    public interface DataLoadFinishCallback {

        void finishLoad(int transportType);
    }

    @Override
    public void onDetach() {

        // After the normal detach, the support Fragment's private child fragment manager field is
        // nulled by reflection. A missing field or denied access is rethrown as RuntimeException,
        // so the support library in use must declare a field with exactly this name.
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Handles taps on finished rows only. Outside edit mode, a video row plays the local file
        // when the transport row has a path that exists on disk, and otherwise plays the cloud
        // URL. A photo row outside edit mode opens the image detail screen. In edit mode a video
        // row fails this first test and goes on to the later branches.
        if (StringUtils.isVideoRes(mCompleteEntities.get(position).getFile_name()) && !mEditState) {    //视频文件
            
            TransportEntity entity = mCompleteEntities.get(position);
            DBCloudTransportEntity transportEntity = DBService.getTranportEntityByLocalID(entity.getLocal_id());

            if (transportEntity == null || TextUtils.isEmpty(transportEntity.getLocal_path())) {
                // When the transport row is missing, the cloud file name comes from the file row
                // instead.
                String url = OSSUtil.getVideoUrl(transportEntity == null ? DBService.getFileByLocalID(entity.getLocal_id()).getCloud_file_name()
                        : transportEntity.getCloud_file_name());
                // The context used here comes from BaseFragment.
                IntentUtils.playNetVideo(ct, url);
            } else {
                String url = transportEntity.getLocal_path();
                File file = new File(url);
                if (file.exists()) {
                    IntentUtils.playLocalVideo(ct, url);
                } else {
                    String url1 = OSSUtil.getVideoUrl(transportEntity.getCloud_file_name());
                    IntentUtils.playNetVideo(ct, url1);
                }
            }
        } else if (StringUtils.isPhotoRes(mCompleteEntities.get(position).getFile_name())) 
        {   
            //图片文件，点击查看图片
            if (!mEditState && mCompleteEntities != null) {

                // Rebuilds the photo set from the database rows of every finished entry, keeping
                // only photos, and picks the row whose id matches the tapped entry, so the detail
                // screen can page through all finished photos starting at this one.
                DBCloudFileEntity currentEntity = null;
                long currentLoacalId = mCompleteEntities.get(position).getLocal_id();
                List<DBCloudFileEntity> allFileEntity = new ArrayList<DBCloudFileEntity>();
                for(TransportEntity entity:mCompleteEntities){

                    DBCloudFileEntity fileEntity = DBService.getFileByLocalID(entity.getLocal_id());
                    if(currentLoacalId == fileEntity.getLocal_id()){
                        currentEntity = fileEntity;
                    }
                    if(StringUtils.isPhotoRes(fileEntity.getFile_name())){
                        allFileEntity.add(fileEntity);
                    }
                }

                ImageDetailActivity.startActivity(mActivity,currentEntity,(ArrayList<DBCloudFileEntity>) allFileEntity);
            } 
        } else {
            //其他无法打开的文件
            ToastUtil.showToast(R.string.velravik_cloud_not_support_open_file);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // A null tag means the user toggled the box, so every row follows it; a non-null tag means
        // selectAllCallback changed it, and the tag is only cleared.
        if (mSelectAllCb.getTag() == null) {
            doSelectAll(isChecked);
        } else {
            mSelectAllCb.setTag(null);
        }
    }

    private void doSelectAll(boolean select) {

        // Sets the flag on every entry of both lists, redraws both lists and updates the label;
        // with 3 in-progress and 4 finished entries, checking gives a count of 7.
        mSelectAll = select;
        for (TransportEntity transportEntity : mEntities) {
            transportEntity.setSelected(mSelectAll);
        }
        ((MyScrollAdapter) mListView.getAdapter()).notifyDataSetChanged();

        for (TransportEntity transportEntity : mCompleteEntities) {
            transportEntity.setSelected(mSelectAll);
        }
        ((MyCompleteListAdapter) mCompleteListView.getAdapter()).notifyDataSetChanged();
        mBottonSelectTv.setText(String.format(mActivity.getResources().getText(R.string.velravik_cloud_select_all) + "", getDeletedCount()));
    }

    private int getDeletedCount() {

        // Counts selected entries across both lists; feeds the label and the select-all sync in
        // the adapters.
        int total = 0;
        for (TransportEntity entity : mEntities) {
            if (entity.isSelected()) {
                total++;
            }
        }
        for (TransportEntity entity : mCompleteEntities) {
            if (entity.isSelected()) {
                total++;
            }
        }

        return total;
    }

    public boolean isSelectAll() {
        // Returns the last value passed to doSelectAll; toggling single rows does not change it.
        return mSelectAll;
    }

    public void showBottomView(boolean ifShow) {

        // Clears every selection first, then shows or hides the bottom bar and trades its height
        // against the in-progress list. Showing, with target 900, bar 120 and list 600, gives a
        // list of 480 and a target of 780. Hiding grows the list by the bar height before the bar
        // is set to GONE.
        if (mEntities != null) {
            for (TransportEntity entity : mEntities) {
                entity.setSelected(false);
            }
        }
        if (mCompleteEntities != null) {
            for (TransportEntity entity : mCompleteEntities) {
                entity.setSelected(false);
            }
        }

        if (ifShow) {
            mBottomView.setVisibility(View.VISIBLE);
            bottomViewHeight = mBottomView.getHeight();
            bottomViewTop = mBottomView.getTop();
            // A zero height or top means the bar has not been laid out since becoming visible, so
            // the values are read in a one-shot pre-draw listener instead.
            if (bottomViewHeight == 0 || bottomViewTop == 0) {
                mBottomView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {

                        mBottomView.getViewTreeObserver().removeOnPreDrawListener(this);
                        bottomViewTop = mBottomView.getTop();
                        bottomViewHeight = mBottomView.getHeight();

                        int targetHeight = mListView.mTargetHeight - bottomViewHeight;
                        mListView.expandeTo(mListView.getHeight() - bottomViewHeight, mCompleteTextView);
                        mListView.setTargetHeight(targetHeight);
                        return false;
                    }
                });
            } else {
                int targetHeight = mListView.mTargetHeight - bottomViewHeight;
                mListView.expandeTo(mListView.getHeight() - bottomViewHeight, mCompleteTextView);
                mListView.setTargetHeight(targetHeight);
            }
        } else {
            bottomViewHeight = mBottomView.getHeight();
            bottomViewTop = mBottomView.getTop();
            // Target reaches the bar's bottom edge minus two heading heights; with top 1500,
            // height 120 and heading 60 that is 1500 + 120 - 120 = 1500.
            int targetHeight = bottomViewTop + (bottomViewHeight) - mCompleteTextView.getHeight() * 2;
            mListView.setTargetHeight(targetHeight);
            mListView.expandeTo(mListView.getHeight() + bottomViewHeight, mCompleteTextView);
            mBottomView.setVisibility(View.GONE);
        }
    }

    /**
     * 处理上传广播
     */
    private synchronized void handleUpload(Context context, Intent intent) {

        // Runs for each upload broadcast with the fragment locked. The state extra picks the
        // handling through independent checks, so a missing or unknown state does nothing.
        String state = intent.getStringExtra("state");
        if ("start".equals(state)) {
            doStart(intent);
        }
        if ("progress".equals(state)) {
            doProgress(intent);
        }
        if ("complete".equals(state)) {
            doComplete(intent);
        }
        if ("fail".equals(state)) {
            doFail(intent);
        }
        if ("delete".equals(state)) {

            // A missing id defaults to -1; when no entry matches, tEntity stays null and removing
            // null leaves the ArrayList unchanged, but the database delete still runs for that id.
            long local_id = intent.getLongExtra("local_id", -1);
            TransportEntity tEntity = null;
            for (TransportEntity trEntity : mEntities) {
                if (trEntity.getLocal_id() == local_id) {
                    tEntity = trEntity;
                    break;
                }
            }

            DBService.deleteTransport(local_id);
            mEntities.remove(tEntity);

            ((MyScrollAdapter) mListView.getAdapter()).notifyDataSetChanged();
            // After a removal the list is resized for the remaining rows and the headings are
            // redrawn.
            expandByData(mListView, mEntities);
            setLoadingText();
            // 如果列表全部清空,显示空页面并隐藏底部栏
            if (mEntities.isEmpty() && mCompleteEntities.isEmpty()) {
                mMainFrameLayout.bringChildToFront(mEmpty);
                mSelectAllCb.setChecked(false);
                mBottonSelectTv.setText(String.format(mActivity.getResources().getText(R.string.velravik_cloud_select_all) + "", getDeletedCount()));
                mBottomView.setVisibility(View.GONE);
                if (onDeleteCallback != null) {
                    mEditState = false;
                    onDeleteCallback.delete();
                }
            }
        }
    }

    /**
     * 处理上传失败
     */
    private void doFail(Intent intent) {

        // A missing id becomes -100; updateFailedByLocalId then changes no entry unless one has
        // that id, but it still refreshes the stop or start label.
        long localId = intent.getLongExtra("local_id", -100);
        updateFailedByLocalId(localId);
    }

    /**
     * 处理上传完成
     */
    private void doComplete(Intent intent) {

        // Same lookup rule as doFail; a matched entry moves to the finished list.
        long localId = intent.getLongExtra("local_id", -100);
        LogUtil.e(TAG, "doComplete");
        updateCompleteByLocalId(localId);
    }

    /**
     * 处理上传进度更新
     */
    private void doProgress(Intent intent) {

        // Rate defaults to 0 here, unlike -1 on the download path, so upload progress without a
        // rate shows 0 Kb/s instead of leaving the speed text unchanged.
        long localId = intent.getLongExtra("local_id", -100);
        long currentByte = intent.getLongExtra("progress", -100);
        long totalSize = intent.getLongExtra("total_size", -100);
        int rate = intent.getIntExtra("rate", 0);

        LogUtil.e(TAG, "doProgress: progress = " + currentByte + " ; total = " + totalSize);
        updateProgressByLocalId(localId, rate, currentByte, totalSize);
    }

    /**
     * 处理上传开始
     */
    private void doStart(Intent intent) {

        // Marks the matching entry running and refreshes the label and headings.
        long local_id = intent.getLongExtra("local_id", -1);
        updateStartByLocalId(local_id);
        LogUtil.e(TAG, "doStart");
    }
    
    private boolean checkMemoryEntity(int local_id){
        
        for(TransportEntity entity : mEntities){
            
        }
        return false;
    }

    /**
     * 处理下载广播
     */
    private void handleDownload(Context context, Intent intent) {
        
        // Unlike the upload path, a missing or empty state throws IllegalStateException; the
        // delete branch re-enters the same monitor, which Java allows.
        synchronized (this) 
        {
           final String state = intent.getStringExtra("state");
            if("".equals(state) || state == null){
                
                throw new IllegalStateException("download intent get state error");
            }
            
            if ("start".equals(state)) {
                doDownStart(intent);
            }
            if ("progress".equals(state)) {
                doDownProgress(intent);
            }
            if ("complete".equals(state)) {
                doDownComplete(intent);
            }
            if ("fail".equals(state)) {

                long local_id = intent.getLongExtra("local_id", -1);
                updateFailedByLocalId(local_id);
            }
            if ("delete".equals(state)) {

                LogUtil.d("delete", "delete");

                synchronized (this) {
                    long local_id = intent.getLongExtra("local_id", -1);

                    TransportEntity deleteEntity = null;
                    for (TransportEntity entity : mEntities) {
                        if (entity.getLocal_id() == local_id) {
                            deleteEntity = entity;
                            break;
                        }
                    }
                    DBService.deleteTransport(local_id);
                    mEntities.remove(deleteEntity);
                    LogUtil.d(TAG, "delete entity : " + local_id);
                    ((MyScrollAdapter) mListView.getAdapter()).notifyDataSetChanged();
                    expandByData(mListView, mEntities);
                    setLoadingText();
                    // The label is recomputed because the deleted row may have been counted as
                    // selected.
                    mBottonSelectTv.setText(String.format(mActivity.getResources().getText(R.string.velravik_cloud_select_all) + "", getDeletedCount()));

                }

            }

        }
    }

    private void doDownComplete(Intent intent) {

        // A missing id (-1) is treated as a broken intent and throws, rather than being ignored.
        long local_id = intent.getLongExtra("local_id", -1);
        if (local_id == -1) {
            LogUtil.e(TAG, "intent error get wrong local_id");
            throw new IllegalStateException("intent error get wrong local_id");
        }
        updateCompleteByLocalId(local_id);
    }

    private void doDownProgress(Intent intent) {

        // Missing progress and size default to 0; a missing rate defaults to -1, which makes
        // updateProgressByLocalId leave the speed text alone.
        long local_id = intent.getLongExtra("local_id", -1);
        if (local_id == -1) {
            LogUtil.e(TAG, "intent error get wrong local_id");
            throw new IllegalStateException("intent error get wrong local_id");
        }

        long progress = intent.getLongExtra("progress", 0);
        long totalSize = intent.getLongExtra("total_size", 0);
        int rate = intent.getIntExtra("rate", -1);

        updateProgressByLocalId(local_id, rate, progress, totalSize);
    }

    private void doDownStart(Intent intent) {

        // Same id check as the other download handlers before marking the entry started.
        long local_id = intent.getLongExtra("local_id", -1);
        if (local_id == -1) {
            LogUtil.e(TAG, "intent error get wrong local_id");
            throw new IllegalStateException("intent error get wrong local_id");
        }
        updateStartByLocalId(local_id);
    }

    private void updateStartByLocalId(long localId) {

        // The scan does not stop at a match, so the position is that of the last entry with this
        // id. Only a visible row is patched directly: its child index is the position minus the
        // first visible position, for example position 5 with first visible 3 gives child 2. An id
        // that is not found keeps -1, which fails the visibility test.
        int position = -1;
        TransportEntity trEntity = null;

        for (TransportEntity entity : mEntities) {
            if (entity.getLocal_id() == localId) {
                position = mEntities.indexOf(entity);
                trEntity = entity;
            }
        }

        // 判断需要刷新的item是否可见
        if (position >= mListView.getFirstVisiblePosition() && position <= mListView.getLastVisiblePosition()) {
            // Get the item's view for the position we want to update
            View needUpdateView = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
            if (needUpdateView != null) {
                ViewHolder holder = (ViewHolder) needUpdateView.getTag();
                if (holder != null) {

                    // The button goes to its preparing look while the entity is marked 1 below.
                    holder.progressBtn.preparing();
                }
            }
        }
        if (trEntity != null) {
            trEntity.setState(1);
        }

        // Starting a task can turn the pause-all text into stop all.
        refreshAllStopOrStartState();
        setLoadedText();
        setLoadingText();
    }

    private void updateProgressByLocalId(long localId, int rate, long currentByte, long totalSize) {

        int position = -1;
        TransportEntity trEntity = null;

        for (TransportEntity entity : mEntities) {
            if (entity.getLocal_id() == localId) {
                position = mEntities.indexOf(entity);
                trEntity = entity;
            }
        }

        // Percent is computed once and used for both the visible button and the stored entity.
        int progress = getPrecentProgress(currentByte, totalSize);
        // 判断需要刷新的item是否可见
        if (position >= mListView.getFirstVisiblePosition() && position <= mListView.getLastVisiblePosition()) {
            // Get the item's view for the position we want to update
            View needUpdateView = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
            if (needUpdateView != null) {
                ViewHolder holder = (ViewHolder) needUpdateView.getTag();
                if (holder != null) {
                    // Once a button reaches 100 it is left alone, so later progress broadcasts
                    // cannot pull it back.
                    if (holder.progressBtn.getProgress() != 100) {
                        holder.progressBtn.setProgress(progress);
                    }
                    // Shows transferred size over total size, both through the same size
                    // formatter.
                    holder.progress.setText(StringUtils.formatFileSize(currentByte, true) + "/" + StringUtils.formatFileSize(totalSize, true));
                    if (rate != -1) {
                        holder.speed.setText(rate + " Kb/s");
                    }
                }
            }
        }
        // The entity is updated even when its row is off screen, so the next getView draws the
        // current numbers.
        if (trEntity != null) {
            trEntity.setProgress_size(progress);
            trEntity.setTransferSize(currentByte);
            trEntity.setState(1);
        }

        refreshAllStopOrStartState();
    }

    private void updateCompleteByLocalId(long localId) {

        // Marks the entity 100 and state 3, refreshes the label while it is still in the
        // in-progress list, then moves it to the finished list. That list is re-sorted in place,
        // so the adapter keeps seeing the same instance. The entity object itself moves, so its
        // selection flag comes with it.
        int position = -1;
        TransportEntity trEntity = null;

        for (TransportEntity entity : mEntities) {
            if (entity.getLocal_id() == localId) {
                position = mEntities.indexOf(entity);
                trEntity = entity;
            }
        }

        // 判断需要刷新的item是否可见
        if (position >= mListView.getFirstVisiblePosition() && position <= mListView.getLastVisiblePosition()) {
            // Get the item's view for the position we want to update
            View completeView = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
            if (completeView != null) {
                ViewHolder holder = (ViewHolder) completeView.getTag();
                if (holder != null) {

                    holder.speed.setText("");
                }
            }
        }
        if (trEntity != null) {
            trEntity.setProgress_size(100);
            trEntity.setState(3);
        }

        refreshAllStopOrStartState();

        if (trEntity != null) {
            mEntities.remove(trEntity);
            mCompleteEntities.add(trEntity);

            ((MyScrollAdapter) mListView.getAdapter()).notifyDataSetChanged();

            // Keeps finished rows ordered by descending transport time after the insertion at the
            // end.
            mCompleteEntities = sortListByTime(mCompleteEntities);
            ((MyCompleteListAdapter) mCompleteListView.getAdapter()).notifyDataSetChanged();
        }

        // The in-progress list shrinks to fit the remaining rows and both headings show the new
        // counts.
        expandByData(mListView, mEntities);
        setLoadingText();
        setLoadedText();
    }

    private void updateFailedByLocalId(long localId) {

        // A failure leaves the entity in the list with state 2, which rows draw as idle so the
        // user can start it again.
        int position = -1;
        TransportEntity trEntity = null;

        for (TransportEntity entity : mEntities) {
            if (entity.getLocal_id() == localId) {
                position = mEntities.indexOf(entity);
                trEntity = entity;
            }
        }

        // 判断需要刷新的item是否可见
        if (position >= mListView.getFirstVisiblePosition() && position <= mListView.getLastVisiblePosition()) {
            // Get the item's view for the position we want to update
            View completeView = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
            if (completeView != null) {
                ViewHolder holder = (ViewHolder) completeView.getTag();
                if (holder != null) {

                    holder.progressBtn.idle();
                    holder.speed.setText("");
                }
            }
        }
        if (trEntity != null) {
            trEntity.setState(2);
        }

        refreshAllStopOrStartState();
    }

    /**
     * Rounds the ratio to at most two decimals with an English-locale formatter, parses that text
     * back and truncates 100 times the result to int. Examples: 512 of 2048 gives "0.25" and 25; 1
     * of 3 gives "0.33" and 33; 999 of 1000 gives "1" and 100.
     */
    private int getPrecentProgress(long currentByte, long totalSize) {

        // 固定使用英文格式,保证格式化结果能被 Double.valueOf 解析
        NumberFormat ddf1 = NumberFormat.getInstance(Locale.ENGLISH);
        ddf1.setMaximumFractionDigits(2);
        return (int) (100 * (Double.valueOf(ddf1.format((float) currentByte / totalSize))));
    }

    public class TransportUploadBroadcastReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Receivers registered through the activity without a handler run onReceive on the
            // main thread, so list and view changes happen on the UI thread.
            handleUpload(context, intent);
        }
    }

    public class TransportDownBroadcastReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Forwards download broadcasts to handleDownload on the main thread.
            handleDownload(context, intent);
        }
    }

    class LoadDataThread implements Runnable {

        @Override
        public void run() {

            // Runs both database queries off the main thread and passes the lists to mHandler
            // under the keys it reads back; message code 109 is the only one the handler acts on.
            List<TransportEntity> loadingdata = getLoadingData(transport_type);
            List<TransportEntity> completedata = getCompleteData(transport_type);

            Map<String, List<TransportEntity>> datasMap = new HashMap<String, List<TransportEntity>>();
            datasMap.put("loading_data", loadingdata);
            datasMap.put("complete_data", completedata);

            Message msg = mHandler.obtainMessage();
            msg.what = 109;
            msg.obj = datasMap;
            msg.sendToTarget();
        }
    }

    /**
     * Bound to the main looper so list assignment, adapter creation and receiver registration run
     * on the UI thread. The order matters: the lists are set before initData reads them, and the
     * receiver is registered only after the adapters exist, so no broadcast reaches a null list or
     * adapter.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 109) {
                Map<String, List<TransportEntity>> datasMap = (Map<String, List<TransportEntity>>) msg.obj;
                mEntities = datasMap.get("loading_data");
                mCompleteEntities = datasMap.get("complete_data");

                initData();
                registReciever();
                refreshAllStopOrStartState();
            }
        }
    };

    private void refreshAllStopOrStartState() {

        // The label changes only when running state and canAllStop disagree. With canAllStop true
        // and nothing running, the text becomes start all and the flag false; a later progress
        // broadcast that sets state 1 turns it back to stop all and true.
        if (checkHasTaskRunning() && !canAllStop) {
            mMidPauseAll.setText(R.string.velravik_cloud_stop_all);
            canAllStop = true;
        } else if (!checkHasTaskRunning() && canAllStop) {
            mMidPauseAll.setText(R.string.velravik_cloud_statr_all);
            canAllStop = false;
        }
    }

    /**
     * 数据加载完成接口回调
     */
    public void setDataLoadFinishCallback(DataLoadFinishCallback callback) {
        // Must be set before the first load finishes, since initData calls it without a null
        // check.
        mDataLoadFinishCallback = callback;
    }

    public void setOnEditStateCallback(OnEditStateCallback callback) {
        // Stores the edit-state listener.
        onEditStateCallback = callback;
    }

    /**
     * Views of one in-progress row, stored in the row's tag so the update methods can patch a
     * visible row without rebinding the whole list.
     */
    class ViewHolder {

        TextView name;
        TextView progress;
        CheckBox select;
        ProgressButton progressBtn;
        TextView speed;
        ImageView thumbnail;
        ImageView fileMaskIv;
    }

    /**
     * Views of one finished row, kept in the row's tag the same way.
     */
    class CompleteListViewHolder {

        TextView sizeView;
        TextView nameView;
        CheckBox selectBox;
        ImageView thumbView;
        TextView speedView;
        ImageView fileMaskIv;
        ProgressButton progressButton;
    }

    /**
     * Draws finished rows from the list it was given, which is the mCompleteEntities instance; the
     * item id is simply the position.
     */
    class MyCompleteListAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

        private Context context;
        private OnSelectAllCallback callback;
        private List<TransportEntity> mCompleteList = null;

        public MyCompleteListAdapter(List<TransportEntity> mCompleteList, Context context, OnSelectAllCallback callback) {

            this.mCompleteList = mCompleteList;
            this.context = context;
            this.callback = callback;
        }

        @Override
        public int getCount() {
            return mCompleteList.size();
        }

        @Override
        public Object getItem(int position) {
            return mCompleteList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled view reuses its holder from the tag; only a new view is inflated and
            // looked up.
            CompleteListViewHolder holder = null;
            if (convertView == null) {

                convertView = LayoutInflater.from(context).inflate(R.layout.velravik_cloud_downlist_listview_item, null);
                holder = new CompleteListViewHolder();
                holder.thumbView = (ImageView) convertView.findViewById(R.id.velravik_cloud_downlist_listview_item_content_iv);
                holder.fileMaskIv = (ImageView) convertView.findViewById(R.id.velravik_cloud_downlist_listview_item_mask_iv);
                holder.nameView = (TextView) convertView.findViewById(R.id.velravik_cloud_downlist_listview_item_name_tv);
                holder.sizeView = (TextView) convertView.findViewById(R.id.velravik_cloud_downlist_listview_item_progress_tv);
                holder.selectBox = (CheckBox) convertView.findViewById(R.id.velravik_cloud_downlist_listview_item_cb);
                holder.speedView = (TextView) convertView.findViewById(R.id.velravik_cloud_downlist_listview_speed_tv);
                holder.progressButton = (ProgressButton) convertView.findViewById(R.id.velravik_cloud_downlist_listview_progress_btn);

                convertView.setTag(holder);
            } else {
                holder = (CompleteListViewHolder) convertView.getTag();
            }

            holder.fileMaskIv.setVisibility(View.INVISIBLE);

            // In edit mode the row scrolls by minus 48 dp so its content shifts right and reveals
            // the checkbox; otherwise it is reset because a recycled view may still be shifted.
            if (!mEditState) {
                convertView.scrollTo(0, 0);
            } else {

                int leftWidth = DensityConverter.dp2px(context, 48.0f);
                convertView.scrollTo(-leftWidth, 0);
            }

            // Finished rows hide the progress button; the size view shows the finish time and the
            // speed view shows the file size.
            holder.progressButton.setVisibility(View.GONE);
            TransportEntity entity = mCompleteList.get(position);
            if (entity == null) {
                LogUtil.d(TAG, "NULL POINT = " + position);
            }
            LogUtil.d(TAG, "position = " + position);
            // Transport time is stored in seconds and multiplied by 1000 for the millisecond
            // formatter, so 1000 s becomes 1000000 ms.
            holder.sizeView.setText(DateTimeUtils.getDateTime(entity.getTransport_time() * 1000L, "yyyy-MM-dd HH:mm:ss"));
            holder.nameView.setText(entity.getFile_name());
            holder.speedView.setText(StringUtils.formatFileSize(entity.getFile_size()));

            if (StringUtils.isVideoRes(entity.getFile_name())) {   //视频使用视频截屏

                String localPath = "";
                // Names containing this marker take their thumbnail path from the record-file
                // helper instead of the entity URL.
                if (entity.getFile_name().contains("dnav")) {
                    localPath = "file:///" + DnavRecordFileUtil.getRecordFileThumbPath(VelravikCloud.getVelravikCloud().getUserName(), entity.getUrl());
                } else {
                    localPath = "file:///" + entity.getUrl();
                }
                loadVedioThumPic(holder, localPath);
            
            } else if (StringUtils.isPhotoRes(entity.getFile_name())) {    //图片使用本地或者网络

                // Absolute paths starting with a slash get a file scheme while other URLs pass
                // through unchanged. Loading is skipped while the list or heading is moving, so a
                // recycled row can show its previous image until the next redraw.
                if (!entity.getThumbNailUrl().equals("") && entity.getThumbNailUrl() != null) 
                {
                    String path = entity.getThumbNailUrl();
                    if(entity.getThumbNailUrl().startsWith("/")){
                        path = "file://"+path;
                    }

                    if (!(mListView.isMoving() || mCompleteTextView.isMoving())) {
                        Glide.with(context)
                                .load(path)
                                .error(R.drawable.velravik_cloud_load_pic_fail)
                                .placeholder(R.drawable.velravik_cloud_load_pic_fail)
                                .into(holder.thumbView);
                    }

                } else {
                    // The placeholder and error drawables are both the load-failure image, so that
                    // image is what the row shows.
                    Glide.with(context)
                            .load("file://PHOTO")
                            .error(R.drawable.velravik_cloud_load_pic_fail)
                            .placeholder(R.drawable.velravik_cloud_load_pic_fail)
                            .into(holder.thumbView);
                }
            } else {    //其他文件使用通用图标
                
                Glide.with(context)
                        .load("file://COUSTOMFILE")
                        .error(R.drawable.velravik_cloud_96)
                        .placeholder(R.drawable.velravik_cloud_96)
                        .into(holder.thumbView);
            }

            // The listener is removed before setting the checked state so a recycled row does not
            // write its old state into another entity; the tag then records the current position
            // for the handler.
            holder.selectBox.setOnCheckedChangeListener(null);
            holder.selectBox.setChecked(entity.isSelected());
            holder.selectBox.setTag(position);
            holder.selectBox.setOnCheckedChangeListener(this);
            return convertView;
        }

        private void loadVedioThumPic(CompleteListViewHolder holder, String url) {

            // Video rows use the video image as placeholder and error and show the mask overlay on
            // top.
            Glide.with(context)
                    .load(url)
                    .error(R.drawable.velravik_cloud_pic_video)
                    .placeholder(R.drawable.velravik_cloud_pic_video)
                    .into(holder.thumbView);

            holder.fileMaskIv.setVisibility(View.VISIBLE);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // Maps the box back to its entity through the position tag, then reports totals to
            // selectAllCallback and refreshes the selected count.
            int position = (Integer) buttonView.getTag();
            mCompleteList.get(position).setSelected(isChecked);
            callback.select(mEntities.size() + mCompleteEntities.size(), getDeletedCount());

            mBottonSelectTv.setText(String.format(mActivity.getResources().getText(R.string.velravik_cloud_select_all) + "", getDeletedCount()));
        }
    }

    /**
     * Draws in-progress rows from the mEntities instance and also handles taps on each row's
     * progress button.
     */
    class MyScrollAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

        private List<TransportEntity> mData = null;
        private Context context;
        private OnSelectAllCallback callback;

        public MyScrollAdapter(List<TransportEntity> data, Context context, OnSelectAllCallback callback) {

            mData = data;
            this.context = context;
            this.callback = callback;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {

                convertView = LayoutInflater.from(context).inflate(R.layout.velravik_cloud_downlist_listview_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.velravik_cloud_downlist_listview_item_name_tv);
                holder.progress = (TextView) convertView.findViewById(R.id.velravik_cloud_downlist_listview_item_progress_tv);
                holder.select = (CheckBox) convertView.findViewById(R.id.velravik_cloud_downlist_listview_item_cb);
                holder.speed = (TextView) convertView.findViewById(R.id.velravik_cloud_downlist_listview_speed_tv);
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.velravik_cloud_downlist_listview_item_content_iv);
                holder.fileMaskIv = (ImageView) convertView.findViewById(R.id.velravik_cloud_downlist_listview_item_mask_iv);
                holder.progressBtn = (ProgressButton) convertView.findViewById(R.id.velravik_cloud_downlist_listview_progress_btn);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.fileMaskIv.setVisibility(View.INVISIBLE);

            if (!mEditState) {
                convertView.scrollTo(0, 0);
            } else {

                int leftWidth = DensityConverter.dp2px(context, 48.0f);
                convertView.scrollTo(-leftWidth, 0);
            }

            TransportEntity entity = mData.get(position);

            holder.name.setText(entity.getFile_name());
            // Progress text comes from the stored transferred and total sizes; speed resets to
            // 0Kb/S until a broadcast supplies a rate.
            holder.progress.setText(StringUtils.formatFileSize(entity.getTransferSize(), true) + "/" + StringUtils.formatFileSize(entity.getFile_size(), true));
            holder.speed.setText("0Kb/S");

            if (StringUtils.isVideoRes(entity.getFile_name())) {
                String localPath = "";
                if (entity.getFile_name().contains("dnav")) {
                    localPath = "file:///" + DnavRecordFileUtil.getRecordFileThumbPath(VelravikCloud.getVelravikCloud().getUserName(), entity.getUrl());
                } else {
                    localPath = "file:///" + entity.getUrl();
                }
                loadVedioThumPic(holder, localPath);
            } else if (StringUtils.isPhotoRes(entity.getFile_name())) {
                
                if(TextUtils.isEmpty(entity.getThumbNailUrl())){
                    Glide.with(context).load("file://PHOTO")
                            .error(R.drawable.velravik_cloud_load_pic_fail)
                            .placeholder(R.drawable.velravik_cloud_load_pic_fail)
                            .into(holder.thumbnail);
                }else{
                    String path = entity.getThumbNailUrl();
                    if(entity.getThumbNailUrl().startsWith("/")){
                        path = "file://"+path;
                    }

                    if (!(mListView.isMoving() || mCompleteTextView.isMoving())) {
                        Glide.with(context)
                                .load(path)
                                .error(R.drawable.velravik_cloud_load_pic_fail)
                                .placeholder(R.drawable.velravik_cloud_load_pic_fail)
                                .into(holder.thumbnail);
                    }
                }
            } else {
                
                // For names that are neither video nor photo, file type 1 or 2 shows the folder
                // icon and anything else shows the generic file icon.
                if(entity.getFile_type() ==2 || entity.getFile_type()==1){
                    Glide.with(context).load("file://FOLDER").error(R.drawable.velravik_cloud_folder)
                            .placeholder(R.drawable.velravik_cloud_folder)
                            .into(holder.thumbnail);
                }else{
                    Glide.with(context).load("file://CUSTOMFILE").error(R.drawable.velravik_cloud_96)
                            .placeholder(R.drawable.velravik_cloud_96)
                            .into(holder.thumbnail);
                }
            }

            // The listener is removed around setChecked so recycled rows do not fire it; the tag
            // is set afterwards, before any user tap can arrive.
            holder.select.setOnCheckedChangeListener(null);
            holder.select.setChecked(entity.isSelected());
            holder.select.setOnCheckedChangeListener(this);
            holder.select.setTag(position);

            if(transport_type == TRANSPORT_UPLOAD){
                
                // States 0 and 2 show an idle button with no speed, state 1 shows the stored
                // percent, and states 3 and 4 show complete, with complete() called only when the
                // button is not already complete. Other values leave the recycled button as it
                // was.
                if(entity.getState() == 0){
                    
                    holder.progressBtn.idle();
                    holder.speed.setText("");
                }else if(entity.getState() == 1){
                    
                    holder.progressBtn.setProgress(entity.getProgress_size());
                }else if(entity.getState() == 2){
                    
                    holder.progressBtn.idle();
                    holder.speed.setText("");
                }else if(entity.getState() == 3
                        ||entity.getState() == 4)
                {
                    if(holder.progressBtn.getState() != ProgressButton.ProgressState.COMPLETE){
                        
                        holder.progressBtn.complete();
                    }
                    holder.speed.setText("");
                }
                
                holder.progressBtn.setTag(position);
                holder.progressBtn.setOnClickListener(this);
            }else{    //下载
                
                // Download rows map states to the button exactly as upload rows do.
                if(entity.getState() == 0){
                    
                    holder.progressBtn.idle();
                    holder.speed.setText("");
                }else if(entity.getState() == 1){
                    
                    holder.progressBtn.setProgress(entity.getProgress_size());
                }else if(entity.getState() == 2){
                    
                    holder.progressBtn.idle();
                    holder.speed.setText("");
                }else if(entity.getState() == 3
                        ||entity.getState() == 4)
                {
                    if(holder.progressBtn.getState() != ProgressButton.ProgressState.COMPLETE){
                        
                        holder.progressBtn.complete();
                    }
                    holder.speed.setText("");
                }

                holder.progressBtn.setTag(position);
                holder.progressBtn.setOnClickListener(this);
            }
            return convertView;
        }

        private void loadVedioThumPic(ViewHolder holder, String url) {

            // The given path gets a file scheme prefix and a .png suffix before loading; the video
            // image is shown when the load fails.
            String localPath = "file://" + url + ".png";
            Glide.with(context)
                    .load(localPath)
                    .error(R.drawable.velravik_cloud_pic_video)
                    .placeholder(R.drawable.velravik_cloud_pic_video)
                    .into(holder.thumbnail);
            holder.fileMaskIv.setVisibility(View.VISIBLE);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // Maps the box to its entity through the position tag and logs the selection of every
            // in-progress row before syncing the select-all box and label.
            int position = (Integer) buttonView.getTag();
            mData.get(position).setSelected(isChecked);

            StringBuilder log = new StringBuilder();
            int po = 0;
            for (TransportEntity entity : mEntities) {
                log.append("position = " + po + "; select  = " + entity.isSelected() + " ; name = " + entity.getFile_name());
                po++;
            }
            LogUtil.d(TAG, log.toString());

            callback.select(mEntities.size() + mCompleteEntities.size(), getDeletedCount());
            mBottonSelectTv.setText(String.format(mActivity.getResources().getText(R.string.velravik_cloud_select_all) + "", getDeletedCount()));
        }

        @Override
        public void onClick(View v) {

            // States 0 and 2 send a one-item start request, show the stored percent and mark the
            // entity 1. State 1 marks it 2 and sends a cancel with its local id. State 3 shows a
            // toast, and state 4 and any other value do nothing.
            if (v.getId() == R.id.velravik_cloud_downlist_listview_progress_btn) {

                TransportEntity entity = mData.get((Integer) v.getTag());
                switch(entity.getState()){
                    case 0:
                    case 2:
                        if(transport_type == TRANSPORT_UPLOAD){
                            ArrayList<UploadEntity> uploadList = new ArrayList<UploadEntity>();
                            UploadEntity uploadEntity = getUploadEntity((int)entity.getLocal_id());
                            uploadList.add(uploadEntity);
                            
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<UploadEntity>>() {
                            }.getType();
                            Intent intent = new Intent(mActivity,UploadService.class);

                            String jsonString = gson.toJson(uploadList, type);
                            intent.setAction(Constants.ACTION_UPLOAD_LIST);
                            intent.putExtra("JSON_LIST_OF_UPLOADENTITY_KEY", jsonString);
                            mActivity.startService(intent);
                            
                            ((ProgressButton)v).setProgress(entity.getProgress_size());
                            entity.setState(1);
                            
                        }else if(transport_type == TRANSPORT_DOWNLOAD){
                            
                            DownEntity downEntity = getDownEntity(entity);
                            List<DownEntity> downList = new ArrayList<DownEntity>();
                            downList.add(downEntity);
                            
                            Gson gson = new Gson();
                            Intent intent = new Intent(mActivity, DownService.class);
                            Type type = new TypeToken<List<DownEntity>>() {
                            }.getType();
                            String jsonString = gson.toJson(downList, type);
                            intent.setAction("TRANSPORTATION_DOWNLOAD_LIST_ACTION");
                            intent.putExtra("JSON_LIST_OF_DONWENTITY_KEY", jsonString);
                            mActivity.startService(intent);
                            
                            ((ProgressButton)v).setProgress(entity.getProgress_size());
                            entity.setState(1);
                        }
                        
                        break;
                    case 1:
                        if(transport_type == TRANSPORT_UPLOAD){
                            entity.setState(2);
                            Intent intent = new Intent(mActivity,UploadService.class);
                            intent.setAction(Constants.ACTION_UPLOAD_CANCEL_TASK);
                            intent.putExtra(Constants.EXTRA_UPLOAD_LOCAL_ID,entity.getLocal_id());
                            mActivity.startService(intent);
                            
                        }else if(transport_type == TRANSPORT_DOWNLOAD){
                            
                            entity.setState(2);
                                
                            Intent intent = new Intent(mActivity,DownService.class);
                            intent.setAction("TRANSPORTATION_DOWNLOAD_CANCEL_ACTION");
                            intent.putExtra("local_id", entity.getLocal_id());
                            mActivity.startService(intent);
                        }
                        break;
                    case 3:
                        ToastUtil.showToast(R.string.velravik_cloud_upload_completed);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
