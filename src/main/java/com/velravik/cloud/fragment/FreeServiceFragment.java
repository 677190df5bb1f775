/*
 * Shows which free cloud-service offers can be claimed and lets the user claim the offer once.
 * When the host activity is created, it reads the cached offer list and claimed flag from the
 * VelravikCloudModule singleton. If the list is null or empty, it asks the server with
 * getFreeService, caches the answer and fills the rows from the first FreeServiceInfo. Each row
 * appears only when its FreeService has a positive count, and the number or size in its text is
 * highlighted. The claim button sends that first entry's package id through setFreeService.
 * Success stores the claimed flag in both the field and the singleton, then routes the user by
 * whether any cloud devices exist.
 */
package com.velravik.cloud.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravik.cloud.VelravikCloudModule;
import com.velravik.cloud.R;
import com.velravik.cloud.activity.FreeServiceActivity;
import com.velravik.cloud.fragment.base.BaseFragment;
import com.velravik.cloud.utils.HandlerUtils;
import com.velravik.cloud.utils.ParseErrorCodeUtil;
import com.velravik.cloud.utils.ToastUtil;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.entity.CloudDeviceInfo;
import com.velravik.video.sdk.cloud.storage.entity.FreeService;
import com.velravik.video.sdk.cloud.storage.entity.FreeServiceInfo;
import com.velravik.video.sdk.cloud.storage.result.GetFreeServiceResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;

import java.util.List;

/**
 * 免费服务界面
 * @ClassName: FreeServiceFragment   
 * @Description: 免费服务
 */
