/*
 * Builds enter and exit animation pairs from float frame tables that subclasses supply, and
 * appends them to the holder's shared lists. build needs an array of at least two lists: enter
 * pairs go to index 0 and exit pairs to index 1.
 */
package com.melvalia.ad.core;

import android.view.animation.Animation;

import java.util.ArrayList;

abstract class AnimationBuilder
{
	protected float duration;
	final AnimationHolder manager;

	AnimationBuilder(AnimationHolder manager)
	{
		this.manager = manager;
		// Default of 500 ms, which subclasses read when they build their frame tables, so it must
		// be set before build runs.
		duration = 500.0F;
	}

	// frames come in pairs: the first of each pair enters, the second leaves
	private final void addFrames(ArrayList list, float[][] frames)
	{
		// The table length must be even; with an odd count, frames[i + 1] throws
		// ArrayIndexOutOfBoundsException on the last step.
		int i = 0;
		while (i < frames.length)
		{
			AnimationPair pair = new AnimationPair(manager);
			pair.enterAnimation = createAnimation(frames[i]);
			pair.exitAnimation = createAnimation(frames[i + 1]);
			pair.builder = this;
			pair.enterValues = frames[i];
			pair.exitValues = frames[i + 1];
			list.add(pair);
			i += 2;
		}
	}

	protected abstract Animation createAnimation(float[] values);

	public final void build(ArrayList[] lists)
	{
		addFrames(lists[0], getEnterFrames());
		addFrames(lists[1], getExitFrames());
	}

	protected abstract float[][] getEnterFrames();

	protected abstract float[][] getExitFrames();
}
