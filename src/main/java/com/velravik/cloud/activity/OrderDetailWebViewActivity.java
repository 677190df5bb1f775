/*
 * Runs the cloud-storage ordering and payment flow inside a WebView. onCreate reads the order type
 * from the Intent, builds a JSON post body and asks the platform for pay web servers. onSuccess
 * then POSTs that body to the first server's order page. The WebViewClient intercepts URLs
 * containing ACTION_INFO and, by the parsed WebAction, marks payment over, hands off to WeChat or
 * PayPal, or leaves the screen. WeChat and PayPal results return through WXPayRespReceiver,
 * onResume and onActivityResult, which POST an order query to the host in the static WEB_URI, so
 * onSuccess must have set it and the intercept branch must have set mOrderId and mPayMethod.
 */
package com.velravik.cloud.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velravik.cloud.VelravikCloudModule;
import com.velravik.cloud.R;
import com.velravik.cloud.activity.base.BaseActivity;
import com.velravik.cloud.constant.Constants;
import com.velravik.cloud.domain.CloudBindInfo;
import com.velravik.cloud.domain.OrderCloudInfo;
import com.velravik.cloud.pay.paypal.AESUtils;
import com.velravik.cloud.pay.paypal.PayPalManager;
import com.velravik.cloud.pay.paypal.PayPalOrder;
import com.velravik.cloud.ui.widget.VelravikCloudTitleBar;
import com.velravik.cloud.ui.widget.ProgressBarDeterminate;
import com.velravik.cloud.utils.AppCheck;
import com.velravik.cloud.utils.ErrorCode;
import com.velravik.cloud.utils.LogUtil;
import com.velravik.cloud.utils.ToastUtil;
import com.velravik.cloud.utils.WebAction;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.entity.PayWebServer;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;
import com.velravik.video.sdk.cloud.storage.result.GetPayWebServersResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.utils.MD5Util;
import com.google.gson.GsonBuilder;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URLDecoder;
import java.util.List;
import java.util.Locale;

import org.apache.http.util.EncodingUtils;

/**
 * Serves as its own title-bar listener and as the PlatformResultHandler that receives the
 * GetPayWebServers reply in onSuccess, onCommandExecFailure or onOtherFailure.
 */
public class OrderDetailWebViewActivity extends BaseActivity implements VelravikCloudTitleBar.OnTitleViewClickListener, PlatformResultHandler {

    /**
     * Path appended to the chosen pay server's URL in onSuccess to form WEB_URI, the page that
     * receives mPostData.
     */
    private static final String PATH = "/Danacloud/Cloudorder/view_V5_2_1_2";
    /**
     * Passed with GetPayWebServers; each result callback acts only when the returned request id
     * equals this value.
     */
    public static final int REQUEST_ID_GET_PAY_WEB = 1;

    private WebView mOrderWebView;
    /**
     * Made visible in onPageStarted, hidden in onPageFinished, and its value set from the
     * WebChromeClient's load progress.
     */
    private ProgressBarDeterminate mProgress;
    private VelravikCloudTitleBar mTitleBar;

    /**
     * 传入服务的类型数据操作类型
     */
    public static final String EXTRA_ORDER_TYPE = "ORDER_TYPE";
    /**
     * Read in initDatas only for ORDER_TYPE_ADD_SERVICE_CONVENIENT.
     */
    public static final String EXTRA_DEVICE_ID = "DEVICE_ID";
    public static final String EXTRA_DEVICE_NAME = "DEVICE_NAME";
    /**
     * Starts as ORDER_TYPE_ADD_SERVICE, which is also the default initDatas uses when the Intent
     * has no order type.
     */
    private int mOrderType = 2;
    /**
     * param type 1:根据CloudBindInfo更新服务(Update)
     * param type 2:添加服务(Add)
     * param type 3:针对指定设备ID添加服务
     * param type 4:根据UserCloudInfo更新服务
     */
    public static final int ORDER_TYPE_UPDATE_SERVICE_BY_BIND_INFO = 1;
    public static final int ORDER_TYPE_ADD_SERVICE = 2;
    public static final int ORDER_TYPE_ADD_SERVICE_CONVENIENT = 3;
    public static final int ORDER_TYPE_UPDATE_SERVICE_BY_USER_CLOUD_INFO = 4;

    /**
     * 保存post数据，用于重新加载充值页面
     */
    private String mPostData;

    /**
     * 充值页面地址
     */
    private static String WEB_URI;
    /**
     * webView用于表示拦截操作拦截条件：客户端拦截在链接中拼接指定路径
     */
    private static String ACTION_INFO =
            "http://velravik_pay_wap/?action_status=";


    /**
     * mServiceType is filled for order types 2 and 3, mBindInfo for type 1, mDeviceId for type 3
     * and mUserCloudInfo for type 4; the post-data builders for order queries read mServiceType
     * first, then mUserCloudInfo.
     */
    private ServiceType mServiceType;
    private String mDeviceId;
    private CloudBindInfo mBindInfo;
    private OrderCloudInfo mOrderInfo;
    private UserCloudInfo mUserCloudInfo;
    private String mDeviceName;

