// Stand-in for the SSJJ ad SDK's AdInfo: where an ad's clicks are reported and its app is loaded.
package com.melvalia.ad.core;

class AdInfo {
	int adId;
	String serverUrl;
	String downloadUrl;
}
