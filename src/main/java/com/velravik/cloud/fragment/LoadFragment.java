/*
 * Hosts a two-page pager of transfer lists, with downloads at page 0 and uploads at page 1, under
 * a title bar with an edit toggle. A loading view covers the content until both list fragments
 * have reported through the shared finish callback. The flags that callback sets are cleared again
 * in onPause. mCurrentTransportFragment tracks the page on screen. Edit toggling, the right-hand
 * title text and the delete callback all act on or follow that fragment. Tapping a tab header
 * scrolls the pager, and each page change restyles the headers through selectTitle.
 */
package com.velravik.cloud.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravik.cloud.R;
import com.velravik.cloud.activity.MainActivity;
import com.velravik.cloud.database.DBCloudFileEntity;
import com.velravik.cloud.fragment.base.BaseFragment;
import com.velravik.cloud.ui.widget.VelravikCloudTitleBar;
import com.velravik.cloud.utils.LogUtil;

import java.util.List;

/**
 * 加载界面
 */
public class LoadFragment extends BaseFragment implements VelravikCloudTitleBar.OnTitleViewClickListener, ViewPager.OnPageChangeListener, View.OnClickListener, TransportListFragment.OnDeleteCallback
{
	private static final String TAG = LoadFragment.class.getName();

    private FrameLayout mRootLayout;

    /**
     * Child of mRootLayout, together with mLoadingView; the finish callback brings this view to
     * the front once both lists are loaded.
     */
    private View mContentView;

    private View mLoadingView;

    private VelravikCloudTitleBar mTitleBar;

    private ViewPager mViewPager;

    private FragmentPagerAdapter mPagerAdapter;

    private TextView mMidTxt1;

    private TextView mMidTxt2;

    private View mMidTxt1Line;

    private View mMidTxt2Line;

    private ImageView mMidTxt1Img;

    private ImageView mMidTxt2Img;

    private RelativeLayout mTransportTitle1Rl;

    private RelativeLayout mTransportTitle2Rl;

    private TransportListFragment mDownloadListFragment;

    private TransportListFragment mUploadListFragment;

    /**
     * Target of every edit action. initView sets it to the download list to match the pager's
     * first page, and onPageSelected updates it.
     */
    private TransportListFragment mCurrentTransportFragment;

    private List<DBCloudFileEntity> downloadList = null;

    private List<DBCloudFileEntity> uploadList = null;

    private boolean mIsVisibleToUser = false;


