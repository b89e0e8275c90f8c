package com.melvalia.ad.core;

/**
 * @ClassName OnSsjjAdsPreLoadListener
 * @Description 预加载状态监听
 */
public interface OnSsjjAdsPreLoadListener {

    /**
     * 预加载成功
     */
    void onPreLoadSucceed();

    /**
     * 预加载失败
     */
    void onPreLoadFailed();
}