    /**
     * 标示是否已经付款成功
     */
    private boolean mIsPaymentOver = false;

    /**
     * Each starter stores the order type plus the payload that initDatas reads back for that type;
     * the device name extra is added only when non-null, so getStringExtra returns null and the
     * builders skip setDeviceName.
     */
    public static void startActivityForAddService(Activity activity,
                                                  ServiceType serviceType, String deviceName) {
        Intent intent = new Intent(activity, OrderDetailWebViewActivity.class);
        intent.putExtra(EXTRA_ORDER_TYPE, ORDER_TYPE_ADD_SERVICE);
        intent.putExtra(Constants.EXTRA_SERVICE_TYPE, serviceType);
        if(deviceName != null){
            intent.putExtra(Constants.EXTRA_DEVICE_NAME, deviceName);
        }
        activity.startActivity(intent);
    }

    /**
     * Order type 1: the CloudBindInfo supplies the cloud info id, parent order id, service type
     * and expire time for the post body.
     */
    public static void startActivityForUpdateService(Activity activity,
                                                     CloudBindInfo bindInfo, String deviceName) {
        Intent intent = new Intent(activity, OrderDetailWebViewActivity.class);
        intent.putExtra(EXTRA_ORDER_TYPE, ORDER_TYPE_UPDATE_SERVICE_BY_BIND_INFO);
        intent.putExtra(Constants.EXTRA_CLOUD_BIND_INFO, bindInfo);
        if(deviceName != null){
            intent.putExtra(Constants.EXTRA_DEVICE_NAME, deviceName);
        }
        activity.startActivity(intent);
    }

    /**
     * Order type 3: like the plain add, but the given device id is sent instead of an empty one.
     */
    public static void startActivityForAddService(Activity activity,
                                                  String deviceId, ServiceType serviceType, String deviceName) {
        Intent intent = new Intent(activity, OrderDetailWebViewActivity.class);
        intent.putExtra(EXTRA_ORDER_TYPE, ORDER_TYPE_ADD_SERVICE_CONVENIENT);
        intent.putExtra(Constants.EXTRA_SERVICE_TYPE, serviceType);
        intent.putExtra(EXTRA_DEVICE_ID, deviceId);
        if(deviceName != null){
            intent.putExtra(Constants.EXTRA_DEVICE_NAME, deviceName);
        }
        activity.startActivity(intent);
    }

    /**
     * Order type 4: the update path keyed on UserCloudInfo instead of CloudBindInfo.
     */
    public static void startActivityForUpdateService(Activity activity,
                                                     UserCloudInfo userCloudInfo, String deviceName) {
        Intent intent = new Intent(activity, OrderDetailWebViewActivity.class);
        intent.putExtra(EXTRA_ORDER_TYPE, ORDER_TYPE_UPDATE_SERVICE_BY_USER_CLOUD_INFO);
        intent.putExtra(Constants.EXTRA_USER_CLOUD_INFO, userCloudInfo);
        if(deviceName != null){
            intent.putExtra(Constants.EXTRA_DEVICE_NAME, deviceName);
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velravik_cloud_activity_order_detail_webview);
        // Views must be bound before initWebviewSettings, which configures mOrderWebView.
        initViews();
        // mPostData must be built here, before the asynchronous server request whose success
        // handler posts it.
        initDatas();
        initWebviewSettings();
        requestPayWebServer();

        /**
         * 在这注册了微信支付BroadRecevier,用于接收微信的支付回调
         */
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        // The WeChat API object is kept in api and used by the WebViewClient to send the PayReq
        // built from an intercepted URL.
        api.registerApp("YOUR_WX_APP_ID");
        // The receiver stays registered until onDestroy and reports WeChat pay results.
        registerWXReceiver();

        //paypal
        PayPalManager.getInstance().initPayPalConfig(
                "sandbox", "YOUR_PAYPAL_CLIENT_ID");
        // The PayPal service started here is stopped in onDestroy.
        PayPalManager.getInstance().startPayPalService(this);
    }


    private void initViews() {
        mOrderWebView = (WebView) findViewById(R.id.velravik_cloud_order_detail_webview);
        mProgress = (ProgressBarDeterminate) findViewById(R.id.velravik_cloud_loading_progress);
        mTitleBar = (VelravikCloudTitleBar) findViewById(R.id.velravik_cloud_transport_main_titlebar);
        mTitleBar.setOnTitleViewClickListener(this);
    }

