// Stand-in for the DianLe native ad SDK's InitStatusListener: hears how DataInit.initNativeAds
// went.
package com.funnyunny;

public interface InitStatusListener {
	public void initStatusSuccessed();

	public void initStatusFailed(String errMsg);
}
