/*
 * Base screen that binds each key of a scene keypad to a scene. Subclasses fill the key-number
 * maps in onCreate, after super has read "device". onResume then makes this activity the click
 * listener of each key view and its layout view, and refreshKeys redraws every key from the remote
 * binds stored for the device. A click selects a key, moves its outline and lists the uid's
 * scenes. Picking a scene adds or modifies that key's bind through one RemoteBindAction, which
 * redraws the keys when it finishes.
 */
package com.zenlavex.homemate.device.bind;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.LocalDataApi;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.model.bind.remote.RemoteBindAction;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 情景面板的按键绑定情景：子类在onCreate里按键号（从1开始）填好各按键的视图。点击按键选中它，
 * 选择情景后把该按键绑定到情景（遥控绑定，"scene control"）。每个按键显示它绑定的情景。
 */
public class BaseSelectKeyNoActivity extends BaseActivity {
    /**
     * The command that every bind written by this screen carries.
     */
    private static final String SCENE_CONTROL = "scene control";
    /**
     * Every loop walks mAllKeyViews' key set, so each of the other maps needs an entry for every
     * key number in it.
     */
    protected HashMap<Integer, View> mAllKeyViews;
    protected HashMap<Integer, TextView> mAllKeyTextViews1;
    protected HashMap<Integer, TextView> mAllKeyTextViews2;
    protected HashMap<Integer, View> mAllKeyLayoutViews;
    protected HashMap<Integer, View> mAllKeyColorViews;
    protected HashMap<Integer, View> mAllKeyOutlineViews;
    protected Device device;
    /**
     * Stays 0 until a key is clicked; key numbers start at 1, so no outline shows at first.
     */
    private int mSelectedKeyNo;
    /**
     * Created on the first bind and reused afterwards; stopped in onDestroy.
     */
    private RemoteBindAction mRemoteBindAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getIntent().getSerializableExtra("device");
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The bar is looked up on each call, so the title reaches it only after the layout that
        // holds it has been set.
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        if (navigationBar != null) {
            navigationBar.setCenterTitleText(title.toString());
            navigationBar.setRightTextVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are attached here rather than in onCreate because subclasses fill the maps
        // only after super.onCreate returns.
        if (mAllKeyViews != null) {
            for (int keyNo : mAllKeyViews.keySet()) {
                mAllKeyViews.get(keyNo).setOnClickListener(this);
                mAllKeyLayoutViews.get(keyNo).setOnClickListener(this);
            }
        }
        refreshKeys();
    }