    private void initDatas() {
        // Only the four ORDER_TYPE values lead to a branch below; any other value leaves mPostData
        // null.
        mOrderType = getIntent().getIntExtra(EXTRA_ORDER_TYPE, ORDER_TYPE_ADD_SERVICE);
        mDeviceName = getIntent().getStringExtra(Constants.EXTRA_DEVICE_NAME);
        // Each branch reads the extra written by the matching starter method and builds the JSON
        // body from it; for type 4, for example, EXTRA_USER_CLOUD_INFO is read and passed to the
        // UserCloudInfo builder.
        if (mOrderType == ORDER_TYPE_ADD_SERVICE) {
            mServiceType = (ServiceType) getIntent().getSerializableExtra(Constants.EXTRA_SERVICE_TYPE);
            mPostData = builderPostEntityByAddType(mServiceType);
        } else if (mOrderType == ORDER_TYPE_UPDATE_SERVICE_BY_BIND_INFO) {
            mBindInfo = (CloudBindInfo) getIntent().getSerializableExtra(Constants.EXTRA_CLOUD_BIND_INFO);
            mPostData = builderPostEntityByUpdateType(mBindInfo);
        } else if (mOrderType == ORDER_TYPE_ADD_SERVICE_CONVENIENT) {
            mDeviceId = getIntent().getStringExtra(EXTRA_DEVICE_ID);
            mServiceType = (ServiceType) getIntent().getSerializableExtra(Constants.EXTRA_SERVICE_TYPE);
            mPostData = builderPostEntityByAddType(mDeviceId, mServiceType);
        } else if (mOrderType == ORDER_TYPE_UPDATE_SERVICE_BY_USER_CLOUD_INFO) {
            mUserCloudInfo = (UserCloudInfo) getIntent().getSerializableExtra(Constants.EXTRA_USER_CLOUD_INFO);
            mPostData = builderPostEntityByUpdateType(mUserCloudInfo);
        }
    }

    /**
     * get充值url rquest
     */
    private void requestPayWebServer() {
        // Each result callback dismisses this dialog when its request id matches.
        showProgDialog(getString(R.string.velravik_cloud_waiting));
        VelravikCloud.getVelravikCloud().GetPayWebServers(REQUEST_ID_GET_PAY_WEB, this);
    }

