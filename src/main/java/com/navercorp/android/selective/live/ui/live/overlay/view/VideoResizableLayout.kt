/*
 * Wraps a resizable overlay video frame whose child views follow the base layout's LiveData state.
 * Observers set up at construction link activation, fit state, touch movement and the visibility
 * flags to the container and buttons. Playback events from the message bus are stored in
 * playbackState, which picks both the play/pause icon and the message a tap sends. Fit and shrink
 * actions, touches and presses run through the base class first and are then announced on the bus.
 * The instance attaches itself to the bus in init, so unregisterMessageBus must be called to
 * detach it.
 */
package com.navercorp.android.selective.live.ui.live.overlay.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat
import com.navercorp.android.selective.common.model.NonNullMutableLiveData
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueVisibleFalseInvisible
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.ViewVideoResizableLayoutBinding
import com.navercorp.android.selective.live.model.live.LiveStatus
import com.navercorp.android.selective.live.ui.live.overlay.OverlayModule
import com.navercorp.android.selective.live.ui.live.overlay.core.OverlayConstants
import com.navercorp.android.selective.live.ui.live.overlay.util.DisplayUnitUtil
import kr.seldedor.libs.messagebus.MessageBus
import kr.seldedor.libs.messagebus.SubscribeOptions

class VideoResizableLayout : ResizableLayout {

    /**
     * Declared before the init block so the layout is already inflated into this view and bound
     * when the observers and click listeners below are installed.
     */
    private var binding: ViewVideoResizableLayoutBinding? = ViewVideoResizableLayoutBinding.bind(
        (LayoutInflater.from(context).inflate(R.layout.view_video_resizable_layout, this, true))
    )

    // video 재생 상태 (0: 재생, 1: 일시 정지, 2: 재생 준비, 3: 정지)
    val playbackState = NonNullMutableLiveData(2)

    init {
        activated.observeForever {
            binding?.resizableFrameContainer?.setVisibilityTrueVisibleFalseInvisible(it)
        }

        fitted.observeForever { isFitted ->
            if (isFitted) {
                binding?.fitFullsizeButton?.setImageResource(R.drawable.btn_source_sizemini)
            } else {
                binding?.fitFullsizeButton?.setImageResource(R.drawable.btn_source_sizefull)
            }
        }

        isTouchMove.observeForever {
            binding?.fitFullsizeButton?.setVisibilityTrueVisibleFalseInvisible(!it)
        }

        // The play/pause button is also driven by playPauseButtonVisible below, so whichever of
        // the two values changes last decides its visibility.
        closeButtonVisible.observeForever {
            binding?.closeIcon?.setVisibilityTrueVisibleFalseInvisible(it)
            binding?.playPauseButton?.setVisibilityTrueVisibleFalseInvisible(it)
        }

        playPauseButtonVisible.observeForever {
            binding?.playPauseButton?.setVisibilityTrueVisibleFalseInvisible(it)
        }

        // PlayPause 버튼 이미지 set
        playbackState.observeForever {
            binding?.playPauseButton?.setImageDrawable(getPlayPauseButtonDrawable(it))
        }

        // 전체화면 버튼 클릭
        binding?.fitFullsizeButton?.setOnClickListener {
            // Only an explicit false expands; a null or true value shrinks.
            if (fitted.value == false) {
                fitFullScreen()
            } else {
                shrinkScreen()
            }
        }

        // 닫기 버튼 클릭
        binding?.closeIcon?.setOnClickListener {
            performClickCloseButton()
        }

        // PlayPause 버튼 클릭
        binding?.playPauseButton?.setOnClickListener {
            sendPlayPauseButtonClickMessage(playbackState.value)
        }

        MessageBus.getInstance().attachComponent(this)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        @AttrRes defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr)

