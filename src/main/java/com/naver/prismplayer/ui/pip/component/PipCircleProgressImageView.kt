package com.naver.prismplayer.ui.pip.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.Transformation
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R2
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.VideoFinishBehavior
import com.naver.prismplayer.ui.listener.NextButtonType
import com.naver.prismplayer.ui.utils.DisplayUtils

/**
 * PIP 모드에서 이미지 둘레에 원형 진행 링을 그리는 이미지 뷰입니다.
 *
 * **특징**
 * - 진행률 링: 시작 각도에서 시계 방향으로 채워지는 호(Arc) 형태.
 * - 사용자 클릭: 클릭 시 NEXT_VIDEO 버튼 이벤트를 발행합니다.
 * - 애니메이션 종료: 링이 다 채워지면 NONE 버튼 이벤트를 발행합니다.
 * - 상태 연동: 다음 영상 상태에 따라 링 색이 바뀝니다.
 *
 */
class PipCircleProgressImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), UiComponent {
    companion object {
        /** 호의 시작 각도(도). 270도는 12시 방향입니다. */
        private const val ARC_START_ANGLE = 270f

        /** 기본 스트로크 폭(dp). */
        private const val DEFAULT_STROKE_WIDTH_DP = 3f
    }

    /**
     * 프로그레스 애니메이션. 시작 시점의 sweepAngle에서 360도까지 각도를 늘려 링이 채워지는 효과를 만듭니다.
     */
    inner class ProgressAnimation(private val circleProgressImageView: PipCircleProgressImageView) : Animation() {
        /**
         * The start angle is read once, when the animation is built. startProgressAnimation()
         * resets sweepAngle to 0 just before, so every run fills the ring from empty.
         */
        private val fromAngle = circleProgressImageView.sweepAngle
        private val toAngle = 360f

        override fun applyTransformation(interpolatedTime: Float, transformation: Transformation) {
            circleProgressImageView.apply {
                // Linear mapping from fromAngle to 360. For example, with fromAngle 90 and
                // interpolatedTime 0.5, sweepAngle = 90 + 270 × 0.5 = 225.
                sweepAngle =
                    fromAngle + (toAngle - fromAngle) * interpolatedTime
                // Asks for a new layout pass on every animation frame, so the view is drawn again
                // with the new angle.
                requestLayout()
            }
        }
    }

    /** 상위 UI 계약. 상태 반영, 버튼 전송, 아이템 정보를 조회/발행하는 진입점입니다. */
    private var uiContext: PrismUiContext? = null

    /** 진행 링을 점차 채우는 애니메이션. 애니메이션 시작/취소는 재생 상태, 종료 동작, 윈도우 포커스에 맞춰 제어됩니다. */
    private var animation: ProgressAnimation? = null

    /**
     * 현재 채워진 링의 각도(도). 0~360 범위로, 위치는 시작각에서 시계 방향으로 증가합니다.
     */
    private var sweepAngle = 0f

    /** 기본(작은) 지름(px). playbackRate 값이 1 미만일 때 적용합니다. */
    private var smallSizePx: Int = DisplayUtils.dpToPx(resources.displayMetrics, 50f)

    /** 확장된(큰) 지름(px). playbackRate 값이 1 이상일 때 적용합니다. */
    private var largeSizePx: Int = DisplayUtils.dpToPx(resources.displayMetrics, 60f)

    /**
     * 작은/큰 크기일 때 표시할 이미지와 링 색. defaultColor는 기본 링 색이고,
     * strokeColor는 실제로 그릴 때 사용되는 색으로 다음 영상 상태에 따라 교체됩니다.
     */
    private var progressDrawable: Drawable? = ContextCompat.getDrawable(context, R2.drawable.pip_circle_progress_small)
    private var completeDrawable: Drawable? = ContextCompat.getDrawable(context, R2.drawable.pip_circle_progress_large)
    private var defaultColor: Int = ContextCompat.getColor(context, R2.color.pip_circle_progress)
    private var strokeColor: Int = defaultColor

    private val paint: Paint = Paint()

    /** 실제로 호를 그릴 타원 사각형. 선 두께의 절반만큼 안쪽으로 여백을 둡니다. */
    private var arcBounds: RectF = RectF()

    /** 한 바퀴 도는 데 걸리는 애니메이션 시간. 값이 커질수록 느리게 진행됩니다. */
    var progressDurationMs: Long = 3000L

    /** 링의 선 두께(px). 기본값은 dp를 px로 변환한 값입니다. */
    var strokeWidth: Float = DisplayUtils.dpToPx(
        resources.displayMetrics, DEFAULT_STROKE_WIDTH_DP
    ).toFloat()

    init {
        // -----------------------------
        // 레이아웃 초기화 후 XML 속성 파싱
        // -----------------------------
        updateLayout()

        // Each read falls back to the value already in the field, so a missing attribute keeps the
        // code default. The paint set up above still uses the default stroke width and color until
        // updateLayout() runs again.
        context.obtainStyledAttributes(attrs, R2.styleable.PipCircleProgressImageView, defStyleAttr, 0).apply {
            smallSizePx = getDimensionPixelSize(
                R2.styleable.PipCircleProgressImageView_smallSize,
                smallSizePx
            )
            largeSizePx = getDimensionPixelSize(
                R2.styleable.PipCircleProgressImageView_largeSize,
                largeSizePx
            )
            if (hasValue(R2.styleable.PipCircleProgressImageView_smallSrc)) {
                progressDrawable = getDrawable(R2.styleable.PipCircleProgressImageView_smallSrc)
            }
            if (hasValue(R2.styleable.PipCircleProgressImageView_largeSrc)) {
                completeDrawable = getDrawable(R2.styleable.PipCircleProgressImageView_largeSrc)
            }
            // The duration is read as an Int and then widened, so values above Int range cannot
            // come from XML.
            progressDurationMs =
                getInt(
                    R2.styleable.PipCircleProgressImageView_progressDurationMs,
                    progressDurationMs.toInt()
                ).toLong()
            defaultColor = getColor(
                R2.styleable.PipCircleProgressImageView_progressColor,
                defaultColor
            )
            strokeWidth = getDimension(
                R2.styleable.PipCircleProgressImageView_strokeWidth,
                strokeWidth
            )
        }.recycle()

        isClickable = true
    }

