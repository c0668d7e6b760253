/*
 * Plays a three-stage slide nudge on a view holding a track, a gradient and a text child, or jumps
 * straight to its end pose. playNudge picks the path, and both paths wait for the track to be laid
 * out because the slide distance comes from its width. The animated path chains translate
 * animations through end listeners while dimming the gradient and fading the text, all with
 * fillAfter so the end pose is held. resetNudgeState undoes both held animations and directly set
 * properties.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.Interpolator
import android.view.animation.TranslateAnimation
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.core.view.animation.PathInterpolatorCompat

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.tools.extension.dpIntToPx
import com.navercorp.android.selective.livecommerceviewer.ui.common.listener.DefaultAnimationListener

// Nudge 애니메이션용 Interpolator (static 캐싱)
private val interpolatorA = lazy { PathInterpolatorCompat.create(0.84f, 0f, 0.67f, 1f) }
/**
 * Each interpolator is built on first use and then shared by every nudge.
 */
private fun getInterpolatorA(): Interpolator = interpolatorA.value

private val interpolatorB = lazy { PathInterpolatorCompat.create(0.33f, 0f, 0.21f, 1f) }
private fun getInterpolatorB(): Interpolator = interpolatorB.value

private val interpolatorC = lazy { PathInterpolatorCompat.create(0.33f, 0f, 0.67f, 1f) }
private fun getInterpolatorC(): Interpolator = interpolatorC.value

/**
 * animate가 true면 너지 애니메이션을 재생하고, 아니면 완료 상태를 바로 적용
 */
internal fun View.playNudge(animate: Boolean) {
    if (animate) {
        playNudgeIn(this)
    } else {
        applyNudgedState(this)
    }
}

/**
 * 너지 애니메이션 시작
 * 1. 150ms 지연 후 400ms: 오른쪽으로 밀기
 * 2. 300ms: 살짝 왼쪽으로 밀기
 * 3. 250ms: 다시 오른쪽으로 복귀
 */
private fun startNudgeAnimation(view: View, width: Int) {
    // The track stops 35dp short of its width, then pulls back to 39dp short. For example, a 300px
    // width at 2px per dp gives endDelta 230 and startDelta 222.
    val endDelta = width - 35.dpIntToPx().toFloat()
    val startDelta = width - 39.dpIntToPx().toFloat()

    // 3. 250ms: 다시 오른쪽으로 복귀
    val nudgeReturn = TranslateAnimation(startDelta, endDelta, 0f, 0f).apply {
        duration = 250L
        interpolator = getInterpolatorC()
        fillAfter = true
    }

    // 2. 300ms: 살짝 왼쪽으로 밀기
    val nudgeLeft = TranslateAnimation(endDelta, startDelta, 0f, 0f).apply {
        duration = 300L
        interpolator = getInterpolatorB()
        fillAfter = true
        setAnimationListener(object : DefaultAnimationListener() {
            override fun onAnimationEnd(animation: Animation?) {
                view.startAnimation(nudgeReturn)
            }
        })
    }

    // 1. 150ms 지연 후 400ms: 오른쪽으로 밀기
    val nudgeRight = TranslateAnimation(0f, endDelta, 0f, 0f).apply {
        duration = 400L
        startOffset = 150L
        interpolator = getInterpolatorA()
        fillAfter = true
        setAnimationListener(object : DefaultAnimationListener() {
            override fun onAnimationEnd(animation: Animation?) {
                view.startAnimation(nudgeLeft)
            }
        })
    }

    view.startAnimation(nudgeRight)
}

/**
 * 너지 상태 초기화
 */
fun View.resetNudgeState() {
    // The three child ids must exist, and nudge_text must be a TextView, or the cast throws.
    val trackView = findViewById<View>(R.id.nudge_track)
    val gradientView = findViewById<View>(R.id.nudge_gradient)
    val textView = findViewById<View>(R.id.nudge_text) as TextView

    // 적용된 애니메이션의 fillAfter 해제
    trackView.animation?.setFillAfter(false)
    gradientView.animation?.setFillAfter(false)
    textView.animation?.setFillAfter(false)

    // 트랙 원위치
    trackView.translationX = 0f

    // 그라디언트 alpha 복원
    gradientView.alpha = 1f

    // 텍스트 alpha 복원
    textView.alpha = 1f
}

/**
 * 너지 완료 후 상태를 애니메이션 없이 적용
 */
private fun applyNudgedState(view: View) {
    val trackView = view.findViewById<View>(R.id.nudge_track)
    val gradientView = view.findViewById<View>(R.id.nudge_gradient)
    val textView = view.findViewById<View>(R.id.nudge_text) as TextView

    // Width is valid only after layout. If a layout is pending, the end pose is applied on the
    // next layout change, and the listener removes itself so this runs once.
    if (ViewCompat.isLaidOut(trackView) && !trackView.isLayoutRequested) {
        // Same pose the animated path ends in, but set as real properties, which is why
        // resetNudgeState clears both kinds.
        trackView.translationX = trackView.width - 35.dpIntToPx().toFloat()
        gradientView.alpha = 0.5f
        textView.alpha = 0f
    } else {
        trackView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, ol: Int, ot: Int, or: Int, ob: Int) {
                v.removeOnLayoutChangeListener(this)
                trackView.translationX = trackView.width - 35.dpIntToPx().toFloat()
                gradientView.alpha = 0.5f
                textView.alpha = 0f
            }
        })
    }
}

/**
 * 너지 애니메이션 재생
 */
private fun playNudgeIn(view: View) {
    val trackView = view.findViewById<View>(R.id.nudge_track)
    val gradientView = view.findViewById<View>(R.id.nudge_gradient)
    val textView = view.findViewById<View>(R.id.nudge_text) as TextView

    // Same layout gate as applyNudgedState, so the slide never starts from a zero width.
    if (ViewCompat.isLaidOut(trackView) && !trackView.isLayoutRequested) {
        startNudgeAnimation(trackView, trackView.width)
        animateDim(gradientView)
        animateFadeOut(textView)
    } else {
        trackView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, ol: Int, ot: Int, or: Int, ob: Int) {
                v.removeOnLayoutChangeListener(this)
                startNudgeAnimation(trackView, v.width)
                animateDim(gradientView)
                animateFadeOut(textView)
            }
        })
    }
}

private fun animateDim(view: View) {
    // Same 150ms delay, 400ms duration and interpolator as the first slide, so the dim runs in
    // step with it.
    AlphaAnimation(1f, 0.5f).apply {
        duration = 400L
        startOffset = 150L
        interpolator = getInterpolatorA()
        fillAfter = true
    }.also { view.startAnimation(it) }
}

private fun animateFadeOut(view: View) {
    // No start offset, so the text is gone at 400ms, before the first slide ends at 550ms.
    AlphaAnimation(1f, 0f).apply {
        duration = 400L
        interpolator = getInterpolatorA()
        fillAfter = true
    }.also { view.startAnimation(it) }
}
