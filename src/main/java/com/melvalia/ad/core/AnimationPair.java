/*
 * Holds one enter and exit animation pair, together with the float frames each was built from and
 * the builder that made them.
 */
package com.melvalia.ad.core;

import android.view.animation.Animation;

public class AnimationPair
{
	public Animation enterAnimation;
	public Animation exitAnimation;
	float[] enterValues;
	float[] exitValues;
	final AnimationHolder manager;
	AnimationBuilder builder;

	protected AnimationPair(AnimationHolder manager)
	{
		this.manager = manager;
	}
}
