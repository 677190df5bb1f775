/*
 * Gives fragments the current user from UserCache and the device passed in through setData.
 * showDialog and dismissDialog forward to the hosting BaseActivity and do nothing under any other
 * activity. Empty click and two-button handlers let subclasses override only the ones they use.
 */
package com.zenlavex.homemate.common;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.sharedPreferences.UserCache;

/**
 * Fragment的基类：当前用户、设备，加载对话框交给所在的BaseActivity。
 */
public class BaseFragment extends Fragment implements View.OnClickListener {
    protected Device device;
    protected String userId;
    protected String userName;
    protected Context mAppContext;
    protected Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The attached activity supplies the application context, which is kept for cache reads.
        context = getActivity();
        mAppContext = context.getApplicationContext();
        userId = UserCache.getCurrentUserId(mAppContext);
        userName = UserCache.getCurrentUserName(mAppContext);
    }

    /**
     * 传入数据，"device"为当前设备
     */
    public void setData(Bundle bundle) {
        if (bundle != null) {
            // A bundle without the "device" key sets device to null, while a null bundle keeps the
            // previous value.
            device = (Device) bundle.getSerializable("device");
        }
    }

    /**
     * 复用的根布局重新返回前，先从原来的父布局中移除
     */
    protected void removeRootView(View rootView) {
        // A reused root view may still be attached, and adding a view that already has a parent
        // throws, so it is detached first.
        if (rootView != null && rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    public void showDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showDialog();
        }
    }

    public void dismissDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissDialog();
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 实现DialogFragmentTwoButton.OnTwoButtonClickListener的子类可只覆盖需要的一个
     */
    public void onLeftButtonClick(View v) {
    }

    public void onRightButtonClick(View v) {
    }
}
