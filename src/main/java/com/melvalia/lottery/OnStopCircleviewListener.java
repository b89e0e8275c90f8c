/*
 * Callback the lottery screen registers on Circleview to show results.
 */
package com.melvalia.lottery;

public interface OnStopCircleviewListener {
	public abstract void stop();
}
