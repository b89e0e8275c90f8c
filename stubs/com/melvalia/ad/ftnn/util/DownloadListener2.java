// Stand-in for the ftnn ad SDK's DownloadListener2: what AdCrypto.download reports to.
package com.melvalia.ad.ftnn.util;

public interface DownloadListener2 {
	void onError(int error);

	void onProgress(int progress, int total);

	void onComplete(String path);

	boolean isCancelled();

	void onGetRealUrl(String url);

	void onCancel();
}
