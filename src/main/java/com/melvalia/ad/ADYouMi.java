/*
 * Drives YouMi interstitial (spot) ads from config flags, using a Handler bound to the thread that
 * creates the instance. CP_Run queues a preload after 2 seconds. When auto ads are enabled, it
 * also schedules repeated showings whose delay doubles each time. The exit and video flags only
 * obtain the SpotManager so that Show_CP can display an ad on demand. With all three flags off,
 * _InterAd stays null and Show_CP returns false.
 */
package com.melvalia.ad;

import android.os.Handler;

import com.melvalia.main.FunnyConfig;
import com.melvalia.main.MainActivity;

import model.info.config.FunnyConfigType;

import net.youmi.android.spot.SpotManager;

/**
 * @ClassName ADYouMi
 * @Description 有米广告类
 */
public class ADYouMi 
{
	private static volatile ADYouMi  _Instance = null;
	private SpotManager _InterAd;
	
	Handler handler = new Handler();
	/**
	 * Milliseconds before the first auto showing: 90000 is 90 seconds unless config overrides it.
	 */
	long delayedTime = 90000;
	boolean _IsShow=false;
	
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Show_CP();
			
			// The delay doubles each round, so with 90000 the gaps are 90 s, 180 s, then 360 s.
			delayedTime=delayedTime+delayedTime;//乘
			handler.postDelayed(this, delayedTime);
		}
	};
	/**
	 * 加载插屏广告
	 */
	Runnable loadRunable = new Runnable() {
		@Override
		public void run() {
			SpotManager.getInstance(MainActivity.context).loadSpotAds();
		}
	};
	
	/**
	 * @Title Show_CP
	 * @Description 显示插屏
	 */
	public boolean Show_CP() 
	{
		if(_InterAd==null)
			return false;

			_InterAd.showSpotAds(MainActivity.context);
		
		return true;
	}
	
	/**
	 * @Title CP_Run
	 * @Description 运行类入口
	 */
	public void CP_Run() 
	{
		handler.postDelayed(loadRunable, 2000);
		
		String isShowAutoAD = FunnyConfig.getInstance().getConfigValue(MainActivity.context,FunnyConfigType.IsShowAutoInterAD);

		if(isShowAutoAD!=null&&isShowAutoAD.equals(FunnyConfigType.IsShowAD_YES))
		{
			_InterAd = SpotManager.getInstance(MainActivity.context);

			String autoTime = FunnyConfig.getInstance().getConfigValue(MainActivity.context,FunnyConfigType.ShowAutoInterADTime);

			// The configured value is used directly as milliseconds; a non-numeric value throws
			// NumberFormatException.
			if(autoTime!=null)
				delayedTime=Integer.parseInt(autoTime);

			handler.postDelayed(runnable, delayedTime);
		}
		else
		{
			_InterAd = null;
		}
		
		String isShowExistAD = FunnyConfig.getInstance().getConfigValue(MainActivity.context,FunnyConfigType.IsShowExistInterAD);

		// This is set only when the auto branch left the field null.
		if(isShowExistAD!=null&&isShowExistAD.equals(FunnyConfigType.IsShowAD_YES) && _InterAd==null)
		{
			_InterAd = SpotManager.getInstance(MainActivity.context);
		}
		
		String isShowVedioAD = FunnyConfig.getInstance().getConfigValue(MainActivity.context, FunnyConfigType.IsShowVedioAD);

		if(isShowVedioAD!=null&&isShowVedioAD.equals(FunnyConfigType.IsShowAD_YES) && _InterAd==null)
		{
			_InterAd = SpotManager.getInstance(MainActivity.context);
		}
	}
	
	/**
	 * @Title getInstance
	 * @Description 获取实例
	 */
	public static ADYouMi getInstance()
	{
		if (_Instance == null) 
		{
			synchronized (ADYouMi.class) 
			{
				if (_Instance == null) 
				{
					_Instance = new ADYouMi();
				}
			}
		}
		
		return _Instance;
	}

}