    private fun getPlayPauseButtonDrawable(state: Int): Drawable? {
        val drawableRes = if (state == 0) {
            // 실제 재생 시 pause 버튼 시현
            R.drawable.btn_source_pause_large
        } else {
            // 일시 정지, 멈추기, 재생 준비 시 play 버튼 시현
            R.drawable.btn_source_play_large
        }
        return ContextCompat.getDrawable(context, drawableRes)
    }

    /**
     * Picks the message from the state at tap time: one id while playing (0), the other in every
     * other state, which matches the icon getPlayPauseButtonDrawable shows.
     */
    private fun sendPlayPauseButtonClickMessage(state: Int) {
        if (state == 0) {
            sendMessage(2004484297)
        } else {
            sendMessage(2004484296)
        }
    }

    // 전체화면 시 기본 화면 너비 사용
    override fun useDefaultScreenWidth(): Boolean {
        return true
    }

    // 가로 모드에서도 세로 기본 화면 너비 사용
    override fun getDefaultLandscapeScreenWidth(currentScreenWidth: Float): Float {
        return defaultPortraitScreenWidth
    }

    override fun getOverlayType(): Int {
        return 1002
    }

    override fun getInsideMarginDp(): Float {
        return 0f
    }

    override fun useRotation(): Boolean {
        return true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val consumed = super.onTouchEvent(event)
        // Broadcasts only in gesture mode 3 when external touch events are enabled, or in modes 1
        // to 3 when they are not; for example, gestureMode 2 with external events enabled sends
        // nothing. The base handler's result is returned unchanged in every case.
        if (enableExternalTouchEvents && gestureMode == 3 ||
            !enableExternalTouchEvents && (gestureMode == 3 || gestureMode == 2 || gestureMode == 1)
        ) {
            when (event.actionMasked) {
                // Down, move and pointer changes report true plus an empty message; any other
                // action, such as up or cancel, reports false and sends 16 while the live status
                // is ONAIR, otherwise 0.
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_POINTER_UP -> {
                    sendMessage(2004484298, true)
                    sendEmptyMessage(2004484507)
                }

                else -> {
                    sendMessage(2004484298, false)
                    sendMessage(2004484506, if (OverlayModule.liveStatus == LiveStatus.ONAIR) 16 else 0)
                }
            }
        }
        return consumed
    }

    // PlayState 변화 감지
    @SubscribeOptions(events = [2004484396])
    fun onStatePrepared() {
        // Each playback event overwrites playbackState, and its observer redraws the button.
        playbackState.value = 2
    }

    @SubscribeOptions(events = [2004484397])
    fun onStatePlay() {
        playbackState.value = 0
    }

    @SubscribeOptions(events = [2004484398])
    fun onStatePause() {
        playbackState.value = 1
    }

    @SubscribeOptions(events = [2004484399])
    fun onStateStop() {
        playbackState.value = 3
    }

    override fun processJustPressed(hintToForcePressed: Boolean) {
        // The caller's hint is ignored, so the base class always receives false; the follow-up
        // message is sent only while the layout is activated, with the same ONAIR-dependent value
        // used on touch release.
        super.processJustPressed(false)
        if (activated.value == true) {
            sendMessage(2004484506, if (OverlayModule.liveStatus == LiveStatus.ONAIR) 16 else 0)
        }
    }

    override fun fitFullScreen() {
        super.fitFullScreen()
        // Sent after the base class has resized, with this layout as the payload.
        sendMessage(OverlayConstants.Message.MESSAGE_WHAT_FIT_FULLSIZE, this)
    }

    override fun shrinkScreen() {
        super.shrinkScreen()
        sendMessage(OverlayConstants.Message.MESSAGE_WHAT_SHRINK_SIZE, this)
    }

    override fun getMinPixelSize(): Float {
        // Resize floor of 70dp, converted to pixels for the current display.
        return DisplayUnitUtil.convertDpToPxFloat(70f)
    }

    /**
     * Counterpart to the attach in init; until this runs, the view stays attached and keeps
     * receiving playback events.
     */
    fun unregisterMessageBus() {
        MessageBus.getInstance().detachComponent(this)
    }

}
