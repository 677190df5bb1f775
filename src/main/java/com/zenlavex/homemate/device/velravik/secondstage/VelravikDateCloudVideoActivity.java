/*
 * Shows one day's alarm clips in a grid, with paging and thumbnail refreshes. initData loads the
 * day's messages through AlarmMsgBiz and shows at most the first 50. Each time scrolling stops on
 * the last cell, the shown prefix grows by 50. While the grid scrolls the adapter is flagged as
 * scrolling; when it goes idle, the visible cells are redrawn from their view tags.
 * Thumbnail-ready broadcasts reach loadImageCallBack through VelravikLoadImageReceiver, which
 * finds the message's position and updates that cell if it is on screen. The receiver is
 * registered in initData and removed in onDestroy, where the thumbnail task manager is also
 * released.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.video.comm.constant.PushMsgType;
import com.velravik.video.thumb.FileUtil;
import com.velravik.video.thumb.ObtainCloudRecordPictureTaskManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.device.velravik.VelravikNeedLoginBaseActivity;
import com.zenlavex.homemate.device.velravik.FormatPushMsg;
import com.zenlavex.homemate.device.velravik.OnPushMsgClickListener;
import com.zenlavex.homemate.device.velravik.timeview.VelravikLoadImageReceiver;
import com.zenlavex.homemate.view.custom.NavigationGreenBar;

import java.util.ArrayList;
import java.util.List;

/*
每天的告警列表界面(下载缩略图)
 */

