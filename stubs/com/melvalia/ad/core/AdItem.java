// Stand-in for the SSJJ ad SDK's AdItem: one loaded ad image.
package com.melvalia.ad.core;

class AdItem {
	int id;
	String filePath;
}
