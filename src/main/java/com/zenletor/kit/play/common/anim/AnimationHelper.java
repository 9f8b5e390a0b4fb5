/*
 * A single shared helper that loads an animation resource with the view's own context and starts
 * it on that view at once.
 */
package com.zenletor.kit.play.common.anim;

import android.view.View;
import android.view.animation.AnimationUtils;

public class AnimationHelper {

	private static final AnimationHelper instance = new AnimationHelper();

	public static AnimationHelper getInstance() {
		return instance;
	}

	public void play(View view, int animResId) {
		view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), animResId));
	}
}
