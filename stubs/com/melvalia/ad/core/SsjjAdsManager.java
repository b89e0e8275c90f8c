// Stand-in for the SSJJ ad SDK's SsjjAdsManager: the stand-in blocks no ad states.
package com.melvalia.ad.core;

public class SsjjAdsManager {
	public static int getBlockFlags() {
		return 0;
	}
}
