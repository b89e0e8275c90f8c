package com.melvalia.ad.core;

/**
 * @ClassName OnExitScreenListener
 * @Description 退出屏幕监听
 */
public interface OnExitScreenListener {
    /**
     * 退出点击事件
     */
    void onExit();

    /**
     * 取消点击事件
     */
    void onCancel();
}
