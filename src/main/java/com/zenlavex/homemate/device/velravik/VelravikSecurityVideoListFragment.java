/*
 * Shows a device's push messages in a pull-to-refresh list, grouped under "MM/dd" day headings,
 * and pages backwards through them 40 at a time. onViewCreated runs initView, initData and
 * initListener in that order, and the first load starts from initData. Each load asks
 * Session.getDevMsgList for messages up to endTime. The callback appends results to pushMsgMap,
 * the map shared with the adapter, and sets the list footer state through pullListMaskController.
 * Clicking any message offers the cloud service and opens VelravikSettingActivity on
 * VelravikOpenCloudFragment.
 */
package com.zenlavex.homemate.device.velravik;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velravik.video.comm.constant.PushMsgType;
import com.velravik.video.comm.entity.PushMsg;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetDevMsgListResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikOpenCloudFragment;
import com.zenlavex.homemate.util.ActivityJumpUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.DialogFragmentTwoButton;
import com.zenlavex.homemate.view.custom.pulltorefresh.ErrorMaskView;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullRefreshView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class VelravikSecurityVideoListFragment extends VelravikBaseFragment implements OnPushMsgClickListener {
    private static final String TAG = VelravikSecurityVideoListFragment.class.getSimpleName();
    public static final String FORMATPUSHMSG_INTENT_KEY = "format_pushmsg_intentkey";
    private PullRefreshView prv_pushmsg_list;
    private VelravikSecurityVideoListAdapter velravikSecurityVideoListAdapter;
    /**
     * Upper time bound in milliseconds for the current request. An initial load resets it to now,
     * and each later page moves it just below the last message received.
     */
    private long endTime;
    /**
     * A page that returns 40 or more messages is taken as a sign that older messages may remain,
     * and this keeps the footer's load-more state.
     */
    private final int pageSize = 40;
    private PullListMaskController pullListMaskController;
    /**
     * Day groups keyed by the "MM/dd" string of each message's createTime. LinkedHashMap keeps the
     * groups in the order they were first seen. The same instance is given to the adapter and
     * grows across pages, because nothing in this class clears it.
     */
    private LinkedHashMap<String, List<FormatPushMsg>> pushMsgMap = new LinkedHashMap<>();
    /**
     * Last message of the most recent non-empty page. It sets the endTime for the next load-more.
     * An empty page leaves it unchanged, so the next request uses the same bound.
     */
    private PushMsg lastEndPushMsg;

    private SimpleDateFormat mSimpleDateFormat;
    /**
     * Only used to log the request's endTime in readable form.
     */
    private SimpleDateFormat testSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_velravik_security_video_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: initData uses the list and controller created by initView, and
        // initListener registers on that same controller.
        initView(view);
        initData();
        initListener();
    }

    private void initView(View view) {
        prv_pushmsg_list = (PullRefreshView) view.findViewById(R.id.prv_pushmsg_list);
        ErrorMaskView maskView = (ErrorMaskView) view
                .findViewById(R.id.maskView);
        pullListMaskController = new PullListMaskController(prv_pushmsg_list,
                maskView);
    }

    private void initData() {
        // The loading dialog is dismissed after the initial load succeeds or in loadMsgFail.
        fragmentShowDialog();
        // Must be set before any load, because parsePushMsg builds the group keys with it.
        mSimpleDateFormat = new SimpleDateFormat("MM/dd");
        velravikSecurityVideoListAdapter = new VelravikSecurityVideoListAdapter(getActivity(), pushMsgMap,this);
        prv_pushmsg_list.setAdapter(velravikSecurityVideoListAdapter);
        if (velravikDevice != null) {
            initLoadSecurityMsg();
        }
    }

    private void initListener() {
        pullListMaskController.setOnLoadMoreListener(new PullRefreshView.OnClickFootViewListener() {
            @Override
            public void onClickFootView() {
                loadMoreSecurityMsg();
            }
        });
    }

    /**
     * 首次进入加载
     */
    private void initLoadSecurityMsg() {
        loadSecurityMsg("load_type_init");
    }

    /**
     * 上拉加载更多
     */
    private void loadMoreSecurityMsg() {
        loadSecurityMsg("load_type_more");
    }

    /**
     * 获取安防短消息
     *
     */
    private void loadSecurityMsg(final String loadtype) {
        // Without velravikDevice no request is sent, and the list state is left as it is.
        if (velravikDevice != null) {
            if (loadtype.equals("load_type_init")) {
                endTime = System.currentTimeMillis();
            } else {
                // Later pages end just before the last message shown, e.g. createTime 1,000,000
                // gives endTime 999,999. If no message has been loaded yet, the previous endTime
                // is reused.
                endTime = lastEndPushMsg != null ? lastEndPushMsg.getCreateTime() - 1 : endTime;
            }
            Log.i(TAG, testSimpleDateFormat.format(new Date(endTime)));
            // Requests all message types created up to endTime, at most pageSize of them. The
            // result arrives in one of the three handler methods below.
            Session.getSession().getDevMsgList(0, velravikDevice.getDeviceId(), PushMsgType.ALL, 0, endTime, pageSize, new PlatformResultHandler() {
                @Override
                public void onSuccess(PlatformResult platformResult) {
                    List<PushMsg> pushMsgList = ((GetDevMsgListResult) platformResult).getPushMsgList();
                    // Messages are merged into the map before the footer state is set, so the
                    // adapter already holds the new rows when the state changes.
                    parsePushMsg(pushMsgList);
                    if (loadtype.equals("load_type_init")) {
                        // Initial load: 40 or more messages give LIST_NORMAL_HAS_MORE; 1 to 39,
                        // for example 25, give LIST_NO_MORE; a null or empty list shows the blank
                        // state with the no_security_video text.
                        if (pushMsgList != null && pushMsgList.size() >= pageSize) {
                            pullListMaskController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                        } else if (pushMsgList != null && pushMsgList.size() > 0 && pushMsgList.size() < pageSize) {
                            pullListMaskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                        } else {
                            pullListMaskController.showViewStatus(PullListMaskController.ListViewState.EMPTY_BLANK, getString(R.string.no_security_video));
                        }
                        fragmentDismissonDialog();
                    } else if (loadtype.equals("load_type_more")) {
                        // Load-more: only a full page keeps the footer active. A short page, an
                        // empty page or a null list all end in LIST_NO_MORE.
                        if (pushMsgList != null && pushMsgList.size() >= pageSize) {
                            pullListMaskController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                        } else if (pushMsgList != null && pushMsgList.size() >= 0 && pushMsgList.size() < pageSize) {
                            pullListMaskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                        } else {
                            pullListMaskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                        }
                    }

                }

                @Override
                public void onCommandExecFailure(PlatformResult platformResult, int i) {
                    // Command failures and transport failures are handled the same way.
                    loadMsgFail(loadtype);
                }

                @Override
                public void onOtherFailure(PlatformResult platformResult, HttpException e) {
                    loadMsgFail(loadtype);
                }
            });
        }
    }

    private void loadMsgFail(String loadType) {
        // A failed load-more puts the footer back to LIST_NORMAL_HAS_MORE so the user can tap it
        // again. A failed initial load only shows the toast.
        fragmentDismissonDialog();
        ToastUtil.showToast(R.string.allone_error_data_tip);
        if (loadType == "load_type_more") {
            pullListMaskController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
        }
    }

    /**
     * 将获取到的短消息进行分类
     *
     * @param pushMsgList
     */
    private void parsePushMsg(List<PushMsg> pushMsgList) {
        // A null list counts as empty. The adapter is still refreshed with the existing map.
        int listSize = pushMsgList == null ? 0 : pushMsgList.size();
        for (int i = 0; i < listSize; i++) {
            FormatPushMsg formatPushMsg = new FormatPushMsg();
            formatPushMsg.setPushMsg(pushMsgList.get(i));
            // The long createTime is formatted as a Number by the "MM/dd" formatter, so messages
            // from the same calendar day share one key.
            formatPushMsg.setCreateDate(mSimpleDateFormat.format(pushMsgList.get(i).getCreateTime()));
            // A day that is split across two pages is appended to its existing group instead of
            // starting a second one.
            if (pushMsgMap.containsKey(formatPushMsg.getCreateDate())) {
                pushMsgMap.get(formatPushMsg.getCreateDate()).add(formatPushMsg);
            } else {
                List<FormatPushMsg> newFormatPushMsgList = new ArrayList<>();
                newFormatPushMsgList.add(formatPushMsg);
                pushMsgMap.put(formatPushMsg.getCreateDate(), newFormatPushMsgList);
            }

            if (i == (listSize - 1)) {
                lastEndPushMsg = pushMsgList.get(i);
            }
        }
        // Passes the whole accumulated map, not just the new page.
        velravikSecurityVideoListAdapter.changeData(pushMsgMap);
    }

    @Override
    public void pushMsgClick(Object data) {
        final DialogFragmentTwoButton dialogFragmentTwoButton = new DialogFragmentTwoButton();
        dialogFragmentTwoButton.setTitle(getString(R.string.velravik_open_cloud_service));
        dialogFragmentTwoButton.setContent(getString(R.string.velravik_open_cloud_tips));
        dialogFragmentTwoButton.setLeftButtonText(getString(R.string.cancel));
        dialogFragmentTwoButton.setRightButtonText(getString(R.string.velravik_open));
        dialogFragmentTwoButton.setOnTwoButtonClickListener(new DialogFragmentTwoButton.OnTwoButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {

            }

            @Override
            public void onRightButtonClick(View v) {
                Intent intent = new Intent();
                // These extras are what VelravikSettingActivity reads: the name selects
                // VelravikOpenCloudFragment, and source 1 is passed on to it.
                intent.putExtra("fragment_name", VelravikOpenCloudFragment.class.getSimpleName());
                // The device object for the setting activity comes from the homeMateDevice field.
                intent.putExtra("device", homeMateDevice);
                intent.putExtra("START_FROM_SOURCE_NAME", 1);
                ActivityJumpUtil.jumpAct(getActivity(), VelravikSettingActivity.class, intent);
            }
        });
        dialogFragmentTwoButton.show(getFragmentManager(), "");
    }
}
