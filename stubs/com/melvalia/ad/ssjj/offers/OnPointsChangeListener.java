// Stand-in for the SSJJ ad SDK's OnPointsChangeListener: how the offer wall reports its points.
package com.melvalia.ad.ssjj.offers;

public interface OnPointsChangeListener {
	/**
	 * 积分变化
	 * @param data0 本次变化的积分
	 * @param data1 变化后的积分总数
	 */
	void onPointsChange(int data0, int data1);

	void onFail(int code);
}
