/*
 * Shows a FAQ page for a sensor in a WebView. The Device passed in the intent under "device" is
 * matched by its model string against six known values. The match picks one of six UrlManager
 * addresses: the CN set when PhoneUtil.isCN reports true, the EN set otherwise. When no device
 * arrives, or its model matches none of the cases, url stays empty and nothing is loaded, so the
 * WebView stays blank.
 */
package com.zenlavex.homemate.device.manage;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.core.UrlManager;
import com.zenlavex.homemate.util.PhoneUtil;
import com.zenlavex.homemate.util.StringUtil;

public class SensorFAQActivity extends BaseActivity {
    /**
     * Read once from the launching intent in onCreate; it is null when the caller put no "device"
     * extra.
     */
    private Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor_faq);
        device = (Device) getIntent().getSerializableExtra("device");
        WebView webView = (WebView) findViewById(R.id.wv);
        WebSettings webSettings = webView.getSettings();
        // SINGLE_COLUMN asks the WebView to lay page content out in one column no wider than the
        // view.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Starts empty so that every path finding no match reaches the isEmpty check below and
        // skips loading.
        String url = "";
        if (null != device) {
            // the cases below are the model ids of the HS1 sensors
            if (PhoneUtil.isCN(mAppContext)) {//如果是中国版本
                // The CN branch maps the model to an index, then the index to a URL. -1 means no
                // match and hits no case of the second switch, so url stays empty. For example,
                // the second model string gives index 1, which selects HS1CG_URL_CN.
                int index = -1;
                switch (device.getModel()) {
                    case "1ccaa94c49a84abaa9e38687913947ba": {
                        index = 0;
                    }
                    break;
                    case "d0e857bfd54f4a12816295db3945a421": {
                        index = 1;
                    }
                    break;
                    case "987b1869e4944218aa0034750d4ac585": {
                        index = 2;
                    }
                    break;
                    case "b467083cfc864f5e826459e5d8ea6079": {
                        index = 3;
                    }
                    break;
                    case "b5db59bfd81e4f1f95dc57fdbba17931": {
                        index = 4;
                    }
                    break;
                    case "2f077707a13f4120846e0775df7e2efe": {
                        index = 5;
                    }
                    break;
                }

                switch (index) {
                    case 0:
                        url = UrlManager.HS1CA_URL_CN;
                        break;
                    case 1:
                        url = UrlManager.HS1CG_URL_CN;
                        break;
                    case 2:
                        url = UrlManager.HS1EB_URL_CN;
                        break;
                    case 3:
                        url = UrlManager.HS1HT_URL_CN;
                        break;
                    case 4:
                        url = UrlManager.HS1SA_URL_CN;
                        break;
                    case 5:
                        url = UrlManager.HS1WL_URL_CN;
                        break;

                }
            } else {//中国外部版本
                // The non-CN branch assigns the EN URL directly. The model-to-URL pairs follow the
                // same order as the CN mapping, so a given model gets the CN or EN variant of the
                // same page.
                switch (device.getModel()) {
                    case "1ccaa94c49a84abaa9e38687913947ba": {
                        url = UrlManager.HS1CA_URL_EN;
                    }
                    break;
                    case "d0e857bfd54f4a12816295db3945a421": {
                        url = UrlManager.HS1CG_URL_EN;
                    }
                    break;
                    case "987b1869e4944218aa0034750d4ac585": {
                        url = UrlManager.HS1EB_URL_EN;
                    }
                    break;
                    case "b467083cfc864f5e826459e5d8ea6079": {
                        url = UrlManager.HS1HT_URL_EN;
                    }
                    break;
                    case "b5db59bfd81e4f1f95dc57fdbba17931": {
                        url = UrlManager.HS1SA_URL_EN;
                    }
                    break;
                    case "2f077707a13f4120846e0775df7e2efe": {
                        url = UrlManager.HS1WL_URL_EN;
                    }
                    break;
                }
            }
        }
        // Guards loadUrl against the empty default, so an unrecognised model leaves the WebView
        // empty instead of loading an empty address.
        if (!StringUtil.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
