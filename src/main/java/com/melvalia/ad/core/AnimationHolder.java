/*
 * Lazily creates one shared holder whose constructor runs each builder once, so translate-alpha
 * pairs come before scale-alpha pairs in both lists (index 0 enter, index 1 exit).
 */
package com.melvalia.ad.core;

import java.util.ArrayList;

final class AnimationHolder
{
	private static AnimationHolder instance = null;
	private ArrayList[] lists;

	private AnimationHolder()
	{
		lists = null;
		initLists();
	}

	/**
	 * Synchronized so two threads cannot both build the lists on first use.
	 */
	public static synchronized AnimationHolder getInstance()
	{
		if (instance == null)
		{
			instance = new AnimationHolder();
		}
		return instance;
	}

	private void initLists()
	{
		lists = new ArrayList[2];
		lists[0] = new ArrayList();
		lists[1] = new ArrayList();
		AnimationBuilder builder = new TranslateAlphaAnimationBuilder(this);
		builder.build(lists);
		builder = new ScaleAlphaAnimationBuilder(this);
		builder.build(lists);
	}

	/**
	 * Returns the internal array, so callers share and can change the same lists.
	 */
	public ArrayList[] getLists()
	{
		return lists;
	}
}
