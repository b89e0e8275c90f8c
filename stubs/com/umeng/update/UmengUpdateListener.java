// Stand-in for the Umeng update SDK's UmengUpdateListener: hears an update check's result
// (status 1 = no update).
package com.umeng.update;

public interface UmengUpdateListener {
	public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
