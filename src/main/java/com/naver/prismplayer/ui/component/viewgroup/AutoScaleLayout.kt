/*
 * Chooses a scale mode, 0 or 2, from how far the view's aspect ratio departs from the video's, and
 * writes it into the bound PrismUiContext's currentPosition. The video ratio comes from the
 * VideoView found at bind and from later video-size events, and the view ratio comes from this
 * layout's width and height. Bind, size, dimension, first-frame and threshold changes all run
 * updateScale. It skips unchanged ratios and applies the mode at once or after a main-thread
 * debounce. Nothing is applied before bind or while scaleThreshold is 0 or less.
 */
package com.naver.prismplayer.ui.component.viewgroup

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.widget.FrameLayout
import com.naver.prismplayer.MediaDimension
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.ui.PrismPlayerView
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R2
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.utils.findAncestorGroupMatching
import com.naver.prismplayer.utils.findView
import com.naver.prismplayer.video.VideoView

class AutoScaleLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), UiComponent, EventListener {
    private var prismUiContext: PrismUiContext? = null
    private var videoView: VideoView? = null
    /**
     * Video width divided by height; 0 means unknown and blocks scaling.
     */
    private var videoAspectRatio: Float = 0f
    /**
     * Cache of the last ratios from updateScale: ratioDiff holds its ratioInverse and
     * ratioDiffInverse holds its ratio. Repeat calls with the same sizes stop early.
     */
    private var ratioDiff: Float = 0f
    private var ratioDiffInverse: Float = 0f

    /**
     * Created in bind on the main looper and cleared in unbind; carries debounced MSG_UPDATE_SCALE
     * messages with the mode in arg1.
     */
    private var handler: Handler? = null

    /**
     * 최대 변동 비율 설정
     *
     * 영상비와 뷰 비율의 차이가 설정 값을 초과하는지에 따라 스케일 모드가 결정된다.
     *
     * 0 이하의 값을 입력하는 경우 스케일링을 하지 않는다.
     */
    var scaleThreshold: Float = DEFAULT_SCALE_THRESHOLD
        set(value) {
            // Clearing ratioDiff makes the cache check in updateScale miss, so the new threshold
            // is re-evaluated even with unchanged sizes. The ratio is never 0 when that check is
            // reached.
            if (field != value) {
                field = value
                ratioDiff = 0f
                updateScale("scaleThreshold")
            }
        }

    /**
     * 화면 크기 변경 시 스케일링을 디바운싱하는 주기
     */
    var scaleDebounceInterval: Long = DEFAULT_SCALE_DEBOUNCE_INTERVAL

    /**
     * The setter runs here while prismUiContext is still null, so updateScale returns at once. An
     * attribute equal to the default skips the setter body.
     */
    init {
        val typedArray = context.obtainStyledAttributes(attrs, R2.styleable.AutoScaleLayout)
        scaleThreshold = typedArray.getFloat(R2.styleable.AutoScaleLayout_scaleThreshold, DEFAULT_SCALE_THRESHOLD)
        typedArray.recycle()
    }

