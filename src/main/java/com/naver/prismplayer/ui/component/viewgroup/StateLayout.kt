/*
 * Shows or hides this layout according to two bitmasks read from XML attributes. Each player state
 * and each live status maps to one bit. A change shows the view when its bit lies inside the
 * matching mask and hides it otherwise. A live status outside its mask hides the view only if the
 * current player state is also outside the player mask.
 */
package com.naver.prismplayer.ui.component.viewgroup

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.naver.prismplayer.live.LiveStatus
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.subscribe

open class StateLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), UiComponent, EventListener {

    companion object {
        // Bit flags matched against the playerStateValue mask
        private val playerStateBits: Map<PrismPlayer.State, Int> = mapOf(
            PrismPlayer.State.IDLE to 0x1,
            PrismPlayer.State.LOADING to 0x2,
            PrismPlayer.State.LOADED to 0x4,
            PrismPlayer.State.INITIAL_BUFFERING to 0x8,
            PrismPlayer.State.PAUSED to 0x10,
            PrismPlayer.State.PLAYING to 0x20,
            PrismPlayer.State.BUFFERING to 0x40,
            PrismPlayer.State.STOPPED to 0x80,
            PrismPlayer.State.FINISHED to 0x100,
            PrismPlayer.State.ERROR to 0x200
        )

        // Bit flags matched against the liveStateValue mask
        private val liveStateBits: Map<LiveStatus, Int> = mapOf(
                LiveStatus.BOOKED to 0x1,
                LiveStatus.STARTED to 0x2,
                LiveStatus.STOPPED to 0x4,
                LiveStatus.ENDED to 0x8
        )
    }

    @Suppress("unused")
    var playerStateValue: Int = 0
    @Suppress("unused")
    var liveStateValue: Int = 0

    init {
        context.obtainStyledAttributes(attrs, R.styleable.StateLayout).run {
            // A missing attribute defaults to 0, so no state's bit lies inside the mask.
            playerStateValue = getInteger(R.styleable.StateLayout_playerState, 0)
            liveStateValue = getInteger(R.styleable.StateLayout_liveState, 0)
            recycle()
        }
    }

    override fun bind(uiContext: PrismUiContext) {
        uiContext.playerState.subscribe {
            // The OR leaves the mask unchanged only when the bit is already in it. With mask 0x30,
            // PLAYING gives 0x20 or 0x30 = 0x30, which is VISIBLE, while IDLE gives 0x31, which is
            // GONE.
            visibility = if ((playerStateBits.getValue(it) or playerStateValue) == playerStateValue) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        uiContext.liveStatus.subscribe {
            if ((liveStateBits.getValue(it.liveStatus) or liveStateValue) == liveStateValue) {
                visibility = View.VISIBLE
            } else {
                // The player state is checked again here so that a layout shown for its player
                // state is not hidden by a non-matching live status.
                if ((playerStateValue or playerStateBits.getValue(uiContext.playerState.value)) != playerStateValue) {
                    visibility = View.GONE
                }
            }
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
    }
}
