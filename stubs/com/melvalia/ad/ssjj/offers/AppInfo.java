// Stand-in for the SSJJ ad SDK's AppInfo: one app download of the ad service.
package com.melvalia.ad.ssjj.offers;

public class AppInfo {
	public int id;
	/** 2 下载失败, 3 已取消, 4 已下载, 5 已安装 */
	public int status;
	public String name;
	public String url;
	public String filePath;
	public String packageName;
	public String offerId;
}
