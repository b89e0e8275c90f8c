package com.melvalia.ad.core;

/**
 * @ClassName OnSsjjAdsListener
 * @Description 广告状态监听
 */
public interface OnSsjjAdsListener {
    /**
     * 广告展示
     */
    void onShow();

    /**
     * 广告关闭
     */
    void onDismiss();

    /**
     * 广告展示失败
     */
    void onShowFailed();
}
