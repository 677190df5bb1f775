/*
 * Shows a device's cloud alarm messages grouped by day. initData builds the adapter over
 * pushMsgMap, creates AlarmMsgBiz with this fragment as its callback, asks for a "load_type_init"
 * page ending at the current time, and registers a receiver for thumbnail broadcasts. success
 * swaps the new map into the adapter, moves lastMsgEndTime to the last record, and keeps asking
 * for init pages while more exist. A thumbnail broadcast goes through the receiver to
 * loadImageCallBack, then to showMsgImage, which uses the scroll position saved by the scroll
 * listener to find the visible row. onStop sets isDirectResume, so onResume only rebinds the
 * cached map.
 */
package com.zenlavex.homemate.device.velravik;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.velravik.video.thumb.FileUtil;
import com.velravik.video.thumb.ObtainCloudRecordPictureTaskManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.device.velravik.secondstage.AlarmMsgBiz;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikCloudMsgByDayAdapter;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikDateCloudVideoActivity;
import com.zenlavex.homemate.device.velravik.secondstage.GetAlarmMsgCallBack;
import com.zenlavex.homemate.device.velravik.secondstage.OnVelravikImageLoadCallBack;
import com.zenlavex.homemate.device.velravik.timeview.VelravikLoadImageReceiver;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.progress.SwipeRefreshLayout;
import com.zenlavex.homemate.view.custom.pulltorefresh.ErrorMaskView;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullRefreshView;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 功能:大拿告警消息列表Fragment(云告警消息录像)
 */
