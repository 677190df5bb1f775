/*
 * Support-library pull-to-refresh layout kept in this package, with setColorScheme added as an
 * alias.
 */
package com.zenlavex.homemate.view.custom.progress;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新布局，沿用旧版支持库的setColorScheme。
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param colorResIds 颜色资源id
     */
    public void setColorScheme(int... colorResIds) {
        // The ids go straight to setColorSchemeResources, which reads them as color resources, not
        // as color values.
        setColorSchemeResources(colorResIds);
    }
}