public class VelravikDateCloudVideoActivity extends VelravikNeedLoginBaseActivity implements OnPushMsgClickListener, OnVelravikImageLoadCallBack {
    private NavigationGreenBar mNavigationGreenBar;
    private GridView gv_day_cloud_video;
    private VelravikDateCloudVideoAdapter mVelravikDateCloudVideoAdapter;
    private AlarmMsgBiz mAlarmMsgBiz;
    private List<FormatPushMsg> mFormatPushMsgs;
    private String cloudVideoDate;
    /**
     * The number of the next page to reveal; the grid always shows the prefix of mFormatPushMsgs
     * up to (page - 1) * PAGESIZE items.
     */
    private int page = 1;
    private int totalCount;
    private static final int PAGESIZE = 50;
    /**
     * True only while part of mFormatPushMsgs is still not shown.
     */
    private boolean hasMore = false;
    private VelravikLoadImageReceiver mVelravikLoadImageReceiver;
    private int imagePositon;//当图片下载完成时候，需要显示当图片的position
    /**
     * Both this and the next field are updated by onScroll and read by showMsgImage when a
     * thumbnail arrives.
     */
    private int mFirstVisibleItem;//第一个显示item的位置
    private int mVisibleItemCount;//显示item的个数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velravik_cloud_video_by_day);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mNavigationGreenBar = (NavigationGreenBar) findViewById(R.id.titleBar);
        gv_day_cloud_video = (GridView) findViewById(R.id.gv_day_cloud_video);
    }

    private void initData() {
        cloudVideoDate = getIntent().getStringExtra("cloud_video_date_key");
        mNavigationGreenBar.setText(cloudVideoDate);
        mAlarmMsgBiz = new AlarmMsgBiz(this, null, userId, homemateDevice.getUid());
        // Returns the whole day's list at once; paging below only limits how much of it the
        // adapter sees.
        mFormatPushMsgs = mAlarmMsgBiz.getPushMsgListByDate(cloudVideoDate);
        if (mFormatPushMsgs == null) {
            mFormatPushMsgs = new ArrayList<>();
        }
        totalCount = mFormatPushMsgs.size();
        // The subtitle shows the full day total even when only the first page is displayed.
        mNavigationGreenBar.setBottomTitleText(totalCount + getString(R.string.velravik_day_cloud_video_count));
        // Counts of 0 and of 1 to 50 build the same adapter over the full list. Only counts above
        // 50 start with a 50-item prefix. For 120 items that is 50 shown, with page 2 and hasMore
        // set.
        if (totalCount == 0) {
            mVelravikDateCloudVideoAdapter = new VelravikDateCloudVideoAdapter(this, mFormatPushMsgs, this, userId, homemateDevice.getUid());
        } else if (totalCount > 0 && totalCount <= PAGESIZE) {
            mVelravikDateCloudVideoAdapter = new VelravikDateCloudVideoAdapter(this, mFormatPushMsgs, this, userId, homemateDevice.getUid());
        } else if (totalCount > PAGESIZE) {
            mVelravikDateCloudVideoAdapter = new VelravikDateCloudVideoAdapter(this, mFormatPushMsgs.subList(0, PAGESIZE), this, userId, homemateDevice.getUid());
            page = 2;//因为默认展示PAGESIZE条数据，下次再加载的话，就要从第2页开始展示
            hasMore = true;
        }
        gv_day_cloud_video.setAdapter(mVelravikDateCloudVideoAdapter);
        registerVelravikLoadImageReceiver();
    }

    private void initListener() {
        gv_day_cloud_video.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (!isFinishingOrDestroyed()) {
                    switch (scrollState) {
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            // Continuing the 120-item case, the first idle at the bottom with page
                            // 2 gives 120 > 100, so 100 are shown and page becomes 3. The next
                            // gives 120 <= 150, so all are shown and hasMore turns false.
                            if (gv_day_cloud_video.getLastVisiblePosition() == (gv_day_cloud_video.getCount() - 1) && hasMore) {
                                if (totalCount <= page * PAGESIZE) {
                                    mVelravikDateCloudVideoAdapter.changeData(mFormatPushMsgs);
                                    hasMore = false;
                                } else {
                                    // subList returns a view over mFormatPushMsgs, always a prefix
                                    // starting at index 0.
                                    mVelravikDateCloudVideoAdapter.changeData(mFormatPushMsgs.subList(0, page * PAGESIZE));
                                    hasMore = true;
                                    page++;
                                }
                            }
                            // The scrolling flag is cleared before the visible cells are redrawn.
                            mVelravikDateCloudVideoAdapter.setScrolling(false);
                            stopScrollShowContent(view);
                            break;
                        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://触摸滑动
                        case AbsListView.OnScrollListener.SCROLL_STATE_FLING://滑翔模式
                            mVelravikDateCloudVideoAdapter.setScrolling(true);
                            break;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mFirstVisibleItem = firstVisibleItem;
                mVisibleItemCount = visibleItemCount;
            }
        });
    }

    /**
     * 停止滑动后刷新可见item的预览图片、告警类型和时间
     *
     * @param view
     */
    private void stopScrollShowContent(AbsListView view) {
        // Only the on-screen children are refreshed, not every adapter position.
        int count = view.getChildCount();
        for (int i = 0; i < count; i++) {
            View item = view.getChildAt(i);
            ImageView videoPic = (ImageView) item.findViewById(R.id.iv_cloud_video_pic);
            ImageView alarmTypeIV = (ImageView) item.findViewById(R.id.iv_cloud_video_alarmtype);
            TextView alarmTime = (TextView) item.findViewById(R.id.tv_cloud_video_createtime);
            // The message id, alarm type and time are read back from view tags, so each cell must
            // carry these tags.
            String msgId = (String) videoPic.getTag();
            PushMsgType pushMsgType = (PushMsgType) alarmTypeIV.getTag();
            String time = (String) alarmTime.getTag();
            String msgImagePath = FileUtil.getRecordThumbPath(mContext, msgId);
            if (!StringUtil.isEmpty(msgImagePath)) {
                ImageLoader.getInstance().displayImage("file://" + msgImagePath, videoPic);
            } else {
                // A cell with no local thumbnail gets its image cleared rather than keeping a
                // recycled picture.
                videoPic.setImageResource(0);
            }
            if (pushMsgType == PushMsgType.MOTION) {
                alarmTypeIV.setImageResource(R.drawable.icon_move);
            } else {
                alarmTypeIV.setImageResource(R.drawable.icon_voice);
            }
            alarmTime.setText(time);
        }
    }

    @Override
    public void pushMsgClick(Object object) {
        // Cells in this grid hand over a FormatPushMsg, which is passed on whole to the player
        // screen.
        FormatPushMsg formatPushMsg = (FormatPushMsg) object;
        Intent cloudVideoPlayIntent = new Intent(this, VelravikCloudVideoPlayActivity.class);
        cloudVideoPlayIntent.putExtra("device", homemateDevice);
        cloudVideoPlayIntent.putExtra("pushmsg_key", formatPushMsg);
        startActivity(cloudVideoPlayIntent);
    }

    //动态注册图片下载之后广播接受者
    private void registerVelravikLoadImageReceiver() {
        mVelravikLoadImageReceiver = new VelravikLoadImageReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        // The receiver is only registered for the broadcast action announcing an updated record
        // thumbnail.
        intentFilter.addAction("com.velravik.video.ACTION_UPDATE_RECORD_THUMB");
        registerReceiver(mVelravikLoadImageReceiver, intentFilter);
    }

    private void unregisterVelravikLoadImageReceiver() {
        if (mVelravikLoadImageReceiver != null) {
            unregisterReceiver(mVelravikLoadImageReceiver);
            mVelravikLoadImageReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterVelravikLoadImageReceiver();
        // Releases the shared thumbnail download manager when this screen is destroyed.
        ObtainCloudRecordPictureTaskManager.getInstance().release();
        if (mFormatPushMsgs != null) {
            mFormatPushMsgs.removeAll(mFormatPushMsgs);
            mFormatPushMsgs = null;
        }

    }

    @Override
    public void loadImageCallBack(String msgid) {
        // The search runs over the full list, not only the shown prefix; a match beyond the prefix
        // then fails the visibility check.
        if (!isFinishingOrDestroyed() && msgid != null) {
            int len = mFormatPushMsgs.size();
            for (int i = 0; i < len; i++) {
                if (msgid.equals(mFormatPushMsgs.get(i).getPushMsg().getMsgId())) {
                    // An index in mFormatPushMsgs equals the grid position, because the grid
                    // always shows a prefix of this list.
                    imagePositon = i;
                    showMsgImage(msgid, imagePositon, mFirstVisibleItem, mVisibleItemCount);
                    return;
                }
            }
        }
    }

    private void showMsgImage(String msgid, int imagePositon, int firstVisibleItem, int visibleItemCount) {
        int lastVisibleItem = firstVisibleItem + visibleItemCount;// 最后一个显示item的位置
        // With the first visible item at 10 and 8 visible, positions 10 to 18 pass this check. For
        // 18, getChildAt(8) returns null and is handled below.
        if (imagePositon < firstVisibleItem || imagePositon > lastVisibleItem) {
            return;
        }
        // The thumbnail path is looked up again because the broadcast carries only the message id.
        String msgImagePath = FileUtil.getRecordThumbPath(mContext, msgid);
        // GridView的子View下标从第一个可见item开始
        View convertview = gv_day_cloud_video.getChildAt(imagePositon - firstVisibleItem);
        if (convertview == null) {
            return;
        }
        ImageView msgImageView = (ImageView) convertview.findViewById(R.id.iv_cloud_video_pic);
        if (msgImageView != null) {
            ImageLoader.getInstance().displayImage("file://" + msgImagePath, msgImageView);
        }
    }
}