    /**
     * 根据cloudBindInfo信息构建post数据
     *
     * @param bindInfo
     * @return
     */
    private String builderPostEntityByUpdateType(CloudBindInfo bindInfo) {
        // Starts from the shared account fields; the password is sent only as its MD5Util hash.
        OrderInfoPostEntity postEntity = new OrderInfoPostEntity();
        postEntity.setUserName(VelravikCloud.getVelravikCloud().getUserName());
        postEntity.setUserPass(MD5Util.MD5Hash(VelravikCloud.getVelravikCloud().getPassWord()));

        postEntity.setAppCore(VelravikCloudModule.getInstance().getApiType().getNum());
        postEntity.setAppDid(VelravikCloud.getVelravikCloud().getAppDid());
        // The id and order id taken from the bind info are what identify the existing service
        // being extended.
        postEntity.setCloudInfoId(bindInfo.id);
        postEntity.setPOrderId(bindInfo.orderId);
        postEntity.setCountry(VelravikCloud.getVelravikCloud().getCountry());
        postEntity.setLanguage(getSystemLanguage());
        postEntity.setCoreCode(VelravikCloudModule.getInstance().getCoreCode());
        postEntity.setServiceType(bindInfo.serviceType.getNum());

        //更新类型expiretime是一个大于0的整数
        postEntity.setExpireTime(String.valueOf(bindInfo.expireTime / 1000L));
        // An empty string keeps device_id present in the JSON; Gson leaves out fields that are
        // null.
        postEntity.setDeviceId("");
        postEntity.setOsId(OrderInfoPostEntity.OS_TYPE_ANDROID);
        if (mDeviceName != null) {
            postEntity.setDeviceName(mDeviceName);
        }

        try {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            // Version is "label_versionName_versionCode", e.g. label App, name 1.2 and code 12
            // give "App_1.2_12"; if the package lookup fails, version stays null and Gson omits
            // it.
            postEntity.setVersion(this.getApplicationInfo().loadLabel(this.getPackageManager())
                            + "_" + packageInfo.versionName + "_" + packageInfo.versionCode
            );
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //关闭Html字符转义
        GsonBuilder gson = new GsonBuilder();
        // Stops Gson from turning characters such as '=', '<', '>' and '&' into unicode escapes,
        // so values reach the server as written.
        gson.disableHtmlEscaping();

        // Because toJson already returns a String, the toString call does not change it.
        String jsonResult = gson.create().toJson(postEntity).toString();
        return jsonResult;
    }

    /**
     * 根据USERCloudInfo构建post数据
     *
     * @param userCloudInfo
     * @return
     */
    private String builderPostEntityByUpdateType(UserCloudInfo userCloudInfo) {
        // Same body as the CloudBindInfo variant, with id, order id, service type and expire time
        // read through UserCloudInfo getters.
        OrderInfoPostEntity postEntity = new OrderInfoPostEntity();
        postEntity.setUserName(VelravikCloud.getVelravikCloud().getUserName());
        postEntity.setUserPass(MD5Util.MD5Hash(VelravikCloud.getVelravikCloud().getPassWord()));

        postEntity.setAppCore(VelravikCloudModule.getInstance().getApiType().getNum());
        postEntity.setAppDid(VelravikCloud.getVelravikCloud().getAppDid());
        postEntity.setCloudInfoId(userCloudInfo.getId());
        postEntity.setPOrderId(userCloudInfo.getOrderId());
        postEntity.setCountry(VelravikCloud.getVelravikCloud().getCountry());
        postEntity.setLanguage(getSystemLanguage());
        postEntity.setCoreCode(VelravikCloudModule.getInstance().getCoreCode());
        postEntity.setServiceType(userCloudInfo.getServiceType().getNum());

        //更新类型expiretime是一个大于0的整数
        postEntity.setExpireTime(String.valueOf(userCloudInfo.getExpireTime() / 1000L));

        // Unlike the CloudBindInfo variant, device_id is never set here, so it stays null and is
        // absent from the JSON.
        postEntity.setOsId(OrderInfoPostEntity.OS_TYPE_ANDROID);
        if (mDeviceName != null) {
            postEntity.setDeviceName(mDeviceName);
        }

        try {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            postEntity.setVersion(this.getApplicationInfo().loadLabel(this.getPackageManager())
                            + "_" + packageInfo.versionName + "_" + packageInfo.versionCode
            );
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //关闭Html字符转义
        GsonBuilder gson = new GsonBuilder();
        gson.disableHtmlEscaping();

        String jsonResult = gson.create().toJson(postEntity).toString();
        return jsonResult;
    }

    /**
     * 根据DeviceId和ServiceType构造post数据
     *
     * @param deviceId
     * @param serviceType
     * @return
     */
    private String builderPostEntityByAddType(String deviceId, ServiceType serviceType) {

        // Add body for a specific device: no existing service, so cloud info id and parent order
        // id are empty strings.
        OrderInfoPostEntity postEntity = new OrderInfoPostEntity();
        postEntity.setUserName(VelravikCloud.getVelravikCloud().getUserName());
        postEntity.setUserPass(MD5Util.MD5Hash(VelravikCloud.getVelravikCloud().getPassWord()));

        postEntity.setAppCore(VelravikCloudModule.getInstance().getApiType().getNum());
        postEntity.setAppDid(VelravikCloud.getVelravikCloud().getAppDid());

        postEntity.setCloudInfoId("");
        postEntity.setPOrderId("");
        postEntity.setCountry(VelravikCloud.getVelravikCloud().getCountry());
        postEntity.setLanguage(getSystemLanguage());
        postEntity.setCoreCode(VelravikCloudModule.getInstance().getCoreCode());
        postEntity.setServiceType(serviceType.getNum());

        //添加类型expiretime的值等于-1
        postEntity.setExpireTime(String.valueOf(-1));
        // The device id from the Intent is passed through as given.
        postEntity.setDeviceId(deviceId);
        postEntity.setOsId(OrderInfoPostEntity.OS_TYPE_ANDROID);

        if (mDeviceName != null) {
            postEntity.setDeviceName(mDeviceName);
        }

        try {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            postEntity.setVersion(this.getApplicationInfo().loadLabel(this.getPackageManager())
                            + "_" + packageInfo.versionName + "_" + packageInfo.versionCode
            );
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //关闭Html字符转义
        GsonBuilder gson = new GsonBuilder();
        gson.disableHtmlEscaping();

        String jsonResult = gson.create().toJson(postEntity).toString();
        return jsonResult;
    }

    /**
     * Plain add: identical to the device-specific variant except device_id is an empty string.
     */
    private String builderPostEntityByAddType(ServiceType serviceType) {
        OrderInfoPostEntity postEntity = new OrderInfoPostEntity();
        postEntity.setUserName(VelravikCloud.getVelravikCloud().getUserName());
        postEntity.setUserPass(MD5Util.MD5Hash(VelravikCloud.getVelravikCloud().getPassWord()));

        postEntity.setAppCore(VelravikCloudModule.getInstance().getApiType().getNum());
        postEntity.setAppDid(VelravikCloud.getVelravikCloud().getAppDid());

        postEntity.setCloudInfoId("");
        postEntity.setPOrderId("");
        postEntity.setCountry(VelravikCloud.getVelravikCloud().getCountry());
        postEntity.setLanguage(getSystemLanguage());

        postEntity.setCoreCode(VelravikCloudModule.getInstance().getCoreCode());
        postEntity.setServiceType(serviceType.getNum());

        //添加类型expiretime的值等于-1
        postEntity.setExpireTime(String.valueOf(-1));
        postEntity.setDeviceId("");
        postEntity.setOsId(OrderInfoPostEntity.OS_TYPE_ANDROID);

        if (mDeviceName != null) {
            postEntity.setDeviceName(mDeviceName);
        }

        try {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            postEntity.setVersion(this.getApplicationInfo().loadLabel(this.getPackageManager())
                            + "_" + packageInfo.versionName + "_" + packageInfo.versionCode
            );
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //关闭Html字符转义
        GsonBuilder gson = new GsonBuilder();
        gson.disableHtmlEscaping();

        String jsonResult = gson.create().toJson(postEntity).toString();

        return jsonResult;
    }

    /**
     * 获取系统的语言
     *
     * @return
     */
    private String getSystemLanguage() {
        // Decides by the locale's country, not its language: only country CN or TW yields "CN", so
        // a zh locale with country HK still yields "EN".
        String language = "EN";
        if (Locale.getDefault().getCountry().equals("CN") || Locale.getDefault().getCountry().equals("TW")) {
            language = "CN";
        }
        return language;
    }


    /**
     * 初始化WEbView设置
     */
    private void initWebviewSettings() {
        WebSettings settings = mOrderWebView.getSettings();
        // JavaScript is enabled for the order page; with LOAD_NO_CACHE every postUrl and loadUrl
        // fetches from the network.
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mOrderWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String uri) {
                if (uri.contains(ACTION_INFO)){//拦截操作在uri中包含特定路径
                    LogUtil.d("postdata","uri"+uri);
                    //解析拦截操作
                    WebAction action = parseWebAction(uri);
                    LogUtil.d("postdata","action:"+action);
                    // Only two actions are handled; any other WebAction returned by parseWebAction
                    // does nothing and the URL is still consumed.
                    switch (action) {
                        case MODIFY_BACK_BUTTON_TO_BACK_APP:
                            // Once set, onBackPressed leaves the screen instead of walking back
                            // through page history.
                            mIsPaymentOver = true;
                            LogUtil.d("postdata","modify_back_button");
                            break;

                        case RETURN_APP_IMMEDIATELY:
                            LogUtil.d("postdata", "299");
                            // WeChat branch: if AppCheck reports the package is not installed, the
                            // original order page is posted again; otherwise the parsed PayReq is
                            // sent and mGotoWeiXin makes the return path query the order.
                            if (uri.contains("pay_method=wxpay")) {
                                if (!AppCheck.isInstalled(getApplicationContext(), "com.tencent.mm")) {
                                    mOrderWebView.postUrl(WEB_URI, EncodingUtils.getBytes(mPostData, "utf-8"));
                                } else {
                                    PayReq payReq = buildPayReq(uri);
                                    // A null PayReq means parsing failed, so nothing is sent and
                                    // mGotoWeiXin stays false.
                                    if (payReq != null) {
                                        mGotoWeiXin = true;
                                        api.sendReq(payReq);
                                    }
                                }
                            }else if(uri.contains("pay_method=paypal")){
                                try {
                                    // The text after "ppsdk=" in the decoded URI is decrypted by
                                    // AESUtils into JSON and parsed into a PayPalOrder; a missing
                                    // marker throws on split[1] and, like any other failure here,
                                    // is only printed so PayPal is never started.
                                    String[] split = URLDecoder.decode(uri, "UTF-8").split("ppsdk=");
                                    String paypalJson = AESUtils.decrypt(split[1], "YOUR_AES_KEY", "YOUR_AES_IV");
                                    PayPalOrder payPalOrder = PayPalManager.parseJson(paypalJson);
                                    // The invoice number becomes mOrderId, which onActivityResult
                                    // sends in the order query with PayPal's payment id.
                                    mOrderId = payPalOrder.getInvoiceNumber();
                                    mPayMethod = "paypal";
                                    PayPalManager.getInstance().callPayPal(payPalOrder, PAYPAL_REQUEST_CODE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Payment methods other than WeChat and PayPal end the flow: order
                                // types 2 and 1 go to MainActivity, types 3 and 4 just finish, the
                                // same split onBackPressed uses.
                                if (mOrderType == OrderDetailWebViewActivity.ORDER_TYPE_ADD_SERVICE || mOrderType == OrderDetailWebViewActivity.ORDER_TYPE_UPDATE_SERVICE_BY_BIND_INFO) {
                                    LogUtil.d("postdata", "301");
                                    goToMainActivity();
                                } else {
                                    LogUtil.d("postdata", "304");
                                    finish();
                                }
                            }
                            break;
                    }
                }else{
                    LogUtil.d("postdata","aa_uri"+uri);
                    mOrderWebView.loadUrl(uri);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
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
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The page load is aborted on any certificate error.
                handler.cancel();// Android默认的处理方式
            }
        });
        mOrderWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgress.setProgress(newProgress);
            }
        });
    }

    /**
     * 从url中解析出构建payReq的参数
     *
     * @param str
     * @return
     */
    private PayReq buildPayReq(String str) {
        // Parses by position, so the decoded URL must list its parameters in this exact order
        // after splitting on "&": index 0 holds the action prefix, then appId, nonceStr, package,
        // partnerId, prepayId, timeStamp, order id, pay method, trade status and sign at indexes 1
        // to 10.
        PayReq payReq = null;
        try {
            str = URLDecoder.decode(str, "UTF-8");
            LogUtil.d("WXPAY", "微信支付url：" + str);
            String[] strings = str.split("&");
            payReq = new PayReq();
            // split("=")[1] keeps only the text between the first and second '='; the package
            // value instead uses limit 2, so "package=a=b" yields "a=b".
            payReq.appId = strings[1].split("=")[1];
            payReq.nonceStr = strings[2].split("=")[1];
            payReq.packageValue = strings[3].split("=", 2)[1];
            payReq.partnerId = strings[4].split("=")[1];
            payReq.prepayId = strings[5].split("=")[1];
            payReq.timeStamp = strings[6].split("=")[1];
            // These three fields are assigned in the middle of parsing, so a failure on the sign
            // still leaves them updated even though null is returned.
            mOrderId = strings[7].split("=")[1];
            mPayMethod = strings[8].split("=")[1];
            mTradeStatus = strings[9].split("=")[1];
            payReq.sign = strings[10].split("=")[1];
        } catch (Exception e) {
            payReq = null;
        }
        return payReq;
    }

    @Override
    public void onBackPressed() {
        // Before payment is marked over, back steps through WebView history; after it, back leaves
        // by order type exactly as the RETURN_APP_IMMEDIATELY branch does; with no history,
        // default behaviour closes the screen.
        if (mOrderWebView.canGoBack() && !mIsPaymentOver) {
            mOrderWebView.goBack();
        } else if (mIsPaymentOver) {
            if (mOrderType == OrderDetailWebViewActivity.ORDER_TYPE_ADD_SERVICE || mOrderType == OrderDetailWebViewActivity.ORDER_TYPE_UPDATE_SERVICE_BY_BIND_INFO) {
                goToMainActivity();
            } else {
                finish();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onTitleBarClick(VelravikCloudTitleBar.TitleBarView titleBarView) {
        // Only the left image view is handled, and it behaves like the system back key.
        switch (titleBarView) {
            case LEFT_IMAGE_VIEW:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onCommandExecFailure(PlatformResult platformResult, int errorCode) {
        PlatformCmd cmd = platformResult.getRequestCommand();
        int requestId = platformResult.getRequestId();
        switch (cmd) {
            case getPayWebServers:
                if (requestId == REQUEST_ID_GET_PAY_WEB) {
                    dismissProgDialog();
                    ToastUtil.showToast(ErrorCode.getPlatformErrorString(errorCode));
                    this.finish();
                }
                break;
        }

    }

    @Override
    public void onOtherFailure(PlatformResult platformResult, HttpException exception) {
        PlatformCmd cmd = platformResult.getRequestCommand();
        int requestId = platformResult.getRequestId();
        switch (cmd) {
            case getPayWebServers:
                if (requestId == REQUEST_ID_GET_PAY_WEB) {
                    dismissProgDialog();
                    this.finish();
                }
                break;
        }
    }

    @Override
    public void onSuccess(PlatformResult platformResult) {
        PlatformCmd cmd = platformResult.getRequestCommand();
        int requestId = platformResult.getRequestId();
        switch (cmd) {
            case getPayWebServers:
                if (requestId == REQUEST_ID_GET_PAY_WEB) {
                    dismissProgDialog();
                    GetPayWebServersResult getPayWebServersResult = (GetPayWebServersResult) platformResult;
                    List<PayWebServer> webServerList = getPayWebServersResult.getPayWebServersList();
                    // Only the first server in the list is used.
                    if (webServerList != null && webServerList.size() > 0) {
                        WEB_URI = webServerList.get(0).getUrlStringWithPath(PATH);
                    }
                    // WEB_URI is static, so an empty list keeps any value set by an earlier
                    // instance and that URL is posted; the screen closes only when it was never
                    // set.
                    if (WEB_URI != null) {
                        // The JSON body is posted as UTF-8 bytes, so the order page receives the
                        // data as a POST rather than in the URL.
                        mOrderWebView.postUrl(WEB_URI, EncodingUtils.getBytes(mPostData, "utf-8"));
                    } else {
                        this.finish();
                    }
                }
                break;
        }
    }


    /**
     * The ORDER_SELL extra is passed to MainActivity, and finish removes this screen from the back
     * stack.
     */
    public void goToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("ORDER_SELL","ORDER_SELL");
        startActivity(intent);
        finish();
    }

    private IWXAPI api;
    /**
     * Set when a PayReq is sent to WeChat and cleared by WXPayRespReceiver; while true, each
     * onResume posts an order query.
     */
    private boolean mGotoWeiXin = false;
    /**
     * Filled either from position 7 of the WeChat URL or from the PayPal invoice number, and sent
     * back in the order query.
     */
    private String mOrderId;
    private String mTradeStatus;
    private String mPayMethod;

    /**
     * 从一个uri中解析intent拦截操作
     *
     * @param uri
     * @return
     */
    private WebAction parseWebAction(String uri) {
        // Returns the text between ACTION_INFO and the next '&' as a WebAction, e.g.
        // "...?action_status=X&pay_method=wxpay" gives getWebAction("X"); without a '&' the whole
        // remainder is used.
        WebAction action;
        if (uri == null) {
            action = WebAction.NO_ACTION;
        } else {
            if(uri.contains(ACTION_INFO)){
                //先找到 ACTION_INFO的索引
                int index = uri.indexOf(ACTION_INFO);
                if (index > -1) {
                    //从index位置加上ACTION_INFO的长度开始截取字符串直到结束
                    String webAction = uri.substring(index + ACTION_INFO.length());
                    int endIndex = webAction.indexOf("&");
                    if(endIndex > -1){
                        //只取"&"之前的部分
                        String dataStr = webAction.substring(0,endIndex);
                        return WebAction.getWebAction(dataStr);
                    }
                    return WebAction.getWebAction(webAction);
                }
            }

            // Reached for a URL that lacks ACTION_INFO; a null URL also yields NO_ACTION.
            action = WebAction.NO_ACTION;
        }
        return action;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver clears mGotoWeiXin, so if its broadcast arrives before this resume the
        // query is skipped here; otherwise both post.
        if(mGotoWeiXin){
            // Searching for '/' from index 10 skips the "//" after the scheme, so the cut keeps
            // scheme and host and drops the path before the query path is appended.
            String url = WEB_URI.substring(0, WEB_URI.indexOf("/", 10)) /** 取协议和主机部分 */
                    + "/Danacloud/Cloudorder/orderQuery";
            mOrderWebView.postUrl(url, EncodingUtils.getBytes(buildWXPostData(), "utf-8"));
        }
    }

    /**
     * 注册微信回调的广播
     */
    private WXPayRespReceiver mWXPayRespReceiver;

    private void registerWXReceiver() {
        mWXPayRespReceiver = new WXPayRespReceiver();
        IntentFilter filter = new IntentFilter();
        // The receiver hears only broadcasts sent with this exact action string, and the error
        // code is read from WXPayonRespErrCode.
        filter.addAction("WXPayonRespAction");// 只有持有相同的action的接受者才能接收此广播
        registerReceiver(mWXPayRespReceiver, filter);
    }

    private void unRegisterWXReceiver(){
        // The null guard and reset make a second call a no-op instead of a second unregister.
        if(mWXPayRespReceiver != null){
            unregisterReceiver(mWXPayRespReceiver);
            mWXPayRespReceiver = null;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterWXReceiver();
        PayPalManager.getInstance().stopPayPalService();
    }

    /**
     * 构建微信支付回调的 post内容
     * @return
     */
    private String buildWXPostData() {
        // Order-query body: account fields plus the order id and pay method saved when the payment
        // was started.
        OrderInfoPostEntity postEntity = new OrderInfoPostEntity();
        postEntity.setUserName(VelravikCloud.getVelravikCloud().getUserName());
        postEntity.setUserPass(MD5Util.MD5Hash(VelravikCloud.getVelravikCloud().getPassWord()));

        postEntity.setAppCore(VelravikCloudModule.getInstance().getApiType().getNum());
        postEntity.setAppDid(VelravikCloud.getVelravikCloud().getAppDid());

        postEntity.setCountry(VelravikCloud.getVelravikCloud().getCountry());
        postEntity.setLanguage(getSystemLanguage());
        // Service type comes from mServiceType for types 2 and 3 or from mUserCloudInfo for type
        // 4; type 1 sets neither, so 0 is sent.
        int serviceTypeNum = 0;
        if(mServiceType != null){
            serviceTypeNum = mServiceType.getNum();
        }else if(mUserCloudInfo != null){
            serviceTypeNum = mUserCloudInfo.getServiceType().getNum();
        }

        postEntity.setServiceType(serviceTypeNum);

        postEntity.setOsId(OrderInfoPostEntity.OS_TYPE_ANDROID);

        postEntity.setOrderID(mOrderId);

        postEntity.setPayMethod(mPayMethod);

        //关闭Html字符转义
        GsonBuilder gson = new GsonBuilder();
        gson.disableHtmlEscaping();

        String jsonResult = gson.create().toJson(postEntity).toString();
        return jsonResult;
    }

    /**
     * Same as buildWXPostData but takes order id and pay method as arguments and adds the PayPal
     * payment id.
     */
    private String buildPayPalPostData(String orderID,String payMethod,String paypalId) {
        OrderInfoPostEntity postEntity = new OrderInfoPostEntity();
        postEntity.setUserName(VelravikCloud.getVelravikCloud().getUserName());
        postEntity.setUserPass(MD5Util.MD5Hash(VelravikCloud.getVelravikCloud().getPassWord()));

        postEntity.setAppCore(VelravikCloudModule.getInstance().getApiType().getNum());
        postEntity.setAppDid(VelravikCloud.getVelravikCloud().getAppDid());

        postEntity.setCountry(VelravikCloud.getVelravikCloud().getCountry());
        postEntity.setLanguage(getSystemLanguage());
        int serviceTypeNum = 0;
        if(mServiceType != null){
            serviceTypeNum = mServiceType.getNum();
        }else if(mUserCloudInfo != null){
            serviceTypeNum = mUserCloudInfo.getServiceType().getNum();
        }

        postEntity.setServiceType(serviceTypeNum);

        postEntity.setOsId(OrderInfoPostEntity.OS_TYPE_ANDROID);

        postEntity.setOrderID(orderID);

        postEntity.setPayMethod(payMethod);

        postEntity.setPaymentID(paypalId);

        //关闭Html字符转义
        GsonBuilder gson = new GsonBuilder();
        gson.disableHtmlEscaping();

        String jsonResult = gson.create().toJson(postEntity).toString();
        return jsonResult;
    }
        /**
         * Registered in onCreate and removed in onDestroy.
         */
        class WXPayRespReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            mGotoWeiXin = false;
            // The error code defaults to -100 when the extra is missing; it is only logged, and
            // the order query is posted whatever its value.
            int errCode = intent.getIntExtra("WXPayonRespErrCode",-100);
            Log.d("WXPAY","微信支付回调错误码："+errCode);
            String url = WEB_URI.substring(0, WEB_URI.indexOf("/", 10)) /** 取协议和主机部分 */
                    + "/Danacloud/Cloudorder/orderQuery";
            mOrderWebView.postUrl(url, EncodingUtils.getBytes(buildWXPostData(), "utf-8"));
        }
    }


    /**
     * Must equal the request code passed to callPayPal so its result is matched here.
     */
    private static final int PAYPAL_REQUEST_CODE = 0;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A confirmed PayPal payment posts an order query with its payment id; a user cancel or
        // result code 2 reposts the original order page; any other code, or RESULT_OK without a
        // confirmation, changes nothing.
        if (requestCode == PAYPAL_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                PaymentConfirmation confirm = (PaymentConfirmation) data.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
                if (confirm != null) {
                    String paymentID = confirm.getProofOfPayment().getPaymentId();
                    String url = WEB_URI.substring(0, WEB_URI.indexOf("/", 10)) /** 取协议和主机部分 */
                            + "/Danacloud/Cloudorder/orderQuery";
                    mOrderWebView.postUrl(url, EncodingUtils.getBytes(buildPayPalPostData(mOrderId,mPayMethod,paymentID), "utf-8"));
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                LogUtil.d("PayPalResult","The user canceled.");
                mOrderWebView.postUrl(WEB_URI, EncodingUtils.getBytes(mPostData, "utf-8"));
            } else if (resultCode == 2) {
                LogUtil.d("PayPalResult","An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
                mOrderWebView.postUrl(WEB_URI, EncodingUtils.getBytes(mPostData, "utf-8"));
            }
        }
    }


    /**
     * Gson serializes the public instance fields under their own names, so these snake_case field
     * names are the JSON keys the server receives; the static OS constants are not serialized.
     */
    class OrderInfoPostEntity{

        /**
         * Every builder in this activity sets os to OS_TYPE_ANDROID.
         */
        public static final int OS_TYPE_ANDROID  = 0;
        public static final int OS_TYPE_IOS  = 1;

        public String user_name;
        public String user_pass;
        public int app_core;
        public String app_did;
        public String core_code;
        public String country;
        public String language;
        public int service_type;
        public String cloud_info_id;
        public String p_order_id;
        public String expire_time;
        public String device_id;
        public int os;
        public String version;
        public String device_name;
        public String order_id;
        public String pay_method;
        public String payment_id;

        public String getPaymentID() {
            return payment_id;
        }

        public void setPaymentID(String paymentID) {
            payment_id = paymentID;
        }

        public void setOrderID(String orderID) {
            order_id = orderID;
        }

        public String getOrderID() {
            return order_id;
        }

        public void setPayMethod(String payMethod) {
            pay_method = payMethod;
        }

        public String getPayMethod() {
            return pay_method;
        }

        public void setWxAppID(String appID){
        }
        public String getWxAppID(){
            return null;
        }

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

        public void setServiceType(int serviceType) {
            this.service_type = serviceType;
        }

        public void setCloudInfoId(String cloudInfoId) {
            this.cloud_info_id = cloudInfoId;
        }

        public void setPOrderId(String pOrderId) {
            this.p_order_id = pOrderId;
        }

        public void setExpireTime(String expireTime) {
            this.expire_time = expireTime;
        }

        public void setDeviceId(String deviceId) {
            this.device_id = deviceId;
        }

        /**
         * 设置设备的操作系统类型
         * @param os
         */
        public void setOsId(int os) {
            this.os = os;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getVersion() {
            return version;
        }

        public void setDeviceName(String name) {
           device_name = name;
        }

        public String getDeviceName() {
            return device_name;
        }

        /**
         * Builds "?key=value&..." in a fixed order from thirteen fields; values are appended
         * as-is, with no URL encoding, and a null prints as "null".
         */
        public String getUriParamsString() {
            StringBuilder sb = new StringBuilder();
            sb.append("?")
                    .append("user_name=").append(user_name)
                    .append("&")
                    .append("user_pass=").append(user_pass)
                    .append("&")
                    .append("app_core=").append(app_core)
                    .append("&")
                    .append("app_did=").append(app_did)
                    .append("&")
                    .append("core_code=").append(core_code)
                    .append("&")
                    .append("country=").append(country)
                    .append("&")
                    .append("language=").append(language)
                    .append("&")
                    .append("service_type=").append(service_type)
                    .append("&")
                    .append("cloud_info_id=").append(cloud_info_id)
                    .append("&")
                    .append("p_order_id=").append(p_order_id)
                    .append("&")
                    .append("expire_time=").append(expire_time)
                    .append("&")
                    .append("device_id=").append(device_id)
                    .append("&")
                    .append("os=").append(os)
            ;

            return sb.toString();
        }
    }
}
