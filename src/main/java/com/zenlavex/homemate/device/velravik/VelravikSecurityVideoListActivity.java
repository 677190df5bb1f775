/*
 * Shows the camera's security messages as a pull-to-refresh list grouped by day. The initial load
 * asks the platform for up to 40 messages ending now. Each "load more" asks for the next 40 ending
 * just before the last message already received. Every page is parsed into FormatPushMsg items and
 * appended into one date-keyed map, which is passed to the adapter. The size of each page decides
 * the footer state. Tapping a message offers to open the cloud service, which opens
 * VelravikSettingActivity with the open-cloud fragment.
 */
package com.zenlavex.homemate.device.velravik;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.velravik.video.comm.constant.PushMsgType;
import com.velravik.video.comm.entity.PushMsg;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetDevMsgListResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.ViHomeProApp;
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

public class VelravikSecurityVideoListActivity extends VelravikBaseActivity implements OnPushMsgClickListener {

    private static final String TAG=VelravikSecurityVideoListActivity.class.getSimpleName();
    public static final String FORMATPUSHMSG_INTENT_KEY = "format_pushmsg_intentkey";

    private PullRefreshView prv_pushmsg_list;
    private PullListMaskController pullListMaskController;
    private VelravikSecurityVideoListAdapter velravikSecurityVideoListAdapter;
    private SimpleDateFormat mSimpleDateFormat;
    /**
     * Last message of the most recent non-empty page. It is the cursor for the next load-more
     * request.
     */
    private PushMsg lastEndPushMsg;
    /**
     * Upper time bound, in milliseconds, of the next request.
     */
    private long endTime;

    /**
     * Used both as the request count and as the threshold that decides whether more pages exist.
     */
    private final int pageSize = 40;