    private fun updateScale(reason: String) {
        // 플레이어가 바인딩되지 않았거나 스케일링 비활성화시에는 무시한다.
        if (!isScaleEnabled() || prismUiContext == null) {
            return
        }

        // 영상비가 없는 경우 확대를 시도하지 않음
        val videoAspectRatio = this.videoAspectRatio.takeIf { it > 0 } ?: return
        // A zero or negative width or height ends updateScale without effect, e.g. before the
        // first layout pass.
        val viewAspectRatio = width.takeIf { it > 0 }?.run {
            this.toFloat() / (height.takeIf { it > 0 } ?: return)
        } ?: return

        // 뷰 비율과 영상 비율이 같은 경우(영상이 화면에 꽉 찬 경우) 확대하지 않음.
        if (viewAspectRatio == videoAspectRatio) {
            return
        }

        // 잘리는 영역 비율 계산 (예: 0.5 -> 가로의 50 % 가 잘린다)
        val ratio: Float
        val ratioInverse: Float
        // Example: a 16:9 view (1.778) with a 4:3 video (1.333) takes this branch, giving ratio =
        // 1 - 1.333/1.778 = 0.25 and ratioInverse = 1.778/1.333 - 1 = 0.333.
        if (viewAspectRatio > videoAspectRatio) {
            ratio = 1 - videoAspectRatio / viewAspectRatio
            ratioInverse = viewAspectRatio / videoAspectRatio - 1
        } else {
            ratio = 1 - viewAspectRatio / videoAspectRatio
            ratioInverse = videoAspectRatio / viewAspectRatio - 1
        }

        if (this.ratioDiff == ratioInverse && this.ratioDiffInverse == ratio) {
            return
        }
        this.ratioDiff = ratioInverse
        this.ratioDiffInverse = ratio

        // 비율 차이가 threshold 를 초과하는지에 따라 적용할 스케일 모드를 정한다.
        val mode = if (ratioInverse > scaleThreshold) {
            0
        } else {
            2
        }
        if (scaleDebounceInterval <= 0L) {
            // immediate update
            applyScaleMode(mode)
        } else {
            // scheduled update
            handler?.apply {
                // Dropping the pending message first means a burst of calls applies only the last
                // mode, scaleDebounceInterval after the final call.
                removeMessages(MSG_UPDATE_SCALE)
                sendMessageDelayed(obtainMessage(MSG_UPDATE_SCALE, mode, 0), scaleDebounceInterval)
            }
        }
    }

    private fun isScaleEnabled(): Boolean = scaleThreshold > 0f

    private fun handleMessage(msg: Message) {
        when (msg.what) {
            MSG_UPDATE_SCALE -> applyScaleMode(msg.arg1)
        }
    }

    /**
     * Rechecks the threshold because it may have dropped to 0 or less while a debounced message
     * waited. The write is skipped when currentPosition already holds the mode.
     */
    private fun applyScaleMode(mode: Int) {
        // 플레이어가 바인딩되지 않았거나 스케일링 비활성화시에는 무시한다.
        if (!isScaleEnabled()) {
            return
        }
        prismUiContext?.apply {
            if (currentPosition.get() != mode) {
                currentPosition.set(mode)
            }
        }
    }

    override fun bind(uiContext: PrismUiContext) {
        prismUiContext = uiContext
        handler = Handler(Looper.getMainLooper()) {
            handleMessage(it)
            true
        }
        // Looks for the VideoView inside this layout first, then from an ancestor that is a
        // PrismPlayerView.
        videoView = findView(VideoView::class.java) ?: findAncestorGroupMatching { it is PrismPlayerView }
            ?.findView(VideoView::class.java)

        // Seeds the ratio from the video's current size, so scaling can happen before any
        // onVideoSizeChanged arrives.
        videoAspectRatio = videoView?.run {
            if (videoWidth > 0 && videoHeight > 0) {
                videoWidth.toFloat() / videoHeight
            } else {
                0f
            }
        } ?: 0f

        updateScale("bind")
    }

    override fun unbind(uiContext: PrismUiContext) {
        // Drops pending scale messages so none is applied after the context is gone.
        handler?.removeCallbacksAndMessages(null)
        handler = null
        prismUiContext = null
        videoView = null
    }

    override fun onDimensionChanged(dimension: MediaDimension) {
        updateScale("onDimensionChanged")
    }

    override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
        videoAspectRatio = if (width > 0 && height > 0) {
            width.toFloat() / height
        } else {
            0f
        }
        updateScale("onVideoSizeChanged")
    }

    override fun onRenderedFirstFrame() {
        // Posting defers the check to a later pass of the view's message queue instead of running
        // it inside the callback.
        post { updateScale("onRenderedFirstFrame") }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateScale("onSizeChanged")
    }

    companion object {
        /**
         * 스케일링 모드 변경 threshold의 기본값.
         */
        const val DEFAULT_SCALE_THRESHOLD = 0.22f

        /**
         * 화면 크기 변경 시 스케일링을 업데이트하는 것을 스로틀링하기 위한 주기의 기본값.
         * 0 인 경우 화면 크기가 변경될 때마다 스케일링을 update 한다.
         */
        const val DEFAULT_SCALE_DEBOUNCE_INTERVAL = 150L

        private const val MSG_UPDATE_SCALE = 1
    }
}
