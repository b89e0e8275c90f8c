/*
 * Builds slide-plus-fade animations from eight-value frames: from-x, to-x, from-y and to-y as
 * fractions of the view's own size, the start and end alpha, then the slide and fade durations in
 * ms. Each table has three pairs, horizontal, vertical and fade only, and addFrames treats the
 * first of each pair as entering and the second as leaving.
 */
package com.melvalia.ad.core;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

class TranslateAlphaAnimationBuilder extends AnimationBuilder
{
	TranslateAlphaAnimationBuilder(AnimationHolder manager)
	{
		super(manager);
	}

	@Override
	public Animation createAnimation(float[] frames)
	{
		AnimationSet animationSet = new AnimationSet(false);

		// RELATIVE_TO_SELF makes 1.0 one full view width or height, so x from 1.0 to 0.0 slides in
		// from one width to the right.
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, frames[0], Animation.RELATIVE_TO_SELF, frames[1], Animation.RELATIVE_TO_SELF, frames[2], Animation.RELATIVE_TO_SELF, frames[3]);
		// Slots 6 and 7 time the slide and the fade separately; every table sets both to duration.
		translateAnimation.setDuration((long)frames[6]);
		animationSet.addAnimation(translateAnimation);

		AlphaAnimation alphaAnimation = new AlphaAnimation(frames[4], frames[5]);
		alphaAnimation.setDuration((long)frames[7]);
		animationSet.addAnimation(alphaAnimation);

		return animationSet;
	}

	@Override
	public float[][] getEnterFrames()
	{
		// Enter pairs: slide in from the right while fading from 0.1 to 1, and out to the left
		// while fading from 1 to 0.5; the same vertically, in from below and out the top; then a
		// plain fade in and fade out.
		float[][] frames = new float[6][];
		frames[0] = new float[]{ 1.0F, 0.0F, 0.0F, 0.0F, 0.1F, 1.0F, duration, duration };
		frames[1] = new float[]{ 0.0F, -1.0F, 0.0F, 0.0F, 1.0F, 0.5F, duration, duration };
		frames[2] = new float[]{ 0.0F, 0.0F, 1.0F, 0.0F, 0.1F, 1.0F, duration, duration };
		frames[3] = new float[]{ 0.0F, 0.0F, 0.0F, -1.0F, 1.0F, 0.5F, duration, duration };
		frames[4] = new float[]{ 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, duration, duration };
		frames[5] = new float[]{ 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, duration, duration };
		return frames;
	}

	@Override
	public float[][] getExitFrames()
	{
		// Exit tables mirror the enter ones: in from the left and out to the right, in from the
		// top and out the bottom, then the same plain fades.
		float[][] frames = new float[6][];
		frames[0] = new float[]{ -1.0F, 0.0F, 0.0F, 0.0F, 0.1F, 1.0F, duration, duration };
		frames[1] = new float[]{ 0.0F, 1.0F, 0.0F, 0.0F, 1.0F, 0.5F, duration, duration };
		frames[2] = new float[]{ 0.0F, 0.0F, -1.0F, 0.0F, 0.1F, 1.0F, duration, duration };
		frames[3] = new float[]{ 0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.5F, duration, duration };
		frames[4] = new float[]{ 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, duration, duration };
		frames[5] = new float[]{ 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, duration, duration };
		return frames;
	}
}
