/*
 * Dismiss callback; MagicCubeActivity sets it only on the AC fast-control dialog and refreshes its
 * list.
 */
package com.zenlavex.homemate.device.magiccube.fastcontrol;

/**
 * 魔方快控弹框关闭的回调
 */
public interface OnFastControlDialogDismissListener {
    void onFastControlDialogDissmiss();
}
