/*
 * Slides an activity's whole decor view sideways by one screen width over 400 ms, optionally
 * finishing the activity when the slide ends; both public methods pass a target translation to
 * slide.
 */
package com.garsavan.swichlayout;

import android.app.Activity;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

/**
 * 界面切换动画：整个界面从右侧滑入，或向右侧滑出
 */
public class SwitchLayout {

	private static final long DURATION = 400;

	/**
	 * 从右侧滑入；aniFinish为true时滑完关闭界面
	 */
	public static void getSlideFromRight(Activity activity, boolean aniFinish, Interpolator interpolator) {
		View view = activity.getWindow().getDecorView();
		// Starts the view one width to the right, so the slide to 0 enters from off screen.
		view.setTranslationX(activity.getResources().getDisplayMetrics().widthPixels);
		slide(activity, view, 0, aniFinish, interpolator);
	}

	/**
	 * 向右侧滑出；aniFinish为true时滑完关闭界面
	 */
	public static void getSlideToRight(Activity activity, boolean aniFinish, Interpolator interpolator) {
		View view = activity.getWindow().getDecorView();
		slide(activity, view, activity.getResources().getDisplayMetrics().widthPixels, aniFinish, interpolator);
	}

	private static void slide(final Activity activity, View view, float toX, final boolean aniFinish,
			Interpolator interpolator) {
		ViewPropertyAnimator animator = view.animate().translationX(toX).setDuration(DURATION);
		// 不指定插值器时用默认的
		if (interpolator != null)
			animator.setInterpolator(interpolator);
		// Finishing in the end action lets the slide play out before the activity closes.
		animator.withEndAction(new Runnable() {
			@Override
			public void run() {
				if (aniFinish)
					activity.finish();
			}
		});
	}
}