    /**
     * Resets the ring to empty and pushes stroke width and color into the paint. New strokeColor
     * values from nextItem only take effect here.
     */
    private fun updateLayout() {
        sweepAngle = 0f

        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        paint.color = strokeColor
        // layoutParams is null until the view has a parent. In that case the size, image and arc
        // bounds stay as they were, and arcBounds starts empty.
        if (layoutParams != null) {
            // A null uiContext or playbackRate counts as 0, which selects the small size. A rate
            // of exactly 1 already selects the large size.
            val size = if ((uiContext?.playbackRate?.value ?: 0f) >= 1f) largeSizePx else smallSizePx
            layoutParams.apply {
                width = size
                height = size
            }
            setImageDrawable(if ((uiContext?.playbackRate?.value ?: 0f) >= 1) completeDrawable else progressDrawable)
            // Inset by half the stroke so the stroke stays inside the view. For example, with a
            // 150 px size and a 9 px stroke, the bounds run from 4.5 to 145.5.
            arcBounds = RectF(
                strokeWidth / 2f,
                strokeWidth / 2f,
                layoutParams.width - strokeWidth / 2f,
                layoutParams.height - strokeWidth / 2f
            )
        }
    }

    /**
     * 진행 링 애니메이션을 처음부터 시작합니다.
     */
    private fun startProgressAnimation() {
        // disable 상태이면서 VISIBLE 상태이면 애니메이션을 시작하지 않음
        if (!isEnabled && visibility == VISIBLE) return

        updateLayout()

        animation = ProgressAnimation(this).apply {
            duration = progressDurationMs
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) = Unit
                override fun onAnimationRepeat(animation: Animation?) = Unit

                override fun onAnimationEnd(animation: Animation?) {
                    // Only acts while bound, because unbind() sets isEnabled to false.
                    if (animation != null && isEnabled) {
                        // The shared isReplayPending flag lets only the first of ring-completion
                        // or click dispatch a next-button event.
                        if (uiContext?.isReplayPending?.value == true) return
                        uiContext?.isReplayPending?.set(true)
                        uiContext?.dispatchUiEvent {
                            it.onNextButtonChanged(false, NextButtonType.NONE)
                        }
                    }
                }
            })
        }

        startAnimation(animation)
    }

    /** 프로그레스 애니메이션 중단 */
    private fun stopProgressAnimation() {
        updateLayout()
        // The listener is removed so the discarded animation keeps no callback into this view.
        animation?.setAnimationListener(null)
        animation?.cancel()
        animation = null
    }

    /**
     * PrismUiContext에 바인딩됩니다. 재생 상태(playerState) - FINISHED 이외의 상태가 되면 애니메이션을 중단합니다.
     * 종료 동작(finishBehavior) - REPLAY_VIEW 일 때 애니메이션을 중단합니다. - NEXT_VIDEO 일 때 애니메이션을 재시작합니다.
     * 다음 아이템(nextItem) - 다음 아이템의 상태에 따라 링 색을 바꿉니다.
     */
    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        isEnabled = true
        uiContext.playerState.subscribe {
            // Any state other than FINISHED stops the ring and resets it to empty.
            if (it != PrismPlayer.State.FINISHED) {
                stopProgressAnimation()
            }
        }
        uiContext.finishBehavior.subscribe {
            when (it) {
                VideoFinishBehavior.REPLAY_VIEW -> stopProgressAnimation()
                VideoFinishBehavior.NEXT_VIDEO -> startProgressAnimation()
                else -> Unit
            }
        }
        // The color is only stored here. It reaches the paint on the next start or stop.
        uiContext.nextItem.subscribe { item ->
            strokeColor = if (item.isHighlighted) {
                ContextCompat.getColor(context, R2.color.pip_circle_progress_highlight)
            } else {
                defaultColor
            }
        }
    }

    /** 바인딩 해제 */
    override fun unbind(uiContext: PrismUiContext) {
        stopProgressAnimation()
        isEnabled = false
        this.uiContext = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startProgressAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopProgressAnimation()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A sweep of 0 draws nothing. The arc grows clockwise from the top.
        canvas.drawArc(arcBounds, ARC_START_ANGLE, sweepAngle, false, paint)
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            // Regaining window focus restarts the ring from 0 rather than resuming it.
            startProgressAnimation()
        } else if (!hasWindowFocus) {
            stopProgressAnimation()
        }
    }

    override fun performClick(): Boolean {
        uiContext?.apply {
            // While a replay is pending, a click runs only the default click handling.
            if (isReplayPending.value) {
                return super.performClick()
            }
            isReplayPending.set(true)
            dispatchUiEvent {
                it.onNextButtonChanged(true, NextButtonType.NEXT_VIDEO)
            }
        }
        return super.performClick()
    }
}
