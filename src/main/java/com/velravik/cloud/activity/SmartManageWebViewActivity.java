/*
 * Opens a web page for managing cloud devices and posts the signed-in user's details to it as
 * JSON. Startup is a chain of asynchronous platform calls, each answered through this activity's
 * own result handler. First the pay web server list is fetched, and the first server gives the
 * page URL; if no country is stored yet, the current country code is fetched before the page
 * loads. mUrl and mPostData are filled in that order, and both must be set before
 * initWebviewSettings posts the request. A failure at any step closes the activity, and page links
 * carrying the action prefix are read as commands instead of being loaded.
 */
package com.velravik.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velravik.cloud.VelravikCloudModule;
import com.velravik.cloud.R;
import com.velravik.cloud.activity.base.BaseActivity;
import com.velravik.cloud.ui.widget.VelravikCloudTitleBar;
import com.velravik.cloud.ui.widget.ProgressBarDeterminate;
import com.velravik.cloud.utils.ErrorCode;
import com.velravik.cloud.utils.LogUtil;
import com.velravik.cloud.utils.ToastUtil;
import com.velravik.cloud.utils.WebAction;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.entity.PayWebServer;
import com.velravik.video.sdk.cloud.storage.result.GetPayWebServersResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.utils.MD5Util;
import com.google.gson.GsonBuilder;

import java.util.List;
import java.util.Locale;

import org.apache.http.util.EncodingUtils;

