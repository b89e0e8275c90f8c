// Stand-in for the Tencent QQ connect SDK's IUiListener: the result of login and getUserInfo.
package com.tencent.tauth;

public interface IUiListener {

	public void onComplete(Object response);

	public void onError(UiError e);

	public void onCancel();
}
