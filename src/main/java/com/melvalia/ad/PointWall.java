/*
 * Static helpers for the YouMi offers wall: initYOUMI initializes the ad manager with the app id
 * and key and reports an app launch, and showYOUMI then opens the wall.
 */
package com.melvalia.ad;

import android.content.Context;

import net.youmi.android.AdManager;
import net.youmi.android.offers.OffersManager;

/**
 * @ClassName PointWall
 * @Description 积分墙初始化类
 */
public class PointWall {
    public static void initYOUMI(Context context, String id, String key) {
        AdManager.getInstance(context).init(id, key, false);
        OffersManager.getInstance(context).onAppLaunch();
    }

    public static void showYOUMI(Context context) {
        OffersManager.getInstance(context).showOffersWall();
    }

    public static void initMUMAYI(Context context, String id, String key) {
    }

    public static void showMUMAYI(Context context) {

    }
}