    /**
     * Keys are "MM/dd" strings in first-seen order, and each list keeps arrival order. The year is
     * not part of the key, so the same calendar day in different years shares one group.
     */
    private LinkedHashMap<String, List<FormatPushMsg>> pushMsgMap = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_velravik_security_video_list);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        prv_pushmsg_list = (PullRefreshView) findViewById(R.id.prv_pushmsg_list);
        ErrorMaskView maskView = (ErrorMaskView) findViewById(R.id.maskView);
        pullListMaskController = new PullListMaskController(prv_pushmsg_list, maskView);
    }

    private void initData() {
        showDialogNow();
        // The device comes from the application object. If it is null, the dialog is closed and no
        // list is ever requested.
        velravikDevice = ((ViHomeProApp) getApplication()).getVelravikDevice();
        mSimpleDateFormat = new SimpleDateFormat("MM/dd");

        velravikSecurityVideoListAdapter = new VelravikSecurityVideoListAdapter(this, pushMsgMap, this);
        prv_pushmsg_list.setAdapter(velravikSecurityVideoListAdapter);

        if (velravikDevice != null) {
            initLoadSecurityMsg();
        } else {
            dismissDialog();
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
     * 刷新安防信息
     */
    private void initLoadSecurityMsg() {
        loadSecurityMsg("load_type_init");
    }

    /**
     * 加载更多
     */
    private void loadMoreSecurityMsg() {
        loadSecurityMsg("load_type_more");
    }


    private SimpleDateFormat testSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 加载安防信息
     *
     * @param loadtype 加载的类别，初始加载，加载更多
     */
    private void loadSecurityMsg(final String loadtype) {
        if (velravikDevice != null) {
            if (loadtype.equals("load_type_init")) {
                // The initial load always starts from the current time, regardless of what was
                // loaded before.
                endTime = System.currentTimeMillis();
            } else {
                // The next page ends just before the last received message, so that message is
                // not returned again. If nothing has loaded yet, the previous endTime is reused.
                endTime = lastEndPushMsg != null ? (lastEndPushMsg.getCreateTime() - 1) : endTime;
            }
            Log.i(TAG,testSimpleDateFormat.format(new Date(endTime)));
            // Arguments are 0, the device id, all message types, a start time of 0, endTime and a
            // page size of 40.
            Session.getSession().getDevMsgList(0, velravikDevice.getDeviceId(), PushMsgType.ALL, 0, endTime, pageSize, new PlatformResultHandler() {
                @Override
                public void onSuccess(PlatformResult platformResult) {
                    List<PushMsg> pushMsgList = ((GetDevMsgListResult) platformResult).getPushMsgList();
                    // Parsed before the footer state changes, so the adapter already has the new
                    // rows.
                    parsePushMsg(pushMsgList);
                    //初始化加载成功后的处理
                    if (loadtype.equals("load_type_init")) {
                        // With a 40-item page, for example 40 gives has-more, 1 to 39 gives
                        // no-more, and null or 0 shows the empty placeholder.
                        if (pushMsgList != null && pushMsgList.size() >= pageSize) {
                            pullListMaskController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                        } else if (pushMsgList != null && pushMsgList.size() > 0 && pushMsgList.size() < pageSize) {
                            pullListMaskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                        } else {
                            pullListMaskController.showViewStatus(PullListMaskController.ListViewState.EMPTY_BLANK, "没有安防视频");
                        }
                        // The loading dialog is only dismissed here. The load-more path never
                        // shows it.
                        dismissDialog();
                    } else if (loadtype.equals("load_type_more")) {
                        // For load-more, every outcome below 40, including null or 0, ends in
                        // no-more.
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
                    // Command failures and other failures are handled the same way.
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
        dismissDialog();
        ToastUtil.showToast(R.string.allone_error_data_tip);
        // After a failed load-more, the footer returns to has-more so the user can tap to retry.
        if (loadType == "load_type_more") {
            pullListMaskController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
        }
    }


    /**
     * 数据解析
     *
     * @param pushMsgList
     */
    private void parsePushMsg(final List<PushMsg> pushMsgList) {
        // A null list counts as empty. The cursor then stays as it was, and the adapter is still
        // refreshed.
        int listSize = pushMsgList == null ? 0 : pushMsgList.size();

        for (int i = 0; i < listSize; i++) {
            FormatPushMsg formatPushMsg = new FormatPushMsg();
            formatPushMsg.setPushMsg(pushMsgList.get(i));
            // createTime is formatted as "MM/dd" to pick the day group.
            formatPushMsg.setCreateDate(mSimpleDateFormat.format(pushMsgList.get(i).getCreateTime()));
            // A message on a day already present joins that day's list. A new day is appended at
            // the end of the map order.
            if (pushMsgMap.containsKey(formatPushMsg.getCreateDate())) {
                pushMsgMap.get(formatPushMsg.getCreateDate()).add(formatPushMsg);
            } else {
                List<FormatPushMsg> newFormatPushMsgList = new ArrayList<>();
                newFormatPushMsgList.add(formatPushMsg);
                pushMsgMap.put(formatPushMsg.getCreateDate(), newFormatPushMsgList);
            }
            // The last element of the returned list becomes the load-more cursor.
            if (i == listSize - 1) {
                lastEndPushMsg = pushMsgList.get(i);
            }
        }
        velravikSecurityVideoListAdapter.changeData(pushMsgMap);
    }


    @Override
    public void pushMsgClick(Object object) {
        DialogFragmentTwoButton dialogFragmentTwoButton = new DialogFragmentTwoButton();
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
                // The setting activity picks its fragment by this simple class name, and the
                // device is taken from the base activity's homemateDevice.
                intent.putExtra("fragment_name", VelravikOpenCloudFragment.class.getSimpleName());
                intent.putExtra("device", homemateDevice);
                ActivityJumpUtil.jumpAct(VelravikSecurityVideoListActivity.this, VelravikSettingActivity.class, intent);
            }
        });
        // Shown with an empty tag.
        dialogFragmentTwoButton.show(getFragmentManager(), "");
    }
}
