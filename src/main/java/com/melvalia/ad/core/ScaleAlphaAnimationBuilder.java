/*
 * Builds scale-plus-fade animations from nine-value frames: from-x, to-x, from-y and to-y scales,
 * the pivot x and y as fractions of the view, the duration in ms, and the start and end alpha.
 * Each table holds one pair: the first grows from 0 to full size about the centre while fading
 * from 0.5 to 1, and the second shrinks to 0 at full opacity.
 */
package com.melvalia.ad.core;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

class ScaleAlphaAnimationBuilder extends AnimationBuilder
{
	ScaleAlphaAnimationBuilder(AnimationHolder manager)
	{
		super(manager);
	}

	@Override
	public Animation createAnimation(float[] frames)
	{
		// Passing false lets each child keep its own interpolator instead of sharing the set's.
		AnimationSet animationSet = new AnimationSet(false);

		ScaleAnimation scaleAnimation = new ScaleAnimation(frames[0], frames[1], frames[2], frames[3], Animation.RELATIVE_TO_SELF, frames[4], Animation.RELATIVE_TO_SELF, frames[5]);
		// Slot 6 times both children, truncated to whole milliseconds, so 500.0 becomes 500.
		scaleAnimation.setDuration((long)frames[6]);
		animationSet.addAnimation(scaleAnimation);

		AlphaAnimation alphaAnimation = new AlphaAnimation(frames[7], frames[8]);
		alphaAnimation.setDuration((long)frames[6]);
		animationSet.addAnimation(alphaAnimation);

		return animationSet;
	}

	@Override
	public float[][] getEnterFrames()
	{
		float[][] frames = new float[][] { new float[]{ 0.0F, 1.0F, 0.0F, 1.0F, 0.5F, 0.5F, duration, 0.5F, 1.0F}, new float[9] };
		frames[1] = new float[]{ 1.0F, 0.0F, 1.0F, 0.0F, 0.5F, 0.5F, duration, 1.0F, 1.0F };
		return frames;
	}

	@Override
	public float[][] getExitFrames()
	{
		// The exit table matches the enter table, so both lists get the same grow and shrink pair
		// from this builder.
		float[][] frames = new float[][] { new float[]{ 0.0F, 1.0F, 0.0F, 1.0F, 0.5F, 0.5F, duration, 0.5F, 1.0F}, new float[9] };
		frames[1] = new float[]{ 1.0F, 0.0F, 1.0F, 0.0F, 0.5F, 0.5F, duration, 1.0F, 1.0F };
		return frames;
	}
}