    /**
     * 按数据库中的遥控绑定刷新各按键
     */
    private void refreshKeys() {
        if (mAllKeyViews == null || device == null) {
            return;
        }
        // Keyed by key number; if two stored binds share a key number, the later one from the dao
        // wins.
        Map<Integer, RemoteBind> binds = getKeyBinds();
        List<Scene> scenes = LocalDataApi.getAllScenes(device.getUid());
        for (int keyNo : mAllKeyViews.keySet()) {
            RemoteBind bind = binds.get(keyNo);
            // bindedDeviceId holds a scene number (bindScene writes it), so a bind whose scene is
            // no longer in the list shows as not bound.
            Scene scene = bind == null ? null : findScene(scenes, bind.getBindedDeviceId());
            mAllKeyTextViews1.get(keyNo).setText(getString(R.string.panel_key, keyNo));
            mAllKeyTextViews2.get(keyNo).setText(scene == null ? getString(R.string.panel_key_not_bound) : scene.getSceneName());
            mAllKeyColorViews.get(keyNo).setBackgroundResource(scene == null ? R.color.key_not_bound : R.color.key_bound);
            mAllKeyOutlineViews.get(keyNo).setVisibility(keyNo == mSelectedKeyNo ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private Map<Integer, RemoteBind> getKeyBinds() {
        Map<Integer, RemoteBind> binds = new HashMap<>();
        for (RemoteBind bind : new RemoteBindDao().selRemoteBinds(device.getUid(), device.getDeviceId())) {
            binds.put(bind.getKeyNo(), bind);
        }
        return binds;
    }

    private static Scene findScene(List<Scene> scenes, String sceneNo) {
        for (Scene scene : scenes) {
            if (scene.getSceneNo().equals(sceneNo)) {
                return scene;
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        if (mAllKeyViews == null || device == null) {
            return;
        }
        for (int keyNo : mAllKeyViews.keySet()) {
            if (v == mAllKeyViews.get(keyNo) || v == mAllKeyLayoutViews.get(keyNo)) {
                mSelectedKeyNo = keyNo;
                // The keys are redrawn first, so the outline has moved to the clicked key before
                // the scene dialog opens.
                refreshKeys();
                selectScene(keyNo);
                return;
            }
        }
    }

    private void selectScene(final int keyNo) {
        final List<Scene> scenes = LocalDataApi.getAllScenes(device.getUid());
        // With no scenes, only a toast is shown and no dialog opens.
        if (scenes.isEmpty()) {
            ToastUtil.showToast(R.string.panel_no_scene);
            return;
        }
        String[] names = new String[scenes.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = scenes.get(i).getSceneName();
        }
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.panel_key, keyNo))
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes names, which was built from this same scenes list, so it
                        // maps back to the scene the user picked.
                        bindScene(keyNo, scenes.get(which));
                    }
                }).show();
    }

    private void bindScene(int keyNo, Scene scene) {
        // Read again from the database at bind time rather than taken from the last redraw, so the
        // choice between add and modify uses the stored state.
        RemoteBind bind = getKeyBinds().get(keyNo);
        List<RemoteBind> addBinds = null;
        List<RemoteBind> modifyBinds = null;
        if (bind == null) {
            // A new bind stores the scene number as the bound device id and the scene id as
            // value1; its other numeric fields are 0.
            bind = new RemoteBind(device.getUid(), userName, null, device.getDeviceId(), keyNo, 0, 0,
                    scene.getSceneNo(), SCENE_CONTROL, scene.getSceneId(), 0, 0, 0, 0, 0L);
            addBinds = Collections.singletonList(bind);
        } else {
            // Only the scene fields change; uid, keyNo and the other values of the existing bind
            // are kept.
            bind = bind.clone();
            bind.setBindedDeviceId(scene.getSceneNo());
            bind.setCommand(SCENE_CONTROL);
            bind.setValue1(scene.getSceneId());
            // Exactly one of addBinds and modifyBinds is non-null, so each call sends one add or
            // one modify.
            modifyBinds = Collections.singletonList(bind);
        }
        if (mRemoteBindAction == null) {
            mRemoteBindAction = new RemoteBindAction(this) {
                @Override
                public void onAddBind(String uid, int result, List<RemoteBind> remoteBindList, List<BindFail> bindFailList) {
                    showResult(result);
                }

                @Override
                public void onModifyBind(String uid, int result, List<RemoteBind> remoteBindList, List<BindFail> bindFailList) {
                    showResult(result);
                }

                @Override
                protected void onFinish() {
                    super.onFinish();
                    // onFinish closes the dialog opened before the request; the keys are redrawn
                    // only while the screen is still alive.
                    dismissDialog();
                    if (!isFinishingOrDestroyed()) {
                        refreshKeys();
                    }
                }
            };
        }
        showDialog();
        mRemoteBindAction.binds(device.getUid(), addBinds, modifyBinds);
    }

    private void showResult(int result) {
        // 0 means success and shows nothing; any other result is shown as an error toast.
        if (result != 0) {
            ToastUtil.toastError(result);
        }
    }

    @Override
    protected void onDestroy() {
        if (mRemoteBindAction != null) {
            // Stops the pending bind so its callbacks do not reach a destroyed screen.
            mRemoteBindAction.stop();
        }
        super.onDestroy();
    }
}
