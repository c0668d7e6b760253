/*
 * Shows either a countdown to a booked live start, an ended notice or a stopped notice, driven by
 * the live status stream and hidden while the player loads. bind stores the context and subscribes
 * to liveStatus and playerState. Each status cancels any pending countdown tick before
 * updateLiveStatus picks one child view. For BOOKED, updateCountdown reposts itself every second
 * through pendingUpdate, so a new status, LOADING or unbind can cancel it. The child ids come from
 * view_start_live_status, which init inflates into this layout.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.naver.prismplayer.live.LiveStatus
import com.naver.prismplayer.live.LiveStatusModel
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.utils.TimeFormatUtil
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Live 상태 정보와 playerState 정보에 따라 화면 그려줌
 *
 */
open class SimpleLiveStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), UiComponent, EventListener {

    companion object {
        private const val TAG = "SimpleLiveStateView"
    }

    private var uiContext: PrismUiContext? = null

    private val liveStopStateView: View by lazy {
        findViewById(R.id.liveStopState)
    }

    private val finishedLiveView: View by lazy {
        findViewById(R.id.finishedLive)
    }

    private val beforeStartLiveView: View by lazy {
        findViewById(R.id.beforeStartLive)
    }

    private val lessThanOneDayDescription: View by lazy {
        findViewById(R.id.lessThanOneDayDescription)
    }

    private val moreThanOneDayDescription: View by lazy {
        findViewById(R.id.moreThanOneDayDescription)
    }

    private val startDayText: TextView by lazy {
        findViewById(R.id.startDayText)
    }

    private val startTimeText: TextView by lazy {
        findViewById<TextView>(R.id.startTimeText)
    }

    /**
     * Holds only the latest scheduled tick, and passing it to removeCallbacks ends the countdown
     * loop.
     */
    private var pendingUpdate: Runnable? = null

    private val dateFormatter = TimeFormatUtil()


    init {
        LayoutInflater.from(context).inflate(R.layout.view_start_live_status, this)
    }

    /**
     * Uses the current media's isLive when player and media exist, falls back to the context's
     * isLive value otherwise, and yields false once unbind has cleared uiContext.
     */
    private fun shouldShowLiveState(): Boolean {
        return uiContext?.player?.media?.isLive
            ?: uiContext?.isLive?.value ?: false
    }

    private fun updateCountdown(startTime: Long) {
        // A start time already passed clamps to 0. For example, a start 90 minutes ahead gives
        // 5,400,000 ms, which is under one day, so the duration is shown and a tick is posted 1000
        // ms later.
        val diffMillis = (startTime - System.currentTimeMillis()).coerceAtLeast(0)

        // Beyond 24 hours only the start date is shown and nothing is rescheduled, so the view
        // switches to the ticking duration only when a new status arrives.
        if (diffMillis > TimeUnit.DAYS.toMillis(1)) {
            lessThanOneDayDescription.visibility = View.GONE
            moreThanOneDayDescription.visibility = View.VISIBLE
            //updateOneDayPlusView
            startDayText.text = dateFormatter.formatStartDate(context, Date(startTime))

        } else {
            // updateOneDayLessView
            lessThanOneDayDescription.visibility = View.VISIBLE
            moreThanOneDayDescription.visibility = View.GONE

            startTimeText.text = dateFormatter.formatDurationMillis(diffMillis)

            // At 0 the final duration is drawn and the loop stops.
            if (diffMillis > 0) {
                //keep update
                val runnable = Runnable { refreshCountdown(startTime, this) }
                pendingUpdate = runnable
                postDelayed(runnable, TimeUnit.SECONDS.toMillis(1))
            }
        }
    }

    /**
     * The tick redraws only while the start time is still now or later. The view passed in is this
     * same instance, captured by the runnable.
     */
    private fun refreshCountdown(time: Long, view: SimpleLiveStateView) {
        if (time >= Date().time) {
            view.updateCountdown(time)
        }
    }

    private fun updateLiveStatus(liveStatusModel: LiveStatusModel) {

        //live 가 아니면 모두 GONE 처리
        if (!shouldShowLiveState()) {
            // When the media isn't live, the container itself is hidden along with every child,
            // whatever the status.
            this.visibility = View.GONE
            liveStopStateView.visibility = View.GONE
            finishedLiveView.visibility = View.GONE
            beforeStartLiveView.visibility = View.GONE
            return
        }

        Logger.error(TAG, "updateLiveStatus : liveStatus = ${liveStatusModel.liveStatus.name}")
        when (liveStatusModel.liveStatus) {
            // Once live playback has started, the whole widget is hidden.
            LiveStatus.STARTED -> {
                this.visibility = View.GONE
                liveStopStateView.visibility = View.GONE
                finishedLiveView.visibility = View.GONE
                beforeStartLiveView.visibility = View.GONE
            }
            LiveStatus.BOOKED -> {
                beforeStartLiveView.visibility = View.VISIBLE
                finishedLiveView.visibility = View.GONE
                liveStopStateView.visibility = View.GONE
                updateCountdown(liveStatusModel.startTimeMs)
            }
            LiveStatus.ENDED -> {
                beforeStartLiveView.visibility = View.GONE
                finishedLiveView.visibility = View.VISIBLE
                liveStopStateView.visibility = View.GONE
            }
            LiveStatus.STOPPED -> {
                beforeStartLiveView.visibility = View.GONE
                finishedLiveView.visibility = View.GONE
                liveStopStateView.visibility = View.VISIBLE
            }
            else -> {}
        }

        //STARTED 이외의 상태에서는 VISIBLE 처리하고 activated 해제
        if (liveStatusModel.liveStatus != LiveStatus.STARTED) {
            this.visibility = View.VISIBLE
            this.isActivated = false
        }
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext

        uiContext.liveStatus.subscribe { liveStatusModel ->
            removeCallbacks(pendingUpdate)
            updateLiveStatus(liveStatusModel)
        }

        //player state 가 loading 일 때는 visibility gone 처리
        uiContext.playerState.subscribe { playerState ->
            when (playerState) {
                PrismPlayer.State.LOADING -> {
                    removeCallbacks(pendingUpdate)
                    // The view stays hidden after loading until the next live status redraws it.
                    visibility = View.GONE
                }
                else -> {}
            }
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        // Stopping the tick and clearing the context makes shouldShowLiveState fall back to false
        // afterwards.
        removeCallbacks(pendingUpdate)
        this.uiContext = null
    }

}