    @Override
    public void onPause() {
        super.onPause();
        // Both flags are cleared, so after a pause the content is only brought to the front again
        // once both lists report again.
        downLoadFinish = false;
        upLoadFinish = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.mIsVisibleToUser = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void logTime(String type) {
        Log.i(TAG, " type;  " + type + "  ; time is : " + System.currentTimeMillis());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logTime("onCreateView start");
        View view = inflater.inflate(R.layout.velravik_cloud_activity_transport_main, null);
        initView(view);
        logTime("onCreateView end");
        return view;
    }




    /**
     * Set by finishLoad, one per transfer type; both must be true before the content is shown.
     */
    boolean downLoadFinish = false;
    boolean upLoadFinish = false;
    private TransportListFragment.DataLoadFinishCallback finishLoadCallback = new TransportListFragment.DataLoadFinishCallback() {
        @Override
        public void finishLoad(int transport_type) {

            // The two checks are independent, and a type other than download or upload sets
            // neither flag. For example, download reporting first sets only downLoadFinish and
            // shows nothing; upload reporting next makes both true and brings the content forward.
            if (transport_type == TransportListFragment.TRANSPORT_DOWNLOAD) {
                LogUtil.e(" load fragment callback TRANSPORT_DOWNLOAD");
                downLoadFinish = true;
            }
            if (transport_type == TransportListFragment.TRANSPORT_UPLOAD) {
                LogUtil.e(" load fragment callback TRANSPORT_UPLOAD");
                upLoadFinish = true;
            }
            if (downLoadFinish && upLoadFinish) {
                LogUtil.e(" load fragment callback bringChildToFront");
                mRootLayout.bringChildToFront(mContentView);
                // Hiding only a visible loading view keeps repeated completions harmless; later
                // calls just bring the content to the front again.
                if (mLoadingView.getVisibility() == View.VISIBLE)
                    mLoadingView.setVisibility(View.GONE);

            }
        }
    };

    private void initView(View v) {
        mRootLayout = (FrameLayout) v.findViewById(R.id.velravik_cloud_transport_main_fl);
        mContentView = v.findViewById(R.id.velravik_cloud_transport_main_content_layout);
        mLoadingView = v.findViewById(R.id.velravik_cloud_transport_main_loading_layout);
        mTitleBar = (VelravikCloudTitleBar) v.findViewById(R.id.velravik_cloud_transport_main_titlebar);
        mTitleBar.setOnTitleViewClickListener(this);
        mMidTxt1 = (TextView) v.findViewById(R.id.velravik_cloud_transport_title_1);
        mMidTxt2 = (TextView) v.findViewById(R.id.velravik_cloud_transport_title_2);
        mMidTxt1Line = v.findViewById(R.id.velravik_cloud_transport_title_1_line);
        mMidTxt2Line = v.findViewById(R.id.velravik_cloud_transport_title_2_line);
        mMidTxt1Img = (ImageView) v.findViewById(R.id.velravik_cloud_transport_title_1_image);
        mMidTxt2Img = (ImageView) v.findViewById(R.id.velravik_cloud_transport_title_2_image);
        mTransportTitle1Rl = (RelativeLayout) v.findViewById(R.id.velravik_cloud_transport_title_1_rl);
        mTransportTitle1Rl.setOnClickListener(this);
        mTransportTitle2Rl = (RelativeLayout) v.findViewById(R.id.velravik_cloud_transport_title_2_rl);
        mTransportTitle2Rl.setOnClickListener(this);
        mViewPager = (ViewPager) v.findViewById(R.id.velravik_cloud_transport_main_viewpager);
        // findPagerFragment reads mViewPager.getId(), so the pager must be looked up before the
        // adapter is built.
        initPagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(this);
        // Starts on the download list because the pager opens at page 0.
        mCurrentTransportFragment = mDownloadListFragment;
    }

    @Override
    public void onResume() {

        logTime("onResume start");
        super.onResume();
        // initView has already set the current fragment by now. If that fragment is in edit state,
        // doEdit calls slide and then syncs the title text and bottom view to whatever state
        // results.
        if (mCurrentTransportFragment.ismEditState()) {
            doEdit();
        }
        logTime("onResume end");
    }

    @Override
    public void onAttach(Activity activity) {
        logTime("onAttach start");
        super.onAttach(activity);
        logTime("onAttach end");
    }

    private void initPagerAdapter() {
        // The child fragment manager makes this fragment the owner of the pager's pages.
        FragmentManager fm = getChildFragmentManager();
        // Both fragments are found again or created before the adapter, so the load callback is
        // attached before the pager asks for them. getItem only creates new ones if these fields
        // are null.
        mDownloadListFragment = findPagerFragment(fm, 0);
        if (mDownloadListFragment == null) {
            mDownloadListFragment = new TransportListFragment(TransportListFragment.TRANSPORT_DOWNLOAD);
        }
        mDownloadListFragment.setDataLoadFinishCallback(finishLoadCallback);
        mDownloadListFragment.setOnDeleteCallback(this);
        mUploadListFragment = findPagerFragment(fm, 1);
        if (mUploadListFragment == null) {
            mUploadListFragment = new TransportListFragment(TransportListFragment.TRANSPORT_UPLOAD);
        }
        mUploadListFragment.setDataLoadFinishCallback(finishLoadCallback);
        mUploadListFragment.setOnDeleteCallback(this);
        mPagerAdapter = new FragmentPagerAdapter(fm) {
            @Override
            public int getCount() {
                // Fixed at two pages: 0 is downloads, anything else is uploads, as used by
                // onPageSelected and selectTitle.
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                Fragment fragment = null;
                switch (position) {
                    case 0:
                        if (mDownloadListFragment == null) {
                            mDownloadListFragment = new TransportListFragment(TransportListFragment.TRANSPORT_DOWNLOAD);
                            mDownloadListFragment.setDataLoadFinishCallback(finishLoadCallback);
                        }
                        fragment = mDownloadListFragment;
                        break;
                    case 1:
                        if (mUploadListFragment == null) {
                            mUploadListFragment = new TransportListFragment(TransportListFragment.TRANSPORT_UPLOAD);
                            mUploadListFragment.setDataLoadFinishCallback(finishLoadCallback);
                        }
                        fragment = mUploadListFragment;
                        break;
                    default:
                        break;
                }
                // The delete callback is attached whenever the pager requests a page, so pages
                // from either creation path report deletes here.
                if (fragment != null) {
                    ((TransportListFragment) fragment).setOnDeleteCallback(LoadFragment.this);
                }
                return fragment;
            }
        };
    }

    private TransportListFragment findPagerFragment(FragmentManager fm, int position) {
        // Uses the tag FragmentPagerAdapter gives the pages it adds, "android:switcher:<pager
        // id>:<position>", so it only finds fragments added under the same pager id. A missing tag
        // or a fragment of another type yields null, which makes initPagerAdapter create a new
        // list.
        Fragment f = fm.findFragmentByTag("android:switcher:" + mViewPager.getId() + ":" + position);
        return f instanceof TransportListFragment ? (TransportListFragment) f : null;
    }

    @Override
    public void onTitleBarClick(VelravikCloudTitleBar.TitleBarView titleBarView) {
        // 标题栏的回调接口
        switch (titleBarView) {
            case BACK_BUTTON:
                break;
            case LEFT_IMAGE_VIEW:
                ((MainActivity)ct).checkCloudFra();
                break;
            case RIGHT_TEXT_VIEW:
                // 切换编辑状态
                doEdit();
                break;
            default:
                break;
        }
    }

    /**
     *  编辑的状态
     */
    private void doEdit() {
        // 切换编辑状态
        mCurrentTransportFragment.slide();
        if (mCurrentTransportFragment.ismEditState()) {
            mTitleBar.setRightText(R.string.velravik_cloud_transport_list_main_edit_cancel);
            mCurrentTransportFragment.showBottomView(true);
        } else {
            mTitleBar.setRightText(R.string.velravik_cloud_transport_list_main_edit);
            mCurrentTransportFragment.showBottomView(false);
        }
    }

    private void doBack() {
        getActivity().finish();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // Any position other than 0 selects the upload list; with two pages, that is only position
        // 1.
        if (arg0 == 0) {
            mCurrentTransportFragment = mDownloadListFragment;
        } else {
            mCurrentTransportFragment = mUploadListFragment;
        }
        selectTitle(arg0);
        // Only the right-hand text is synced to the newly shown page's edit state; its bottom view
        // is not changed here.
        if (mCurrentTransportFragment.ismEditState()) {
            mTitleBar.setRightText(R.string.velravik_cloud_transport_list_main_edit_cancel);
        } else {
            mTitleBar.setRightText(R.string.velravik_cloud_transport_list_main_edit);
        }
    }

    /**
     *  作用：根据不同的position显示不同的样式，改变TextView、图片的选中状态
     */
    @SuppressWarnings("deprecation")
    private void selectTitle(int position) {
        // Position 0 highlights the download header; any other value highlights the upload header.
        // INVISIBLE rather than GONE keeps each underline's space in the layout.
        if (position == 0) {
            mMidTxt1.setTextColor(getResources().getColor(R.color.velravik_cloud_new_main_blue_txt));
            mMidTxt1Line.setVisibility(View.VISIBLE);
            mMidTxt1Img.setImageResource(R.drawable.velravik_cloud_downlist_blue_one);

            mMidTxt2.setTextColor(getResources().getColor(R.color.velravik_cloud_text_grey_999999));
            mMidTxt2Line.setVisibility(View.INVISIBLE);
            mMidTxt2Img.setImageResource(R.drawable.velravik_cloud_uploadlist_hui);
        } else {
            mMidTxt2.setTextColor(getResources().getColor(R.color.velravik_cloud_new_main_blue_txt));
            mMidTxt2Line.setVisibility(View.VISIBLE);
            mMidTxt2Img.setImageResource(R.drawable.velravik_cloud_uploadlist_blue_one);

            mMidTxt1.setTextColor(getResources().getColor(R.color.velravik_cloud_text_grey_999999));
            mMidTxt1Line.setVisibility(View.INVISIBLE);
            mMidTxt1Img.setImageResource(R.drawable.velravik_cloud_downlist_hui);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mTransportTitle1Rl) {
            // With smooth scrolling, a real page change reaches onPageSelected, which updates the
            // current fragment and the headers.
            mViewPager.setCurrentItem(0, true);
        } else if (v == mTransportTitle2Rl) {
            mViewPager.setCurrentItem(1, true);
        }
    }

    @Override
    public void delete() {
        // After a delete, only the title text is reset to edit; this method leaves the fragment's
        // edit state and bottom view unchanged.
        mTitleBar.setRightText(R.string.velravik_cloud_transport_list_main_edit);
    }


}
