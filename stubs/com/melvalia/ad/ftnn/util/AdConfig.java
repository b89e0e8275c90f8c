// Stand-in for the ftnn ad SDK's AdConfig: a screen size in pixels.
package com.melvalia.ad.ftnn.util;

public class AdConfig {
	public int width;
	public int height;
}
