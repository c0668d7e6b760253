package com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner

import android.animation.Animator
import android.view.View
import android.view.ViewPropertyAnimator
import com.navercorp.android.selective.livecommerceviewer.tools.extension.animateSlideIn
import com.navercorp.android.selective.livecommerceviewer.tools.extension.interpolator

/**
 * 롤링 배너 뷰 애니메이션 (ShoppingLiveViewerRollingBannerViewController 와 add/remove 애니메이션 액션에서 사용)
 * tools/extension/AnimationExtension 과 같은 interpolator, 같은 시간(300ms)의 ViewPropertyAnimator 를 쓴다.
 */
private const val ROLLING_BANNER_ANIM_DURATION_MS = 300L

/**
 * Distance of a slide: the rolling view's height (a view just added is not laid out yet, so its own
 * height is still 0), else the view's own.
 */
private val View.slideDistance: Float
    get() = ((parent as? View)?.height ?: height).toFloat()

private fun View.animateBanner(): ViewPropertyAnimator {
    animate().cancel()
    return animate()
        .setInterpolator(interpolator)
        .setDuration(ROLLING_BANNER_ANIM_DURATION_MS)
}

// 1. 현재 배너를 위로 밀어 올리며 사라지게 한 뒤 endAction 실행
internal fun View.animateRollingBannerOut(endAction: () -> Unit) {
    translationY = 0f
    animateBanner()
        .translationY(-slideDistance)
        .alpha(0f)
        .withEndAction { endAction() }
        .start()
}

// 2. 배너 루트를 투명에서 서서히 나타나게 함
internal fun View.animateRollingBannerReveal() {
    alpha = 0f
    animateBanner()
        .alpha(1f)
        .start()
}

// 3. 배너 루트가 처음 보일 때 아래에서 올라오며 나타나게 함
internal fun View.animateRollingBannerEntrance() {
    alpha = 0f
    translationY = slideDistance
    animateBanner()
        .translationY(0f)
        .alpha(1f)
        .start()
}

/**
 * 4. 현재 배너를 위로 밀어 올리며 사라지게 함. completeAction runs only when the animation ran to its
 * end; endAction runs whenever it ends, cancelled or not.
 */
internal fun View.animateBannerWithCloseButton(completeAction: () -> Unit, endAction: () -> Unit) {
    translationY = 0f
    animateBanner()
        .translationY(-slideDistance)
        .alpha(0f)
        .setListener(object : Animator.AnimatorListener {
            private var isCanceled = false

            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                animate().setListener(null)
                if (!isCanceled) {
                    completeAction()
                }
                endAction()
            }

            override fun onAnimationCancel(animation: Animator) {
                isCanceled = true
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        .start()
}

// 5. 배너 루트의 뷰들이 아래에서 제자리로 올라오며 나타나게 함
internal fun View.animateBannerViewsEnter() {
    alpha = 1f
    animateSlideIn(height).start()
}

// 6. 새 배너를 아래에서 제자리로 밀어 올림 (오토롤링 중 추가)
internal fun View.animateSlideUp(onAnimationEnd: () -> Unit) {
    alpha = 1f
    translationY = slideDistance
    animateBanner()
        .translationY(0f)
        .withEndAction { onAnimationEnd() }
        .start()
}

// 7. 나가는 배너를 아래로 밀어 내리며 사라지게 함 (오토롤링 중 제거)
internal fun View.animateSlideDown(onAnimationEnd: () -> Unit) {
    translationY = 0f
    animateBanner()
        .translationY(slideDistance)
        .alpha(0f)
        .withEndAction { onAnimationEnd() }
        .start()
}

// 8. 애니메이션 없이 제자리에 두고 바로 onAnimationEnd 실행
internal fun View.startImmediately(onAnimationEnd: () -> Unit) {
    animate().cancel()
    translationY = 0f
    alpha = 1f
    onAnimationEnd()
}

// 9. 새 배너를 아래에서 올리며 서서히 나타나게 함
internal fun View.animateRollingBannerContent(onAnimationEnd: () -> Unit) {
    alpha = 0f
    translationY = slideDistance
    animateBanner()
        .translationY(0f)
        .alpha(1f)
        .withEndAction { onAnimationEnd() }
        .start()
}

// 10. 새 배너를 아래에서 제자리로 밀어 올린 뒤 onAnimationEnd 실행
internal fun View.animateSlideUpEnterWithCallback(onAnimationEnd: () -> Unit) {
    animateSlideUp(onAnimationEnd)
}

// 11. 나가는 배너를 위로 올리며 서서히 사라지게 함 (9의 반대)
internal fun View.animateRollingBannerContentOut(onAnimationEnd: () -> Unit) {
    translationY = 0f
    animateBanner()
        .translationY(-slideDistance)
        .alpha(0f)
        .withEndAction { onAnimationEnd() }
        .start()
}

// 12. 나가는 배너를 위로 올리며 서서히 사라지게 함 (완료 콜백 없음)
internal fun View.animateSlideUpAndFadeOut() {
    translationY = 0f
    animateBanner()
        .translationY(-slideDistance)
        .alpha(0f)
        .start()
}
