/*
 * Drives the cloud-service purchase screen: it loads the plans for one service type, asks the
 * cloud SDK for a price whenever the plan, storage size, month count or quantity changes, and
 * places an order on submit. The screen runs in renew/upgrade mode when a bound-device record
 * arrives in the intent, and in new-purchase mode otherwise. Every SDK call reports back through
 * the shared onSuccess and failure callbacks, which branch on the request command. Price replies
 * are matched against a counter that rises with each price request, so only the newest reply
 * updates the total and the submit button.
 */
package com.velravik.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velravik.cloud.R;
import com.velravik.cloud.activity.base.BaseActivity;
import com.velravik.cloud.adapter.OrderServiceTypeAdapter;
import com.velravik.cloud.adapter.PersonalStorageAdapter;
import com.velravik.cloud.constant.Constants;
import com.velravik.cloud.domain.CloudBindInfo;
import com.velravik.cloud.domain.OrderCloudInfo;
import com.velravik.cloud.ui.widget.VelravikCloudTitleBar;
import com.velravik.cloud.ui.widget.comboSeekBar.VelravikCloudComboSeekBar;
import com.velravik.cloud.utils.ParseErrorCodeUtil;
import com.velravik.cloud.utils.SystemUtils;
import com.velravik.cloud.utils.ToastUtil;
import com.velravik.cloud.utils.ViewUtils;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.constant.Country;
import com.velravik.video.sdk.cloud.storage.constant.Currency;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.entity.DanaService;
import com.velravik.video.sdk.cloud.storage.entity.UserOrderCloudAdd;
import com.velravik.video.sdk.cloud.storage.entity.UserServicePriceInfo;
import com.velravik.video.sdk.cloud.storage.result.GetDanaServicesListResult;
import com.velravik.video.sdk.cloud.storage.result.GetUserServicesPriceInfoResult;
import com.velravik.video.sdk.cloud.storage.result.SwapUserServicesPriceResult;
import com.velravik.video.sdk.cloud.storage.result.UserGetUpdateCloudInfoResult;
import com.velravik.video.sdk.cloud.storage.result.UserOrderCloudAddResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One instance serves as the submit click handler, the SDK result handler for every request, the
 * month seek bar item listener, the quantity text watcher and the title bar listener, so each of
 * these callbacks must tell its sources apart itself.
 */
