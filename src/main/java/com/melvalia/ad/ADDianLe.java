/*
 * Holds one shared set of native ad views from the funnyunny SDK and hands them out in rotation.
 * Run_CP must run first: it stores the context and starts SDK initialization with this object as
 * the listener. On success a background thread fetches the views and publishes the list in one
 * assignment, after which GetADView can return them.
 */
package com.melvalia.ad;

import android.content.Context;

import com.melvalia.main.FunnyConfig;
import com.funnyunny.AdView;
import com.funnyunny.DataInit;
import com.funnyunny.InitStatusListener;
import com.quamelia.util.net.NetHelper;

import java.util.ArrayList;

import model.info.config.FunnyConfigType;

public class ADDianLe implements InitStatusListener {

	private static volatile ADDianLe _Instance = null;

	private volatile ArrayList<AdView> _ADViews;

	private Context _Context;

	private int _ADCalcKey=0;

	/**
	 * @Title GetADView
	 * @Description 获得广告视图
	 * @return
	 * 		AdView
	 */
	public AdView GetADView() {
		AdView result = null;

		try {

			String isShowAD = FunnyConfig.getInstance().getConfigValue(_Context,
					FunnyConfigType.IsShowContentFlowAD);

			// The result is null when the flag is not yes, no network exists or no views are
			// loaded; any exception is swallowed and also gives null.
			if (isShowAD != null
					&& isShowAD.equals(FunnyConfigType.IsShowAD_YES)
					&& NetHelper.getInstance().isNetwork(_Context)
					&& _ADViews != null && _ADViews.size() > 0) {
				// With 3 views the key runs 0, 1, 2 and then resets to 0.
				if (_ADCalcKey >= _ADViews.size())
					_ADCalcKey = 0;

				result = _ADViews.get(_ADCalcKey++);
			}
		} catch (Exception e)
		{
		}

		return result;
	}
	
	/**
	 * @Title Run_CP
	 * @Description 运行
	 * @param context
	 */
	public void Run_CP(Context context) {
		_Context=context;

		DataInit.initNativeAds(_Context, "YOUR_DIANLE_APP_ID",this);

		DataInit.setCustomService("com.melvalia.ad.ADDianLeService");

	}

	/**
	 * @Title getInstance
	 * @Description 获得实例对象
	 * @return
	 * ADDianLe
	 */
	public static ADDianLe getInstance() {
		if (_Instance == null) {
			synchronized (ADDianLe.class) {
				if (_Instance == null) {
					_Instance = new ADDianLe();
				}
			}
		}
		return _Instance;
	}

	private ADDianLe()
	{

	}

	@Override
	public void initStatusSuccessed() {
		new Thread() {
			public void run() {
				// The list is filled before it is published, so readers see it whole.
				ArrayList<AdView> views = new ArrayList<>();
				views.addAll(DataInit.getShowViews(_Context,999));
				_ADViews = views;
			}
		}.start();
	}

	@Override
	public void initStatusFailed(String errMsg) {


	}
}
