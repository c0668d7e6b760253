package com.navercorp.android.selective.livecommerceviewer.tools.extension

import android.view.View
import android.view.ViewPropertyAnimator
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.Interpolator
import androidx.core.view.animation.PathInterpolatorCompat

public val interpolator: Interpolator = PathInterpolatorCompat.create(
    0.33f, 0f,
    0.67f, 1f
)

private const val DURATION_MS = 300L
/**
 * Sets the travel distance as a share of the height; a 120 px view moves 140 px.
 */
private const val DEFAULT_SCALE = 1.1666666f

// 1. 특정 뷰를 위쪽으로 이동시키는 애니메이션으로 숨기는 함수
internal fun View.animateHide(scale: Float = DEFAULT_SCALE): ViewPropertyAnimator {
    // 뷰를 위로 이동시키며 애니메이션 효과를 준 뒤, 끝나면 숨김 처리함
    val animator = animateTranslation(height, scale, false)
        .withEndAction {
            this.hide()
        }
    return animator
}

// 2. 특정 뷰를 아래쪽에서 원래 위치로 이동시키며 등장시키는 함수
internal fun View.animateSlideIn(viewHeight: Int, scale: Float = DEFAULT_SCALE): ViewPropertyAnimator {
    return animateTranslation(viewHeight, scale, true)
}

// 3. 뷰를 애니메이션으로 이동시키는 함수. 등장과 사라짐을 구분 처리
private fun View.animateTranslation(viewHeight: Int, scale: Float, isNewView: Boolean): ViewPropertyAnimator {
    // 높이에 비례해서 뷰를 지정된 비율(scale)만큼 위로 이동시킴
    val translation = -viewHeight * scale
    // translationYBy is relative, so the start is set first: slide-in runs from 140 to 0, and hide
    // runs from 0 to -140 (height 120).
    translationY = if (isNewView) -translation else 0f

    return animate()
        .translationYBy(translation) // 지정한 높이만큼 이동
        .setInterpolator(interpolator) // 애니메이션 곡선 정의
        .setDuration(DURATION_MS) // 애니메이션 지속 시간 설정
}

public fun AnimationSet.addAnimations(vararg animations: Animation) {
    animations.forEach { addAnimation(it) }
}
