package com.melvalia.ad.core;

/**
 * @ClassName OnGetAdsSizeListener
 * @Description 广告大小监听
 */
public interface OnGetAdsSizeListener {
    /**
     * 广告大小
     *
     * @param view
     * @param width
     * @param height
     */
    void onGetAdsSize(SsjjAdsView view, int width, int height);
}
