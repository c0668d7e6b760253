/*
 * Animation helpers for the viewer's views. Resource animations load through the SDK's application
 * context and get a shared interpolator. Fades and the translation reset go through each view's
 * ViewPropertyAnimator. That animator is shared by the view, so each helper clears the listeners
 * it set once its animation stops, keeping later animations on the same view from firing stale
 * callbacks.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.utils

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import androidx.core.view.animation.PathInterpolatorCompat
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkManager
import com.navercorp.android.selective.livecommerceviewer.tools.extension.hide
import com.navercorp.android.selective.livecommerceviewer.tools.extension.ifTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.show
import com.navercorp.android.selective.livecommerceviewer.ui.common.listener.DefaultAnimatorListener

internal object AnimUtils {
	const val DEFAULT_DURATION = 300L
	/**
	 * These interpolators are mutable, shared fields, so reassigning one changes every later
	 * animation that uses it by default.
	 */
	@JvmField
	var EASE_OUT_CUBIC_INTERPOLATOR: Interpolator = PathInterpolatorCompat.create(0.215f, 0.61f, 0.355f, 1f)
	@JvmField
	var DEFAULT_INTERPOLATOR: Interpolator = PathInterpolatorCompat.create(0.44f, 0.11f, 0.14f, 1f)
	@JvmField
	var OVERSHOOT_INTERPOLATOR: Interpolator = PathInterpolatorCompat.create(0.38f, 1.71f, 0.31f, 1f)

	@JvmStatic
	@JvmOverloads
	fun loadAnimation(
		animRsId: Int,
		interpolator: Interpolator = DEFAULT_INTERPOLATOR
	): Animation {
		val animation =
			AnimationUtils.loadAnimation(ShoppingLiveViewerSdkManager.getApplicationContext(), animRsId)
		animation.interpolator = interpolator
		return animation
	}

	@JvmStatic
	fun setVisibilityWithAnimation(
		view: View?,
		show: Boolean,
		showAnimation: Animation?,
		hideAnimation: Animation?
	) {
		// The hidden state is INVISIBLE, not GONE, so the view keeps its layout space.
		val visibility = show.ifTrue(View.VISIBLE) ?: View.INVISIBLE
		// Visibility and animation change only when visibility actually changes, so repeated calls
		// with the same flag do not restart an animation; a null animation just switches
		// visibility.
		if (view != null && view.visibility != visibility) {
			view.visibility = visibility
			if (show && null != showAnimation) {
				view.startAnimation(showAnimation)
			} else if (!show && null != hideAnimation) {
				view.startAnimation(hideAnimation)
			}
		}
	}

	fun loadDefaultAnimation(): Animation {
		return loadAnimation(R.anim.L)
	}

	/**
	 * Runs for 200 ms on the animator's default interpolator; with no listener set, it keeps any
	 * listener already on the view's animator.
	 */
	fun scaleView(view: View?, scale: Float) {
		view?.animate()
			?.scaleX(scale)
			?.scaleY(scale)
			?.setDuration(200L)
			?.start()
	}

	fun fadeIn(view: View?, duration: Long = DEFAULT_DURATION) {
		if (view == null) return

		// Alpha is zeroed before showing, so the view does not flash at full opacity before the
		// fade starts.
		view.alpha = 0f
		view.show()
		view.animate()
			.alpha(1f)
			.setDuration(duration)
			.setInterpolator(DEFAULT_INTERPOLATOR)
			.setListener(object : DefaultAnimatorListener() {
				// A cancel is still followed by onAnimationEnd. Clearing the listener here stops
				// that end callback from running. The listener stays on the view's
				// animator, so each callback clears it.
				override fun onAnimationCancel(animation: Animator) {
					view.animate().setListener(null)
					view.alpha = 0f
				}

				override fun onAnimationEnd(animation: Animator) {
					view.animate().setListener(null)
					view.show()
				}
			})
			.start()
	}

	fun fadeOut(view: View?, duration: Long = DEFAULT_DURATION, afterAnimation: (() -> Unit)? = null) {
		if (view == null) return

		view.alpha = 1f
		view.animate()
			.alpha(0f)
			.setDuration(duration)
			.setInterpolator(DEFAULT_INTERPOLATOR)
			.setListener(object : DefaultAnimatorListener() {
				// On cancel afterAnimation is skipped and the view stays shown at full opacity.
				override fun onAnimationCancel(animation: Animator) {
					view.animate().setListener(null)
					view.alpha = 1f
				}

				override fun onAnimationEnd(animation: Animator) {
					view.animate().setListener(null)
					view.hide()
					afterAnimation?.invoke()
				}
			})
			.start()
	}

	/**
	 * Animates translationY back to 0 over 200 ms, passing each frame to updateListener.
	 */
	fun showBackToFistPosition(
		view: View?,
		afterAnimation: (() -> Unit)? = null,
		updateListener: ((ValueAnimator) -> Unit)? = null,
) {
		if (view == null) return

		view.animate()
			.translationY(0f)
			.setDuration(200)
			.setUpdateListener {
				updateListener?.invoke(it)
			}
			.setListener(object : DefaultAnimatorListener() {
				// This also runs after a cancel, so afterAnimation runs either way; both listeners
				// are then cleared so the view's next animation does not inherit them.
				override fun onAnimationEnd(animation: Animator) {
					afterAnimation?.invoke()
					view.animate().setListener(null)
					view.animate().setUpdateListener(null)
				}
			})
			.start()
	}
}
