/*
 * Builds animators for callers to start: a bare timer that has only a duration, an alpha fade on a
 * view, and a float animation that moves a window. On each frame the window animation writes the
 * value into the layout params' x or y and pushes the params to the WindowManager.
 */
package app.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.WindowManager;

/**
 * 自定义Animator
 */
public class AnimatorUtils {
	public static Animator createDurationAnimator(long duration) {
		// A float animator with no target and equal start and end values changes nothing and just
		// runs for the given duration, which is useful as a timed delay inside animator sets.
		Animator animator = ObjectAnimator.ofFloat(0.0f, 0.0f);
		animator.setDuration(duration);
		return animator;
	}

	public static Animator animateAlpha(View view, float from, float to) {
		Animator animator = ObjectAnimator.ofFloat(view, View.ALPHA, from, to);
		return animator;
	}

	public static Animator animateWindowPosition(final View view,
			final WindowManager.LayoutParams params, final WindowManager manager,
			final boolean horizontal, float from, float to) {

		ValueAnimator animator = ValueAnimator.ofFloat(from, to);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Object animatedValue = animation.getAnimatedValue();
				if (animatedValue instanceof Float) {
					float value = (Float) animatedValue;
					updateWindowPosition(horizontal, view, params, manager,
							value);
				}
			}
		});
		return animator;
	}

	private static void updateWindowPosition(boolean horizontal,
			final View view, final WindowManager.LayoutParams params,
			final WindowManager manager, float value) {
		if (horizontal) {
			// The animated float is truncated toward zero, so 120.7 sets x to 120.
			params.x = (int) value;
		} else {
			params.y = (int) value;
		}

		try {
			// An IllegalArgumentException is ignored so that a frame arriving after the view has
			// left the window does not crash. The new coordinate still stays in params.
			manager.updateViewLayout(view, params);
		} catch (IllegalArgumentException e) {
		}
	}
}