public class FreeServiceFragment extends BaseFragment implements View.OnClickListener {
	private TextView mTvIpcamDes;
	private TextView mTvBellDes;
	private TextView mTvZoneDes;
	private RelativeLayout mRlNews;
	private RelativeLayout mRlIpcam;
	private RelativeLayout mRlDell;
	private RelativeLayout mRlZone;
	private ImageButton mIbtnGet;
	/**
	 * SDK entry point, assigned in initData, so both requests assume onActivityCreated has already
	 * run.
	 */
	private VelravikCloud mVelravikCloud;
	/**
	 * Services of mServiceInfo; each HandlerUtils lookup in sortFreeServices picks one kind out of
	 * this list.
	 */
	private List<FreeService> mFreeServices;
	private List<FreeServiceInfo> mFreeServiceInfos;
	/**
	 * First entry of the offer list; its package id is what a claim sends, and while it is null a
	 * click on the claim button does nothing.
	 */
	private FreeServiceInfo mServiceInfo;
	/**
	 * Claimed flag, mirrored in VelravikCloudModule.isGet so a new instance starts from the last
	 * known state; it picks the button image and blocks repeat claims.
	 */
	private boolean mIsGet;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.velravik_cloud_free_service_fragment, null);
		// initView must run before initListener, because the listener is set on mIbtnGet, which
		// initView looks up.
		initView(root);
		initListener();
		return root;
	}

	private void initListener() {
		mIbtnGet.setOnClickListener(this);
	}

	private void initView(View root) {
		mRlNews = (RelativeLayout) root.findViewById(R.id.velravik_cloud_news_rl);
		mRlIpcam = (RelativeLayout) root.findViewById(R.id.velravik_cloud_ipcam_rl);
		mRlDell = (RelativeLayout) root.findViewById(R.id.velravik_cloud_bell_rl);
		mRlZone = (RelativeLayout) root.findViewById(R.id.velravik_cloud_zone_rl);
		mTvIpcamDes = (TextView) root.findViewById(R.id.velravik_cloud_ipcam_des_tv);
		mTvBellDes = (TextView) root.findViewById(R.id.velravik_cloud_bell_des_tv);
		mTvZoneDes = (TextView) root.findViewById(R.id.velravik_cloud_zone_des_tv);
		mIbtnGet = (ImageButton) root.findViewById(R.id.velravik_cloud_free_service_get_btn);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Data loading waits until here, after onCreateView has bound the views that the show
		// methods write into.
		initData();
	}


	/**
	 * 初始化数据：判断免费列表数据是否为空
	 * 为空则请求，不为空则刷新界面
	 */
	private void initData() {
		mVelravikCloud = VelravikCloud.getVelravikCloud();

		mIsGet = VelravikCloudModule.getInstance().isGet;
		mFreeServiceInfos = VelravikCloudModule.getInstance().getFreeServiceInfos();
		// A null list and an empty list both count as no data and trigger a fresh request.
		if (mFreeServiceInfos == null || mFreeServiceInfos.size() ==0){
//			没有免费列表数据，则重新请求数据
			requestGetFreeService();
		}else {

			// Only the first info entry drives the rows and the claim; any further entries are
			// ignored.
			mServiceInfo = mFreeServiceInfos.get(0);
			mFreeServices = mServiceInfo.getFreeServices();
			sortFreeServices();
			setGetStateView();
		}

	}

	/**
	 * 请求获取免费领取列表
	 */
	private void requestGetFreeService() {
		// Without network nothing is requested, and the rows keep their layout-default visibility.
		if (checkNetState()){
			showProgDialog(getString(R.string.velravik_cloud_waiting));
			mVelravikCloud.getFreeService(0, new PlatformResultHandler() {
				@Override
				public void onSuccess(PlatformResult result) {
					dismissProgDialog();
					GetFreeServiceResult infoResult = (GetFreeServiceResult) result;
					mFreeServiceInfos = infoResult.getFreeServiceList();

					// The list is cached before the error code is checked, so even a null list
					// from the server replaces the cache, and the next initData requests again.
					VelravikCloudModule.getInstance().setFreeServiceInfos(mFreeServiceInfos);
					// Code 0 clears the claimed flag and code 2020 sets it; any other code keeps
					// the value read from the singleton in initData.
					if (result.getErrorCode() == 0){
						mIsGet = false;
						VelravikCloudModule.getInstance().isGet = false;
					}else if (result.getErrorCode() == 2020){
						mIsGet = true;
						VelravikCloudModule.getInstance().isGet = true;
					}
					// An empty or missing server list leaves the rows untouched and only updates the button.
					if (mFreeServiceInfos == null || mFreeServiceInfos.isEmpty()){
						setGetStateView();
						return;
					}
					mServiceInfo = mFreeServiceInfos.get(0);
					mFreeServices = mServiceInfo.getFreeServices();
					sortFreeServices();
					setGetStateView();
				}

				@Override
				public void onOtherFailure(PlatformResult result, HttpException ex) {
					// A transport failure shows the generic network-error text rather than a
					// server code.
					ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(getActivity()).get(ParseErrorCodeUtil.NETWORK_ERROR));
					dismissProgDialog();
				}
				@Override
				public void onCommandExecFailure(PlatformResult result, int errorCode) {
					// Codes not found in the map fall back to the given "unknown error" text.
					ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(getActivity()).get(errorCode, "unknown error"));
					dismissProgDialog();
				}
			});
		}
	}

	private void setGetStateView() {
		// Once claimed, the button shows a fixed image; unclaimed, it shows the selector drawable,
		// whose image can follow the button's pressed state.
		if (mIsGet){
			mIbtnGet.setImageResource(R.drawable.velravik_cloud_but_receive_p);
		}else {
			mIbtnGet.setImageResource(R.drawable.velravik_cloud_btn_lingqu_selector);
		}
	}

	/**
	 * 对免费列表数据进行设置
	 */
	private void sortFreeServices() {
		// A null result from a lookup hides its row. Each pair writes a different row, so the
		// order of the four pairs does not matter.
		FreeService ipcamFreeService = HandlerUtils.getIpcamFreeService(mFreeServices);
		showIpcamFreeView(ipcamFreeService);
		FreeService bellFreeService = HandlerUtils.getBellFreeService(mFreeServices);
		showBellFreeView(bellFreeService);
		FreeService storageFreeService =HandlerUtils.getStorageFreeService(mFreeServices);
		showStorageFreeView(storageFreeService);
		FreeService pushFreeService = HandlerUtils.getPushFreeService(mFreeServices);
		showPushFreeView(pushFreeService);
	}

	private void showPushFreeView(FreeService pushFreeService) {
		// The push row only toggles visibility and has no text to fill.
		if (pushFreeService != null && pushFreeService.getNum() > 0){
			mRlNews.setVisibility(View.VISIBLE);
		}else {
			mRlNews.setVisibility(View.GONE);
		}
	}

	private void showStorageFreeView(FreeService service) {
		if (service != null && service.getNum() > 0){
			mRlZone.setVisibility(View.VISIBLE);
			// For example, a space size of 5 gives "5G". After formatting, indexOf finds the first
			// "5G" in the text, and the span colors those 2 characters.
			String day  = service.getSpaceSize()+"G";
			String des = String.format(getString(R.string.velravik_cloud_free_zone_des),day);
			SpannableStringBuilder zoneBuilder = new SpannableStringBuilder(des);
			ForegroundColorSpan bellSpan = new ForegroundColorSpan(0xFFFF0000); //设置字体颜色为红色
			int indexZone = des.indexOf(day);
			zoneBuilder.setSpan(bellSpan, indexZone,
					indexZone + day.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			mTvZoneDes.setText(zoneBuilder);
		}else {
			mRlZone.setVisibility(View.GONE);
		}
	}

	private void showBellFreeView(FreeService bellService) {
		if (bellService != null && bellService.getNum() > 0){
			mRlDell.setVisibility(View.VISIBLE);
			// For example, a count of 3 gives "3". The span covers the first "3" found in the
			// formatted text, which is 1 character.
			String num = String.valueOf(bellService.getNum());
			String bellDes = String.format(getString(R.string.velravik_cloud_free_bell_des), num);
			SpannableStringBuilder bellBuilder = new SpannableStringBuilder(bellDes);
			ForegroundColorSpan bellSpan = new ForegroundColorSpan(0xFFFF0000); //设置字体颜色为红色
			int indexBell = bellDes.indexOf(num);
			bellBuilder.setSpan(bellSpan, indexBell,
					indexBell + num.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			mTvBellDes.setText(bellBuilder);
		}else {
			mRlDell.setVisibility(View.GONE);
		}
	}

	private void showIpcamFreeView(FreeService ipcamService) {
		if (ipcamService !=  null && ipcamService.getNum() > 0){
			mRlIpcam.setVisibility(View.VISIBLE);

			String num = String.valueOf(ipcamService.getNum());
			// The service type is mapped to a display name, with an empty string as fallback. With
			// an empty tag, indexOf returns 0 and the second span has zero length, so only the
			// number is colored.
			String tag = HandlerUtils.getServiceNameByTag(ct, ipcamService.getServiceType(),"");
			String des = String.format(getString(R.string.velravik_cloud_free_ipcam_des), num, tag);
			SpannableStringBuilder builder = new SpannableStringBuilder(des);
			//ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色，这里运用到很多地方，用来进行文字颜色更换
			ForegroundColorSpan avatarSpan = new ForegroundColorSpan(0xFFFF0000); //设置字体颜色为红色
			// Two span objects are needed because setting the same span object again on a
			// Spannable moves it instead of adding a second range.
			ForegroundColorSpan textSpan = new ForegroundColorSpan(0xFFFF0000); //设置字体颜色为红色
			int indexTag = des.indexOf(tag);
			// Both positions are searched in the finished text, so they are right whatever order
			// the format string puts the number and the tag in.
			int indexNum = des.indexOf(num);
			builder.setSpan(avatarSpan, indexNum,
					indexNum + num.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			builder.setSpan(textSpan, indexTag,
					indexTag + tag.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			mTvIpcamDes.setText(builder);
		}else {
			mRlIpcam.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Only the claim button registers this fragment as its click listener.
		if (id == R.id.velravik_cloud_free_service_get_btn){
			requestSetFreeService();
		}
	}

	private void requestSetFreeService() {
		if (checkNetState()){
			// A click is ignored once the offer is claimed or before any offer info has loaded.
			if (!mIsGet){
				if (mServiceInfo != null){
					showProgDialog(getString(R.string.velravik_cloud_waiting));
					mVelravikCloud.setFreeService(0, mServiceInfo.getPackageId(), new PlatformResultHandler() {
						@Override
						public void onSuccess(PlatformResult result) {
							dismissProgDialog();
							// The singleton is updated before routing, so a later screen or a new
							// instance sees the offer as claimed.
							VelravikCloudModule.getInstance().isGet = true;
							mIsGet = true;
							setGetStateView();
							doGetSuccess();
						}

						@Override
						public void onOtherFailure(PlatformResult result, HttpException ex) {
							dismissProgDialog();
							// A transport failure leaves the claimed flag unchanged, so the user
							// can press the button again.
							ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(getActivity()).get(ParseErrorCodeUtil.NETWORK_ERROR));

						}
						@Override
						public void onCommandExecFailure(PlatformResult result, int errorCode) {
							ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(getActivity()).get(errorCode, "unknown error"));
							dismissProgDialog();
							// Code 2020 on a claim marks the offer as claimed, as it does for the
							// list request, but does not route anywhere.
							if (errorCode == 2020){
								VelravikCloudModule.getInstance().isGet = true;
								mIsGet = true;
								setGetStateView();
							}
						}
					});
				}

			}
		}
	}

	private void doGetSuccess() {
		// A non-empty device list switches the activity to the fast-bind fragment. A null or empty
		// list goes to the main activity.
		List<CloudDeviceInfo> cameraList = mVelravikCloud.getDataFromCloud();
		if (cameraList != null && cameraList.size() > 0){
			((FreeServiceActivity)ct).switchFragment(FreeServiceActivity.FRAGMENT_FAST_BIND);
		}else {
			((FreeServiceActivity)ct).goToMainActivity();
		}
	}

}