public class VelravikCloudSecurityVideoListFragment extends VelravikBaseFragment
        implements GetAlarmMsgCallBack, OnPushMsgClickListener, OnVelravikImageLoadCallBack {

    private static final String TAG = VelravikCloudSecurityVideoListFragment.class.getSimpleName();

    /**
     * Keys are day strings in list order, and each value holds that day's messages; the first
     * message of a group supplies the id used to match thumbnails. success replaces this
     * reference, and onDestroy sets it to null.
     */
    private LinkedHashMap<String, List<FormatPushMsg>> pushMsgMap = new LinkedHashMap<String, List<FormatPushMsg>>();

    private VelravikCloudMsgByDayAdapter mVelravikCloudMsgByDayAdapter;

    private PullRefreshView prv_pushmsg_list;

    private PullListMaskController pullListMaskController;
    private SwipeRefreshLayout mRefreshLayout;

    private String userId;
    private AlarmMsgBiz mAlarmMsgBiz;

    /**
     * Upper time bound for the next getAlarmMsgList call; it starts at the current time and
     * advances in success.
     */
    private long lastMsgEndTime;

    private boolean isDirectResume = false;//是否跳到下一个页面后返回，这种情况不需要调用getAlarmMsgList查询最新首页数据

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.kLog().i("---VelravikCloudSecurityVideoListFragment onCreateView()----");

        View view = inflater.inflate(R.layout.activity_velravik_cloud_security_video_list, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MyLogger.kLog().i("---VelravikCloudSecurityVideoListFragment onViewCreated()----");
        initView(view);
        initData();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        MyLogger.kLog().i("---VelravikCloudSecurityVideoListFragment onResume()----pushMsgMap.size()=" + pushMsgMap.size());
        //如果是返回这里，直接刷新Adapter数据，不需要重新请求告警消息数据
        if (isDirectResume && mVelravikCloudMsgByDayAdapter != null) {
            mVelravikCloudMsgByDayAdapter.changeData(pushMsgMap);
        }
    }


    private void initView(View view) {

        prv_pushmsg_list = (PullRefreshView) view.findViewById(R.id.prv_pushmsg_list);
        prv_pushmsg_list.getHeadView().setRefresh_delay_time(100);
        prv_pushmsg_list.getHeadView().setVisibility(View.GONE);

        ErrorMaskView maskView = (ErrorMaskView) view.findViewById(R.id.maskView);
        // The controller switches between showing the list and showing maskView for the empty and
        // no-more states.
        pullListMaskController = new PullListMaskController(prv_pushmsg_list, maskView);

        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_progress);
        mRefreshLayout.setColorScheme(R.color.process_color1, R.color.process_color2,
                R.color.process_color3, R.color.process_color4);
    }

    private void initData() {
        MyLogger.kLog().i("---VelravikCloudSecurityVideoListFragment onViewCreated()----");
        showProgress();
        // With no device, only a toast is shown, and adapter, biz and receiver stay null; later
        // handlers such as onRefresh check for that.
        if (homeMateDevice == null) {
            ToastUtil.showToast(R.string.connect_time_out);
        } else {
            userId = UserCache.getCurrentUserId(getActivity());
            mVelravikCloudMsgByDayAdapter = new VelravikCloudMsgByDayAdapter(getActivity(), pushMsgMap, this, userId, homeMateDevice.getUid());
            prv_pushmsg_list.setAdapter(mVelravikCloudMsgByDayAdapter);

            //获取列表
            lastMsgEndTime = System.currentTimeMillis();
            mAlarmMsgBiz = new AlarmMsgBiz(getActivity(), this, userId, homeMateDevice.getUid());
            // Every init load goes through success, which may ask for more pages.
            getAlarmMsgList("load_type_init");

            // The receiver is registered only on this path; unregisterVelravikLoadImageReceiver
            // skips it when it is null.
            registerVelravikLoadImageReceiver();
        }
    }

    private void initListener() {
        prv_pushmsg_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Saved for showMsgImage, which checks a thumbnail's group index against this
                // visible range.
                mFirstVisibleItem = firstVisibleItem;
                mVisibleItemCount = visibleItemCount;
            }
        });
        pullListMaskController.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The pull header is set to complete at once, and loading is shown with
                // showProgress instead; the results come back through the callback given to
                // AlarmMsgBiz.
                pullListMaskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
                if (mAlarmMsgBiz == null || homeMateDevice == null) {
                    return;
                }
                showProgress();
                //重新获取最新数据刷新列表
                mAlarmMsgBiz.refreshAlarmMsgList(0, homeMateDevice.getUid());
            }
        });

    }

    private void getAlarmMsgList(String loadType) {
        MyLogger.kLog().i("--VelravikCloudSecurityVideoListFragment getAlarmMsgList--");

        // Needs mAlarmMsgBiz, so it may run only after the device branch of initData; the page
        // ends at lastMsgEndTime.
        mAlarmMsgBiz.getAlarmMsgList(0, homeMateDevice.getUid(), lastMsgEndTime, loadType);
    }


    private void showProgress() {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(true);
            // The colour scheme is applied again each time progress is shown.
            mRefreshLayout.setColorScheme(R.color.process_color1, R.color.process_color2, R.color.process_color3, R.color.process_color4);
        } else {
            LogUtil.e(TAG, "showProgress()-progress layout is null.");
        }
    }

    private void stopProgress() {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void success(LinkedHashMap<String, List<FormatPushMsg>> pushMsgMap, String loadType, PullListMaskController.ListViewState listViewState, boolean loadFinish) {
        if (getActivity() == null) {
            return;
        }

        // The adapter gets the new map, and the field is replaced, so later thumbnail lookups and
        // onResume work on the latest data.
        mVelravikCloudMsgByDayAdapter.changeData(pushMsgMap);
        this.pushMsgMap = pushMsgMap;

        // Progress stops only when the biz reports loadFinish; pages still loading keep it
        // spinning.
        if (loadFinish) {
            stopProgress();
        }
        //分页控制
        pullListMaskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
        // With no last record, nothing past the LIST_NO_MORE state is done.
        if (mAlarmMsgBiz != null && mAlarmMsgBiz.getLastEndPushMsg() != null) {
            //以当前页最后一条记录的时间作为下一次查询的时间
            lastMsgEndTime = mAlarmMsgBiz.getLastEndPushMsg().getCreateTime() + 2000L;

            // For init loads, LIST_NORMAL_HAS_MORE asks for another page with the new bound, so
            // paging repeats until the biz reports another state; EMPTY_BLANK shows the
            // no_security_video text.
            if (loadType.equals("load_type_init")) {
                if (listViewState == PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE) {
                    getAlarmMsgList("load_type_init");
                } else if (listViewState == PullListMaskController.ListViewState.EMPTY_BLANK) {
                    pullListMaskController.showViewStatus(PullListMaskController.ListViewState.EMPTY_BLANK, getString(R.string.no_security_video));
                }
            } else if (loadType.equals("load_type_more")) {
                // For "load_type_more", the biz's state goes to the controller unchanged.
                pullListMaskController.showViewStatus(listViewState);
            }
        }
    }


    @Override
    public void fail(String errorMsg) {
        if (getActivity() == null) {
            return;
        }
        // Every failure shows the same connect_time_out toast, whatever errorMsg holds, and stops
        // progress.
        fragmentDismissonDialog();
        ToastUtil.showToast(R.string.connect_time_out);
        MyLogger.kLog().i("加载告警消息异常");
        stopProgress();
    }

    /**
     * Key-order index of the day group whose first message matched the latest thumbnail.
     */
    private int imagePositon;

    /**
     * Reached through VelravikLoadImageReceiver when a record thumbnail is ready. Only the first
     * message of each day group is compared with msgid; other ids are ignored.
     */
    @Override
    public void loadImageCallBack(String msgid) {
        if (getActivity() == null) {
            return;
        } else {
            if (msgid == null) {
                return;
            }
            //找到其下标
            int len = pushMsgMap.size();
            for (int i = 0; i < len; i++) {
                String createDate = (String) pushMsgMap.keySet().toArray()[i];
                // Each group is expected to hold at least one message, since get(0) is read.
                if (msgid.equals(pushMsgMap.get(createDate).get(0).getPushMsg().getMsgId())) {
                    imagePositon = i;
                    showMsgImage(msgid, imagePositon, mFirstVisibleItem, mVisibleItemCount);
                    return;
                }
            }
        }

    }

    private void showMsgImage(String msgid, int imagePositon, int firstVisibleItem, int visibleItemCount) {
        MyLogger.kLog().i("开始处理显示大拿告警视频预览图 pushMsg id=" + msgid);

        if (getActivity() != null) {
            int lastVisibleItem = firstVisibleItem + visibleItemCount;
            // The range runs from first to first plus count; for example, a first item of 3 and a
            // count of 4 let positions 3 to 7 through.
            if (imagePositon >= firstVisibleItem && imagePositon <= lastVisibleItem) {
                String msgImagePath = FileUtil.getRecordThumbPath(getActivity(), msgid);

                // Child index is position plus header count minus first visible; for example,
                // position 5, one header and a first item of 3 give child 3, and an off-screen
                // child gives null, so nothing is drawn.
                View convertview = prv_pushmsg_list.getChildAt(imagePositon + prv_pushmsg_list.getHeaderViewsCount() - firstVisibleItem);
                ImageView msgImageView = null;
                if (convertview != null) {
                    MyLogger.kLog().i("找到大拿告警视频预览图对应的ImageView");
                    msgImageView = (ImageView) convertview.findViewById(R.id.iv_date_cloud_video_pic);
                }

                if (msgImageView != null) {
                    ImageLoader.getInstance().displayImage("file://" + msgImagePath, msgImageView);
                }
            }
        }
    }


    @Override
    public void pushMsgClick(Object object) {
        // The adapter passes the day key, which the detail screen receives as
        // "cloud_video_date_key" along with the device.
        String createDate = (String) object;
        //点击详情
        Intent dateCloudVideoIntent = new Intent(getActivity(), VelravikDateCloudVideoActivity.class);
        dateCloudVideoIntent.putExtra("cloud_video_date_key", createDate);
        dateCloudVideoIntent.putExtra("device", homeMateDevice);
        startActivity(dateCloudVideoIntent);
    }

    @Override
    public void onStop() {
        super.onStop();
        // It is never cleared in this class, so after the first stop, every resume rebinds the
        // cached map instead of querying again.
        isDirectResume = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is removed before the map is cleared and set to null, so later thumbnail
        // broadcasts no longer reach loadImageCallBack.
        unregisterVelravikLoadImageReceiver();
        ObtainCloudRecordPictureTaskManager.getInstance().release();
        pushMsgMap.clear();
        pushMsgMap = null;
    }

    private int mFirstVisibleItem;
    private int mVisibleItemCount;

    private VelravikLoadImageReceiver mVelravikLoadImageReceiver;

    private void registerVelravikLoadImageReceiver() {
        if (getActivity() != null) {
            mVelravikLoadImageReceiver = new VelravikLoadImageReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            // Only this action is received, and VelravikLoadImageReceiver is given this fragment
            // to call loadImageCallBack.
            intentFilter.addAction("com.velravik.video.ACTION_UPDATE_RECORD_THUMB");
            getActivity().registerReceiver(mVelravikLoadImageReceiver, intentFilter);
        }
    }

    private void unregisterVelravikLoadImageReceiver() {
        if (getActivity() != null && mVelravikLoadImageReceiver != null) {
            getActivity().unregisterReceiver(mVelravikLoadImageReceiver);
            // Setting the field to null makes a second unregister call a no-op.
            mVelravikLoadImageReceiver = null;
        }
    }

}
