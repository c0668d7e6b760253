package com.navercorp.android.selective.livecommerceviewer.tools.extension

import android.view.View
import android.view.animation.Animation
import android.view.animation.Interpolator
import com.navercorp.android.selective.livecommerceviewer.ui.common.listener.DefaultAnimationListener

/**
 * SimpleScaleAnimation을 순차적으로 실행하는 시퀀스 클래스.
 *
 * 여러 개의 SimpleScaleAnimation을 순서대로 실행하며, 각 애니메이션이 끝나면 다음 애니메이션이 시작된다. 모든 애니메이션이 완료되면 endAction이 호출된다.
 *
 * ### 사용 예제:
 *
 * ``` Kotlin
 * val animationSequence = SimpleScaleAnimationSequence(
 *     view = myView,
 *     infoList = *arrayOf(
 *         SimpleScaleAnimationSequence.Info(
 *             fromTo = 1.0f to 1.5f,
 *             duration = 500L,
 *             interpolator = AccelerateDecelerateInterpolator()
 *         ),
 *         SimpleScaleAnimationSequence.Info(
 *             fromTo = 1.5f to 1.0f,
 *             duration = 300L,
 *             interpolator = LinearInterpolator()
 *         )
 *     )
 * )
 *
 * animationSequence.start()
 * ```
 *
 * @param view 애니메이션을 적용할 뷰
 * @param infoList 순차적으로 실행할 애니메이션 정보 배열
 */
class SimpleScaleAnimationSequence(
    val view: View,
    private vararg val infoList: Info,
) {

    /**
     * 애니메이션 시퀀스가 완료될 때 실행할 작업
     */
    private var endAction: (() -> Unit)? = null

    /**
     * 모든 애니메이션이 완료되었을 때 실행할 콜백을 설정합니다.
     *
     * @param block 애니메이션이 완료되었을 때 호출할 함수
     * @return 현재 SimpleScaleAnimationSequence 객체 (체이닝 지원)
     */
    fun withEndAction(block: () -> Unit): SimpleScaleAnimationSequence = apply {
        // The action is read only when the last animation ends, so setting it after start() still
        // takes effect if done before then.
        endAction = block
    }

    /**
     * 애니메이션 시퀀스를 시작합니다.
     *
     * 첫 번째 애니메이션부터 순차적으로 실행하며, 각 애니메이션이 완료되면 다음 애니메이션을 시작합니다. 마지막 애니메이션이 완료되면
     * [endAction]이 호출됩니다.
     */
    fun start() {
        // Each Info becomes its own animation. With an empty infoList nothing is built, nothing
        // plays and endAction is never called.
        val animations = infoList
            .mapIndexed { index, info ->
                val animation = SimpleScaleAnimation(
                    info.fromTo,
                    info.duration,
                    info.interpolator,
                )
                
                // 마지막 애니메이션인 경우 endAction 설정
                if (index == infoList.lastIndex) {
                    // Only the last animation carries the end listener. The fold below never sets
                    // a listener on the last element, so this one is never replaced, and a single
                    // Info keeps it too.
                    animation.setAnimationListener(
                        object : DefaultAnimationListener() {
                            override fun onAnimationEnd(animation: Animation?) {
                                endAction?.invoke()
                                // Cleared after the call so the action runs at most once. A second
                                // start() ends without a callback unless withEndAction is called
                                // again.
                                endAction = null
                            }
                        },
                    )
                }
                
                animation
            }
        
        // 애니메이션 체이닝: 이전 애니메이션이 끝나면 다음 애니메이션 시작
        animations.fold<SimpleScaleAnimation, SimpleScaleAnimation?>(initial = null) { prev, next ->
            prev?.setAnimationListener(
                object : DefaultAnimationListener() {
                    override fun onAnimationEnd(animation: Animation?) {
                        super.onAnimationEnd(animation)
                        // Starting the next step from the previous step's end runs the steps back
                        // to back: 500 ms then 300 ms finish after about 800 ms.
                        view.startAnimation(next)
                    }
                },
            )
            // Returning next makes it prev for the following step, so each neighbouring pair is
            // linked once.
            next
        }
        
        // 첫 번째 애니메이션 시작
        view.startAnimation(animations.getOrNull(0))
    }

    /**
     * 애니메이션 정보를 담는 데이터 클래스
     *
     * @param fromTo 애니메이션의 시작 값과 끝 값 (Pair<Float, Float>)
     * @param duration 애니메이션 지속 시간 (밀리초)
     * @param interpolator 애니메이션 보간기 (선택적, 기본값: null)
     */
    data class Info(
        val fromTo: Pair<Float, Float>,
        val duration: Long,
        val interpolator: Interpolator? = null,
    )
}