public class OrderActivity extends BaseActivity
        implements View.OnClickListener, PlatformResultHandler, AdapterView.OnItemClickListener, TextWatcher,
        VelravikCloudTitleBar.OnTitleViewClickListener {

    /**
     * Non-null only in renew/upgrade mode; its id, order id, service type and space size then
     * replace the new-purchase values in requests.
     */
    private CloudBindInfo mBindInfo; /* 当前被绑定的设备 */
    /**
     * Read from the intent, then overwritten by the bound record's type when one is present.
     */
    private ServiceType mServiceType;/* 套餐信息 */
    /**
     * Filled from the plan-list reply; indexes match the rows of the plan list view.
     */
    private List<DanaService> mDanaServiceList;
    /**
     * Labels "1" to "12" shown on the month seek bar; a tapped label is parsed back into a month
     * count.
     */
    private List<String> mTimeStrList = new ArrayList<String>();
    /**
     * Stays null until the first plan list arrives, and price requests are skipped while it is
     * null.
     */
    private DanaService mDanaService; /* 用户当前选中的套餐 */
    /**
     * Holds the latest accepted price reply; its total and currency are shown as the total fee.
     */
    private UserServicePriceInfo mPriceInfo;

    private TextView mTvServiceName;
    private TextView mTvSellPrice;
    private TextView mTvSellNum;

    private LinearLayout mSellNumLl;
    private EditText mEtSellNum;
    private VelravikCloudComboSeekBar mSbSelMoths;
    private TextView mTvServiceDes;
    private TextView mTvTotalFee;
    private TextView mTvSensational;
    private Button mBtnSubmit;
    private VelravikCloud mVelravikCloud;
    private VelravikCloudTitleBar mTitleBar;
    /**
     * Service length in days, always months times 30; the default of 30 matches one month.
     */
    private int mDays = 30;
    /**
     * Quantity typed by the user; 0 marks empty or unparsable input.
     */
    private int mSellNums = 1;
    private boolean isFrist = true;/* 是否首次加载服务套餐列表 */
    /**
     * Set from the presence of a bound record; it selects the upgrade SDK calls and fixes the
     * quantity at 1.
     */
    private boolean isUpgrade = false;

    /**
     * Pre-incremented before each price request and compared with the reply's request id, so
     * replies to older requests are dropped.
     */
    private int mRequestCode = 0;

/* 个人云存储属性 */
    private GridView mGridView;
    /**
     * Fixed storage options shown in the grid; a bound record's space size is looked up in this
     * list.
     */
    private List<Integer> mSpaceSizes = Arrays.asList(50, 100, 150);
    private PersonalStorageAdapter mGlAdapter;
    /**
     * Selected storage size sent with every price and order request; it stays 0 for plan types
     * that do not use the grid.
     */
    private int mSpaceSize = 0;

    /* 门铃/IPCAM套餐appearence */
    private ListView mLvServiceType;
    private OrderServiceTypeAdapter mLvAdapter;

    /**
     * Views are looked up before the data is read, because the service-type handling hides and
     * relabels them; listeners are attached last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velravik_cloud_order_activity);
		
        initView();
        initData();
        initListener();
    }


    private void initView() {
        mTitleBar = (VelravikCloudTitleBar) findViewById(R.id.velravik_cloud_titlebar);
        mTvServiceName = (TextView) findViewById(R.id.velravik_cloud_service_name_tv);
        mLvServiceType = (ListView) findViewById(R.id.velravik_cloud_space_sizes_lv);
        mGridView = (GridView) findViewById(R.id.velravik_cloud_space_sizes_gv);
        mSellNumLl = (LinearLayout) findViewById(R.id.velravik_cloud_sell_nums_ll);
        mEtSellNum = (EditText) findViewById(R.id.velravik_cloud_sell_num);
        // Places the cursor after any preset quantity text.
        mEtSellNum.setSelection(mEtSellNum.getText().toString().length());
        mBtnSubmit = (Button) findViewById(R.id.velravik_cloud_btn_submit_order);
        mSbSelMoths = (VelravikCloudComboSeekBar) findViewById(R.id.velravik_cloud_service_time_seekbar);
        mTvTotalFee = (TextView) findViewById(R.id.velravik_cloud_total_fee_tv);
        mTvSensational = (TextView) findViewById(R.id.velravik_cloud_sell_sensational_tv);
        mTvSellPrice = (TextView) findViewById(R.id.velravik_cloud_sell_price);
        mTvSellNum = (TextView) findViewById(R.id.velravik_cloud_sell_num_tv);
        mTvServiceDes = (TextView) findViewById(R.id.velravik_cloud_cloud_stroage_des_tv);
		
        initComboSeekBar();
    }

    private void initListener() {
        mTitleBar.setOnTitleViewClickListener(this);
        mBtnSubmit.setOnClickListener(this);
        mSbSelMoths.setOnItemClickListener(this);
        mEtSellNum.addTextChangedListener(this);
        // The plan list and the storage grid share one handler; the position means a plan index or
        // a size index, depending on the service type.
        mLvServiceType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick (AdapterView<?> adapterView, View view, int position, long id) {
                doGetUserServicesPriceInfo(position);
                
            }

        });
        
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick (AdapterView<?> adapterView, View view, int position, long id) {
                doGetUserServicesPriceInfo(position);
                
            }
        });
    }
    
    /**
     * Records the tapped choice for the current service type and asks for a fresh price. Example:
     * a grid tap at position 2 selects 150 and highlights that cell before the request.
     */
    private void doGetUserServicesPriceInfo(int position) {
        if (ServiceType.DOORBELL == mServiceType || ServiceType.IPCAM == mServiceType) {
            mDanaService = mDanaServiceList.get(position);
            mLvAdapter.setSelectIndex(position);
        } else if (ServiceType.PERSONAL_CLOUD_STORAGE == mServiceType) {
            mGlAdapter.setSelectedIndex(position);
            mSpaceSize = mSpaceSizes.get(position);
        }
        requestGetUserServicesPriceInfo();
    }
  
    
    /**
     * Reads the service type and the optional bound record from the intent, adapts the layout,
     * then starts loading the plan list.
     */
    private void initData() {
        mVelravikCloud = VelravikCloud.getVelravikCloud();
        Intent intent = getIntent();
        mServiceType = (ServiceType) intent.getSerializableExtra(Constants.EXTRA_SERVICE_TYPE);
        // 判断升级或续费
        mBindInfo = (CloudBindInfo) intent.getSerializableExtra(Constants.EXTRA_CLOUD_BIND_INFO);
        // Must run before the list request, so that in upgrade mode the plans are fetched for the
        // bound record's service type and not for the intent's.
        handlerServiceType();
        requestGetDanaServicesList(mServiceType);
    }

    /**
     * @Description : 解析需要购买的套餐
     */
    private void handlerServiceType() {
        /**
         * 判断升级或者续费、 或则为请求其他套餐信息
         */
        if (mBindInfo != null) {
            // Renewal always prices and orders a quantity of 1, so the quantity field is disabled.
            isUpgrade = true;
            mServiceType = mBindInfo.serviceType;
            mEtSellNum.setEnabled(false);
        }
        // 根据不同的套餐显示不同的UI
        if (mServiceType == ServiceType.DOORBELL || mServiceType == ServiceType.IPCAM) {
            mLvServiceType.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
            mSellNumLl.setVisibility(View.VISIBLE);
            mTvSensational.setVisibility(View.VISIBLE);
            mTvSellNum.setVisibility(View.VISIBLE);
            mTvServiceDes.setVisibility(View.GONE);
            if (mServiceType == ServiceType.DOORBELL) {
                mTvServiceName.setText(R.string.velravik_cloud_doorbell_service);
            } else {
                mTvServiceName.setText(R.string.velravik_cloud_IPCAM_service);
            }
        } else if (mServiceType == ServiceType.PERSONAL_CLOUD_STORAGE) {
            mLvServiceType.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
            mSellNumLl.setVisibility(View.GONE);
            mTvSensational.setVisibility(View.GONE);
            mTvSellNum.setVisibility(View.GONE);
            mTvServiceDes.setVisibility(View.GONE);
            // Outside Chinese locales the price label is replaced with the velravik_cloud_sell_num
            // string.
            if (!SystemUtils.isZh(this)) {
                mTvSellPrice.setText(R.string.velravik_cloud_sell_num);
            }
            mTvServiceName.setText(R.string.velravik_cloud_stroage_service);
        } else if (mServiceType == ServiceType.PUSH) {
            mLvServiceType.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
            mSellNumLl.setVisibility(View.GONE);
            mTvSensational.setVisibility(View.GONE);
            mTvSellNum.setVisibility(View.GONE);
            mTvServiceDes.setVisibility(View.GONE);
            // Same relabelling as the storage branch for non-Chinese locales.
            if (!SystemUtils.isZh(this)) {
                mTvSellPrice.setText(R.string.velravik_cloud_sell_num);
            }
            mTvServiceName.setText(R.string.velravik_cloud_push_service);
        }
    }

    /**
     * @Description : 初始化月份选择器
     */
    private void initComboSeekBar() {
        // Builds the twelve month labels before handing them to the seek bar.
        for (int i = 1; i < 13; i++) {
            this.mTimeStrList.add(String.valueOf(i));
        }
        mSbSelMoths.setColor(getResources().getColor(R.color.velravik_cloud_new_main_blue));
        mSbSelMoths.setAdapter(mTimeStrList);
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnSubmit) {
            requestUserOrderCloudAdd();
        }
    }

    /**
     * A progress dialog stays up until onSuccess or a failure handler for this command dismisses
     * it.
     */
    private void requestGetDanaServicesList(ServiceType serviceType) {
        if (checkNetState()) {
            showProgDialog(getString(R.string.velravik_cloud_waiting));
            mVelravikCloud.getDanaServiceList(0, serviceType, this);
        }
    }

    private void requestGetUserServicesPriceInfo() {
        // With no connection, or before any plan is selected, the request is not sent and the
        // total shows the price-failure text with submit disabled.
        if (checkNetState() && mDanaService != null) {
            doGetPriceWaiting();
            // Upgrade pricing uses the bound record's id and order id, with the quantity fixed at
            // 1.
            if (isUpgrade) {
                // China is chosen only when the SDK's country abbreviation equals China's; every
                // other value falls back to the USA.
                if (Country.CHINA.getAbbr().equals(
                        VelravikCloud.getVelravikCloud().getCountry())) {
                    mVelravikCloud.userGetUpdateCloudInfo(++mRequestCode, mBindInfo.id,
                            mBindInfo.orderId,
                            mDanaService.getServiceId(), mSpaceSize, mDays,
                            1, Country.CHINA,
                            this);
                } else {
                    mVelravikCloud.userGetUpdateCloudInfo(++mRequestCode, mBindInfo.id,
                            mBindInfo.orderId,
                            mDanaService.getServiceId(), mSpaceSize, mDays,
                            1, Country.USA, this);
                }
            } else {
                // New-purchase pricing sends the typed quantity and no bound record.
                if (Country.CHINA.getAbbr().equals(
                        VelravikCloud.getVelravikCloud().getCountry())) {
                    mVelravikCloud.getUserServicesPriceInfo(++mRequestCode, 
                            mDanaService.getServiceId(),
                            mDays, mSpaceSize, Country.CHINA, mSellNums, this);
                } else {
                    mVelravikCloud.getUserServicesPriceInfo(++mRequestCode, 
                            mDanaService.getServiceId(), 
                            mDays, mSpaceSize, Country.USA, mSellNums, this);
                }
            }
        } else {
            doGetPriceEx(false);
        }
    }

    /**
     * Submits the order with the same plan, size, day and country choices as the last price
     * request; the reply opens the payment step in onSuccess.
     */
    public void requestUserOrderCloudAdd() {
        if (checkNetState()) {
            showProgDialog(getString(R.string.velravik_cloud_waiting));
            if (isUpgrade) {
                if (Country.CHINA.getAbbr().equals(
                                        VelravikCloud.getVelravikCloud().getCountry())) {
                    mVelravikCloud.userOrderCloudAdd(2, mBindInfo.id,
                            mDanaService.getServiceId(), mBindInfo.orderId, mSpaceSize, mDays,
                            1, Country.CHINA, this);
                } else {
                    mVelravikCloud.userOrderCloudAdd(2, mBindInfo.id,
                            mDanaService.getServiceId(), mBindInfo.orderId, mSpaceSize, mDays,
                            1, Country.USA, this);
                }
            } else {
                if (Country.CHINA.getAbbr().equals(
                                        VelravikCloud.getVelravikCloud().getCountry())) {
                    // For a new purchase, empty strings stand in place of the bound record's id
                    // and order id.
                    mVelravikCloud.userOrderCloudAdd(2, "", mDanaService.getServiceId(), "",
                                    mSpaceSize, mDays, mSellNums, 
                                            Country.CHINA,
                                    this);
                } else {
                    mVelravikCloud.userOrderCloudAdd(2, "", mDanaService.getServiceId(), "",
                                            mSpaceSize, mDays, mSellNums, 
                                                    Country.USA,
                                            this);
                }
            }
        }
    }



    /**
     * Shows the message mapped to the error code, or "unknown error" if none is mapped, then
     * undoes the waiting state of the failed command.
     */
    @Override
    public void onCommandExecFailure(PlatformResult result, int errorCode) {
        ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(this).get(errorCode,
                "unknown error"));
        if (PlatformCmd.userOrderCloudAdd == result.getRequestCommand()) {
            doUserOrderCloudAddEx();
        } else if (PlatformCmd.getDanaServiceList == result.getRequestCommand()) {
            doGetDanaServicesListEx(false);
        } else if (PlatformCmd.getUserServicesPriceInfo == result.getRequestCommand()) {
            // A failure for an older price request is ignored, so it cannot overwrite the status
            // of the newest one.
            if (this.mRequestCode != result.getRequestId()) {
                return;
            }
            doGetPriceEx(false);
        } else if (PlatformCmd.userGetUpdateCloudInfo == result.getRequestCommand()) {
            if (this.mRequestCode != result.getRequestId()) {
                return;
            }
            doGetPriceEx(false);
        }

        // Checked separately from the chain above, so an exchange-rate failure for the current
        // request marks the price as failed.
        if (PlatformCmd.swapUserServicesPrice == result.getRequestCommand()) {
            if (this.mRequestCode == result.getRequestId()) {
                doGetPriceEx(false);
            }
        }
    }

    /**
     * Handles transport failures with the same routing as command failures but without the
     * error-code message.
     */
    @Override
    public void onOtherFailure (PlatformResult result, HttpException e) {
        if (PlatformCmd.userOrderCloudAdd == result.getRequestCommand()) {
            doUserOrderCloudAddEx();
        } else if (PlatformCmd.getDanaServiceList == result.getRequestCommand()) {
            doGetDanaServicesListEx(false);
        } else if (PlatformCmd.getUserServicesPriceInfo == result.getRequestCommand()) {
            if (this.mRequestCode != result.getRequestId()) {
                return;
            }
            doGetPriceEx(false);
        } else if (PlatformCmd.userGetUpdateCloudInfo == result.getRequestCommand()) {
            if (this.mRequestCode != result.getRequestId()) {
                return;
            }
            doGetPriceEx(false);
        }
        
        if (PlatformCmd.swapUserServicesPrice == result.getRequestCommand()) {
            if (this.mRequestCode == result.getRequestId()) {
                doGetPriceEx(false);
            }
        }
    }

    /**
     * Shown in the total field while a price request is in flight.
     */
    private void doGetPriceWaiting() {
        mTvTotalFee.setText(R.string.velravik_cloud_get_service_price_ing);
    }

    private void doUserOrderCloudAddEx() {
        dismissProgDialog();
        ToastUtil.showToast(R.string.velravik_cloud_send_order_failed);
    }

    /**
     * A true flag means the list arrived but was empty; false means the request failed.
     */
    private void doGetDanaServicesListEx(boolean isSuccess) {
        dismissProgDialog();
        if (isSuccess) {
            ToastUtil.showToast(R.string.velravik_cloud_suport_service_empty);
        } else {
            ToastUtil.showToast(R.string.velravik_cloud_service_info_failed);
        }
    }

    /**
     * Submit can be pressed only after a successful price reply; on failure the total shows the
     * failure text.
     */
    private void doGetPriceEx(boolean isSuccess) {
        if (isSuccess) {
            mBtnSubmit.setClickable(true);
        } else {
            mBtnSubmit.setClickable(false);
            mTvTotalFee.setText(R.string.velravik_cloud_get_service_price_failed);
        }
    }

    /**
     * Branches on the reply's command; the price replies count only when their request id equals
     * the current counter.
     */
    @Override
    public void onSuccess(PlatformResult result) {
        
        if (PlatformCmd.userOrderCloudAdd == result.getRequestCommand()) {
            dismissProgDialog();
            UserOrderCloudAddResult infoResult = (UserOrderCloudAddResult) result;
            UserOrderCloudAdd cloudAdd = infoResult.getUserOrderCloudAdd();
            startOrderPay(cloudAdd);
        } else if (PlatformCmd.getDanaServiceList == result.getRequestCommand()) {
            dismissProgDialog();
            GetDanaServicesListResult serviceResult = (GetDanaServicesListResult) result;
            mDanaServiceList = serviceResult.getDanaServiceList();
            // An empty plan list ends loading with the empty-list message, and no plan is
            // selected.
            if (mVelravikCloud == null || mDanaServiceList.size() == 0) {
                doGetDanaServicesListEx(true);
                return;
            }

            // Only the first list picks plan 0 as the default. Storage pricing is skipped here
            // because setData2Lv first chooses a storage size and then requests the price.
            if (isFrist) {
                isFrist = false;
                mDanaService = mDanaServiceList.get(0);
                if (ServiceType.PERSONAL_CLOUD_STORAGE != mServiceType) {
                    requestGetUserServicesPriceInfo();
                }
            }
            // Rebuilds the chooser for the current type from the received list.
            setData2Lv(mDanaServiceList);
        } else if (PlatformCmd.getUserServicesPriceInfo == result.getRequestCommand()) {
            if (this.mRequestCode == result.getRequestId()) {
                GetUserServicesPriceInfoResult priceResult = (GetUserServicesPriceInfoResult) result;
                mPriceInfo = priceResult.getUserServicePriceInfo();
                doGetPriceEx(true);
                // The total is the fee, a space, then the currency text from the reply.
                mTvTotalFee.setText(new StringBuilder(String.valueOf(
                        this.mPriceInfo.getTotalFee())).append(" ")
                        .append(this.mPriceInfo.getCurrency()).toString());
            }
        } else if (PlatformCmd.userGetUpdateCloudInfo == result.getRequestCommand()) {
            if (mRequestCode == result.getRequestId()) {
                UserGetUpdateCloudInfoResult infoResult = (UserGetUpdateCloudInfoResult) result;
                mPriceInfo = infoResult.getUserServicePriceInfo();
                doGetPriceEx(true);
                mTvTotalFee.setText(new StringBuilder(String.valueOf(
                        this.mPriceInfo.getTotalFee())).append(" ")
                        .append(this.mPriceInfo.getCurrency()).toString());
            }
        } else if (PlatformCmd.swapUserServicesPrice == result.getRequestCommand()) {
            if (mRequestCode == result.getRequestId()) {
                SwapUserServicesPriceResult infoReuslt = (SwapUserServicesPriceResult) result;
                mPriceInfo = infoReuslt.getUserServicePriceInfo();
                doGetPriceEx(true);
                mTvTotalFee.setText(new StringBuilder(String.valueOf(
                        this.mPriceInfo.getTotalFee())).append(" ")
                        .append(this.mPriceInfo.getCurrency()).toString());
            }
        }
    }
    
    
    /**
     * @Description : 兑换汇率（暂时不用）
     */
    @Deprecated
    private void requestSwapUserServicesPrice() {
        // Reuses the current counter without incrementing it, so the reply passes the id check in
        // onSuccess.
        mVelravikCloud.swapUserServicesPrice(mRequestCode,
                mPriceInfo.getTotalFee(), mPriceInfo.getCurrency(), Currency.USD, this);
    }
    


    /**
     * Plan types show the received plans in the list; storage shows the fixed size grid, picks a
     * default size and then requests the price.
     */
    private void setData2Lv(List<DanaService> danaServiceList) {
        if (ServiceType.DOORBELL == mServiceType
                 || ServiceType.IPCAM == mServiceType
                 || ServiceType.PUSH == mServiceType) {
            mLvAdapter = new OrderServiceTypeAdapter(this, danaServiceList);
            mLvServiceType.setAdapter(mLvAdapter);
            ViewUtils.setListViewHeightBasedOnChildren(mLvServiceType);
        } else if (ServiceType.PERSONAL_CLOUD_STORAGE == mServiceType) {
            mGlAdapter = new PersonalStorageAdapter(this, mSpaceSizes);
            mGridView.setAdapter(mGlAdapter);
            if (mBindInfo == null) {
                mGlAdapter.setSelectedIndex(0);
                mSpaceSize = mSpaceSizes.get(0);
            } else {
                // Looks up the bound size among the options; for example, a space size of 100
                // selects index 1, while a size not in the list falls back to index 0, that is 50.
                int indexOf = mSpaceSizes.indexOf((int)mBindInfo.spaceSize);
                if (indexOf == -1) {
                    mGlAdapter.setSelectedIndex(0);
                    mSpaceSize = mSpaceSizes.get(0);
                } else {
                    mGlAdapter.setSelectedIndex(indexOf);
                    mSpaceSize = mSpaceSizes.get(indexOf);
                }
            }
            requestGetUserServicesPriceInfo();
        }
    }

    /**
     * Both branches fill the same order fields: the chosen plan, the order reply, the plan's
     * record type, China with RMB or USA with USD, and the day count.
     */
    private void startOrderPay(UserOrderCloudAdd cloudAdd) {
        if (isUpgrade) {
            OrderCloudInfo info = new OrderCloudInfo();
            info.danaService = mDanaService;
            info.cloudAdd = cloudAdd;
            info.recordType = mDanaService.getServiceRecordType();
            if (Country.CHINA.getAbbr().equals(
                    VelravikCloud.getVelravikCloud().getCountry())) {
                info.country = Country.CHINA;
                info.currency = Currency.RMB;
            } else {
                info.country = Country.USA;
                info.currency = Currency.USD;
            }
            info.timeLen = mDays;
            
        } else {
            // 新购
            OrderCloudInfo info = new OrderCloudInfo();
            info.danaService = mDanaService;
            info.cloudAdd = cloudAdd;
            info.recordType = mDanaService.getServiceRecordType();
            if (Country.CHINA.getAbbr().equals(
                    VelravikCloud.getVelravikCloud().getCountry())) {
                info.country = Country.CHINA;
                info.currency = Currency.RMB;
            } else {
                info.country = Country.USA;
                info.currency = Currency.USD;
            }
            info.timeLen = mDays;
        }
    }

    /**
     * Converts the tapped month label into days and asks for a fresh price.
     */
    @Override
    public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
        String moths = mTimeStrList.get(position);
        // Example: position 2 holds "3", so the length becomes 3 × 30 = 90 days.
        mDays = Integer.parseInt(moths) * 30;
        requestGetUserServicesPriceInfo();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Parses the quantity after each edit; only a valid positive value within the limit triggers a
     * price request.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String sellNums = s.toString();
        try {
            mSellNums = Integer.parseInt(sellNums);
           
            // A zero quantity raises the counter so that any reply still in flight is dropped,
            // then clears the total and disables submit.
            if (mSellNums == 0) {
                mRequestCode++;
                mBtnSubmit.setClickable(false);
                mTvTotalFee.setText("");
                return;
            }
            
            // Values above the limit are rewritten to 99999; setText fires this watcher again with
            // 99999, which then requests the price, so this pass returns without a request.
            if (mSellNums > 100000) {
                mSellNums = 99999;
                mEtSellNum.setText("99999");
                int length = mEtSellNum.getText().toString().length();
                mEtSellNum.setSelection(length);
                return;
            }
        } catch (Exception e) {
            // Empty or non-numeric text follows the same path as zero and sets the quantity to 0.
            mRequestCode++;
            mSellNums = 0;
            mBtnSubmit.setClickable(false);
            mTvTotalFee.setText("");
            return;
        }
        requestGetUserServicesPriceInfo();
    }

    @Override
    public void onTitleBarClick(VelravikCloudTitleBar.TitleBarView titleBarView) {
        // Only the left image of the title bar is handled; it closes the screen.
        if (VelravikCloudTitleBar.TitleBarView.LEFT_IMAGE_VIEW.equals(titleBarView)) {
            finish();
        }
    }

}