public class SmartManageWebViewActivity extends BaseActivity implements
		VelravikCloudTitleBar.OnTitleViewClickListener, PlatformResultHandler {

	/**
	 * Path appended to the chosen server's base address to form mUrl.
	 */
	private static String CLOUD_MANAGER_WEB_VIEW_PATH = "/Danacloud/Devicelist/view";
	private static String RESULT_INFO = "http://velravik_pay_wap/?trade_status=";
	/**
	 * Prefix the page uses to signal an action; shouldOverrideUrlLoading tests for it and
	 * parseWebAction reads the value that follows it.
	 */
	private static String ACTION_INFO = "http://velravik_pay_wap/?action_status=";

	private WebView mManagerWebView;
	private ProgressBarDeterminate mProgress;
	private VelravikCloudTitleBar mTitleBar;

	/**
	 * JSON body from builderManagerPostEntity, sent with the POST to mUrl.
	 */
	private String mPostData;
	/**
	 * Set only from the first pay web server in onSuccess, so it stays null until that call
	 * answers.
	 */
	private String mUrl;

	public static void startActivity(Activity activity) {
		Intent intent = new Intent(activity, SmartManageWebViewActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.velravik_cloud_activity_manager_webview);
		initViews();
		// The progress dialog shown by this call is dismissed in every getPayWebServers branch of
		// the result handlers.
		requestPayWebServer();
	}

	private void initViews() {
		mManagerWebView = (WebView) findViewById(R.id.velravik_cloud_manager_webview);
		mProgress = (ProgressBarDeterminate) findViewById(R.id.velravik_cloud_loading_progress);
		mTitleBar = (VelravikCloudTitleBar) findViewById(R.id.velravik_cloud_transport_main_titlebar);

		mTitleBar.setOnTitleViewClickListener(this);
	}

	private void requestPayWebServer() {
		showProgDialog(getString(R.string.velravik_cloud_waiting));
		VelravikCloud.getVelravikCloud().GetPayWebServers(0, this);
	}

	/**
	 * Runs once mUrl is known. With a stored country the page loads at once; otherwise loading
	 * waits for the getCurrentCountryCode success in onSuccess.
	 */
	private void initDatas() {
		if (checkHasCountry()) {
			mPostData = builderManagerPostEntity();
			initWebviewSettings();
		} else {
			requestCountry();
		}
	}

	private boolean checkHasCountry() {
		return VelravikCloud.getVelravikCloud().getCountry() != null;
	}

	private void requestCountry() {
		// Without a session the country cannot be fetched, so the activity closes instead of
		// loading the page.
		if (Session.getSession() != null) {
			Session.getCurrentCountryCodes(0, this);
		} else {
			finish();
		}
	}

	private void initWebviewSettings() {
		WebSettings settings = mManagerWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Returning true for every URL keeps all navigation here: action URLs are dispatched, and
		// any other URL is loaded again into this same WebView.
		mManagerWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.contains(ACTION_INFO)) {
					LogUtil.d("postdata", "uri" + url);
					WebAction action = parseWebAction(url);
					LogUtil.d("postdata", "action:" + action);
					// RETURN_APP_IMMEDIATELY closes the activity, MODIFY_BACK_BUTTON_TO_BACK_APP
					// is only logged, and any other value does nothing.
					switch (action) {
					case RETURN_APP_IMMEDIATELY:
						LogUtil.d("postdata", "299");
						finish();
						break;
					case MODIFY_BACK_BUTTON_TO_BACK_APP:
						LogUtil.d("postdata", "modify_back_button");
						break;
					default:
						break;
					}
				} else {
					mManagerWebView.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The bar is shown on each page start and hidden on finish, while
				// onProgressChanged moves it in between.
				if (mProgress.getVisibility() == View.GONE) {
					mProgress.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (mProgress.getVisibility() == View.VISIBLE) {
					mProgress.setVisibility(View.GONE);
				}
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancelling stops the load of any page whose certificate fails checking.
				handler.cancel();
			}
		});

		mManagerWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				mProgress.setProgress(newProgress);
			}
		});
		// The JSON body is sent as UTF-8 bytes in a POST to mUrl, so both fields must be set
		// before this line runs.
		mManagerWebView.postUrl(mUrl, EncodingUtils.getBytes(mPostData, "utf-8"));
	}

	private WebAction parseWebAction(String uri) {
		if (uri == null) {
			return WebAction.NO_ACTION;
		}
		if (uri.contains(ACTION_INFO)) {
			int indexInfo = uri.indexOf(ACTION_INFO);
			if (indexInfo > -1) {
				String actionStr = uri.substring(indexInfo
						+ ACTION_INFO.length());
				int indexAnd = actionStr.indexOf("&");
				if (indexAnd > -1) {
					actionStr = actionStr.substring(0, indexAnd);
					return WebAction.getWebAction(actionStr);
				} else {
					return WebAction.getWebAction(actionStr);
				}
			}
		}
		return WebAction.NO_ACTION;
	}

	/**
	 * Reads the credentials, app ids and country from the VelravikCloud singleton and hashes the
	 * password with MD5Util before storing it. The country must already be set, which initDatas
	 * and onSuccess ensure before calling this.
	 */
	private String builderManagerPostEntity() {
		ManagerPostEntity entity = new ManagerPostEntity();
		entity.setUserName(VelravikCloud.getVelravikCloud().getUserName());
		entity.setUserPass(MD5Util.MD5Hash(VelravikCloud.getVelravikCloud()
				.getPassWord()));
		entity.setAppCore(VelravikCloudModule.getInstance().getApiType()
				.getNum());
		entity.setAppDid(VelravikCloud.getVelravikCloud().getAppDid());
		entity.setCountry(VelravikCloud.getVelravikCloud().getCountry());
		entity.setLanguage(getSystemLanguage());
		entity.setCoreCode(VelravikCloudModule.getInstance().getCoreCode());
		// 0 equals ManagerPostEntity.OS_TYPE_ANDROID.
		entity.setOsId(0);
		entity.setUserGuid(VelravikCloud.getVelravikCloud().getUserGuid());
		try {
			PackageInfo packageInfo = getPackageManager()
					.getPackageInfo(getPackageName(), 0);
			// Joins the app label, versionName and versionCode with underscores, e.g.
			// MyApp_2.1_21. If the package lookup throws, the version field stays null.
			entity.setVersion(getApplicationInfo().loadLabel(getPackageManager())
					+ "_"
					+ packageInfo.versionName
					+ "_"
					+ packageInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		GsonBuilder builder = new GsonBuilder();
		// Without this, Gson would write characters such as =, < and & in the values as unicode
		// escapes.
		builder.disableHtmlEscaping();
		return builder.create().toJson(entity).toString();
	}

	/**
	 * A default locale with region CN or TW gives CN; any other region gives EN.
	 */
	private String getSystemLanguage() {
		return Locale.getDefault().getCountry().equals("CN")
				|| Locale.getDefault().getCountry().equals("TW") ? "CN" : "EN";
	}

	@Override
	public void onTitleBarClick(VelravikCloudTitleBar.TitleBarView view) {
		switch (view) {
		case LEFT_IMAGE_VIEW:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back steps through the WebView history first and leaves the activity only when no
		// history is left. The title bar's left image also routes here.
		if (mManagerWebView.canGoBack()) {
			mManagerWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	/**************************************************
	 * Velravik Cloud Platform Result Handler
	 **************************************************/

	@Override
	public void onCommandExecFailure(PlatformResult result, int errorCode) {
		// A country code failure closes the activity silently. A server list failure first
		// dismisses the progress dialog and shows the mapped error text. Other commands match no
		// case and are ignored.
		PlatformCmd cmd = result.getRequestCommand();
		switch (cmd) {
		case getCurrentCountryCode:
			finish();
			break;
		case getPayWebServers:
			dismissProgDialog();
			ToastUtil.showToast(ErrorCode.getPlatformErrorString(errorCode));
			finish();
			break;
		}
	}

	@Override
	public void onOtherFailure(PlatformResult result, HttpException e) {
		// Handles the same two commands as onCommandExecFailure, but shows no toast.
		PlatformCmd cmd = result.getRequestCommand();
		switch (cmd) {
		case getCurrentCountryCode:
			finish();
			break;
		case getPayWebServers:
			dismissProgDialog();
			finish();
			break;
		}
	}

	@Override
	public void onSuccess(PlatformResult result) {
		PlatformCmd cmd = result.getRequestCommand();
		switch (cmd) {
		case getCurrentCountryCode:
			// The country is stored first so that builderManagerPostEntity can read it back when
			// it builds the body.
			VelravikCloud.getVelravikCloud().setCountry(
					Session.getSession().getCountry());
			mPostData = builderManagerPostEntity();
			initWebviewSettings();
			break;
		case getPayWebServers:
			dismissProgDialog();
			GetPayWebServersResult getPayWebServersResult = (GetPayWebServersResult) result;
			List<PayWebServer> payWebServerList = getPayWebServersResult
					.getPayWebServersList();
			// Only the first server is used; a null or empty list closes the activity.
			if (payWebServerList != null && payWebServerList.size() > 0) {
				PayWebServer payWebServer = payWebServerList.get(0);
				mUrl = payWebServer.getUrlStringWithPath(CLOUD_MANAGER_WEB_VIEW_PATH);
				initDatas();
			} else {
				finish();
			}
			break;
		}
	}

	/**
	 * Gson writes these field names as the JSON keys, so renaming a field changes the posted body.
	 * The static OS constants are not written.
	 */
	class ManagerPostEntity {
		public int app_core;
		public String app_did;
		public String core_code;
		public String country;
		public String language;
		public int os;
		public String user_name;
		public String user_pass;
		public String user_guid;
		public String version;

		public static final int OS_TYPE_ANDROID = 0;
		public static final int OS_TYPE_IOS = 1;

		public void setUserName(String userName) {
			this.user_name = userName;
		}

		public void setUserPass(String userPass) {
			this.user_pass = userPass;
		}

		public void setAppCore(int appCore) {
			this.app_core = appCore;
		}

		public void setAppDid(String appDid) {
			this.app_did = appDid;
		}

		public void setCoreCode(String coreCode) {
			this.core_code = coreCode;
		}

		public void setCountry(String country) {
			this.country = country;
		}

		public void setLanguage(String language) {
			this.language = language;
		}

		public void setUserGuid(String user_guid) {
			this.user_guid = user_guid;
		}
		
		public String getUserGuid() {
			return user_guid;
		}

		public void setOsId(int osId) {
			this.os = osId;
		}

		public void setVersion(String version) {
			this.version = version;
		}
		
		public String getVersion() {
			return version;
		}

		public String getUriParamsString() {
			return null;
		}
	}
}
