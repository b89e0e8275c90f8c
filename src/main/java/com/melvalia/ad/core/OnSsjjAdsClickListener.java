package com.melvalia.ad.core;

/**
 * @ClassName OnSsjjAdsClickListener
 * @Description 广告点击事件
 */
public interface OnSsjjAdsClickListener {

    /**
     * 广告点击事件
     */
    void onClick();
}
