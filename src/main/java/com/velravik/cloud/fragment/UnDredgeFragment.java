/*
 * Shows a promotional screen with an auto-scrolling banner and four buttons, each opening
 * OrderDetailWebViewActivity to add one kind of service, identified by a ServiceType. initView
 * wires the title bar, the banner's three images and three indicator views, and the button
 * listeners. The banner scrolls while the fragment is resumed and stops in onStop. Tapping the
 * title bar's right text opens FreeServiceActivity.
 */
package com.velravik.cloud.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.velravik.cloud.R;
import com.velravik.cloud.activity.FreeServiceActivity;
import com.velravik.cloud.activity.OrderDetailWebViewActivity;
import com.velravik.cloud.adapter.ClounDesAdapter;
import com.velravik.cloud.fragment.base.BaseFragment;
import com.velravik.cloud.ui.widget.AutoScrollViewPager;
import com.velravik.cloud.ui.widget.VelravikCloudTitleBar;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;

import java.util.ArrayList;
import java.util.List;

public class UnDredgeFragment extends BaseFragment implements View.OnClickListener,VelravikCloudTitleBar.OnTitleViewClickListener{
	private View mView;
	private AutoScrollViewPager mAutoViewPager;		//滚动页面
	private Button mBtnPush,mBtnDoorBell,mBtnIpcam,mBtnPresonal;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.velravik_cloud_fragment_undredge, null);
		initView();
		return mView;
	}

	/**
	 * All lookups use mView, so this must run after the layout is inflated in onCreateView.
	 */
	private void initView() {
		VelravikCloudTitleBar mTitleBar = (VelravikCloudTitleBar) mView.findViewById(R.id.velravik_cloud_titlebar);
		mTitleBar.setOnTitleViewClickListener(this);
		mAutoViewPager = (AutoScrollViewPager) mView.findViewById(R.id.velravik_cloud_auto_viewpager);
		List<ImageView> imageViews = new ArrayList<>();
		// Three banner pages paired with three indicator views, one per page, so each page
		// position has a matching indicator.
		ImageView iv1 = new ImageView(ct);
		iv1.setImageResource(R.drawable.velravik_cloud_ad);
		imageViews.add(iv1);
		ImageView iv2 = new ImageView(ct);
		iv2.setImageResource(R.drawable.velravik_cloud_ad);
		imageViews.add(iv2);
		ImageView iv3 = new ImageView(ct);
		iv3.setImageResource(R.drawable.velravik_cloud_ad);
		imageViews.add(iv3);
		List<View> views = new ArrayList<>();
		views.add(mView.findViewById(R.id.velravik_cloud_rl_vp_indicator1));
		views.add(mView.findViewById(R.id.velravik_cloud_rl_vp_indicator2));
		views.add(mView.findViewById(R.id.velravik_cloud_rl_vp_indicator3));
		mAutoViewPager.setIndicator(views);
		mAutoViewPager.setAdapter(new ClounDesAdapter(ct, imageViews));
		mAutoViewPager.setInterval(3000);  //设置自动滚动时间间隔
		// Scrolling starts here on first creation and is restarted in onResume after onStop has
		// halted it.
		mAutoViewPager.startAutoScroll();
		mBtnPush = (Button) mView.findViewById(R.id.velravik_cloud_btn_push);
		mBtnPush.setOnClickListener(this);
		mBtnDoorBell = (Button) mView.findViewById(R.id.velravik_cloud_btn_doorbell);
		mBtnDoorBell.setOnClickListener(this);
		mBtnIpcam = (Button) mView.findViewById(R.id.velravik_cloud_btn_ipcam);
		mBtnIpcam.setOnClickListener(this);
		mBtnPresonal = (Button) mView.findViewById(R.id.velravik_cloud_btn_presonal);
		mBtnPresonal.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The null check keeps these calls from failing if no view has been created.
		if(mAutoViewPager != null){
			mAutoViewPager.startAutoScroll();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if(mAutoViewPager != null){
			mAutoViewPager.stopAutoScroll();
		}
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by reference against the stored fields; the last argument is passed
		// as null for every service type.
		if(v == mBtnPush ){
			OrderDetailWebViewActivity.startActivityForAddService(ct,ServiceType.PUSH,null);
		}else if(v == mBtnDoorBell){
			OrderDetailWebViewActivity.startActivityForAddService(ct,ServiceType.DOORBELL,null);
		}else if(v == mBtnIpcam){
			OrderDetailWebViewActivity.startActivityForAddService(ct,ServiceType.IPCAM,null);
		}else if(v == mBtnPresonal){
			OrderDetailWebViewActivity.startActivityForAddService(ct,ServiceType.PERSONAL_CLOUD_STORAGE,null);
		}
				
	}

    @Override
    public void onTitleBarClick(VelravikCloudTitleBar.TitleBarView view) {
        // Other title bar parts are ignored here; only the right text view starts an activity.
        if (VelravikCloudTitleBar.TitleBarView.RIGHT_TEXT_VIEW.equals(view)) {
            Intent intent = new Intent(ct,FreeServiceActivity.class);
            startActivity(intent);
        }
    }
}
