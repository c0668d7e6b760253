package com.navercorp.android.selective.livecommerceviewer.ui.common

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType

/**
 * The badge a viewer item shows beside its viewer count: its drawable, the Lottie file in assets
 * that plays instead of it (null: the drawable is shown) and its spoken description.
 * NO_BADGE_TYPE shows no image, only the count.
 */
enum class ShoppingLiveViewerBadge(
    @DrawableRes val resId: Int,
    val fileName: String?,
    @StringRes val contentDescription: Int?,
) {
    NO_BADGE_TYPE(0, null, null),
    LIVE(R.drawable.shopping_live_viewer_badge_live, null, R.string.shopping_live_viewer_badge_live),
    LIVE_ENCORE(R.drawable.shopping_live_viewer_badge_live_encore, null, R.string.shopping_live_viewer_badge_live_encore),
    LIVE_NOT_LIVE_EDGE(R.drawable.shopping_live_viewer_badge_live_not_live_edge, null, R.string.shopping_live_viewer_badge_live),
    LIVE_PLAN(R.drawable.shopping_live_viewer_badge_live_plan, null, R.string.shopping_live_viewer_badge_live_plan),
    LIVE_SOON(R.drawable.shopping_live_viewer_badge_live_soon, null, R.string.shopping_live_viewer_badge_live_soon),
    END(R.drawable.shopping_live_viewer_badge_end, null, R.string.shopping_live_viewer_badge_end),
    REPLAY(R.drawable.shopping_live_viewer_badge_replay, null, R.string.shopping_live_viewer_badge_replay),
    REPLAY_PLUS_LIVE(R.drawable.shopping_live_viewer_badge_replay_plus_live, null, R.string.shopping_live_viewer_badge_replay_plus_live);

    companion object {
        /**
         * A live on air: the live badge, the encore one for an encore; while the player is behind the
         * live edge, the not-live-edge badge.
         */
        fun create(isOnAir: Boolean, isEncore: Boolean): ShoppingLiveViewerBadge = when {
            !isOnAir -> LIVE_NOT_LIVE_EDGE
            isEncore -> LIVE_ENCORE
            else -> LIVE
        }

        /**
         * The badge of a content item by its type and live status: a live before its start is planned,
         * a finished, stopped or blinded one is over, any other (or an unknown status) is on air; a
         * replay has the replay badge and a short clip none.
         */
        fun create(
            viewerType: ShoppingLiveViewerType,
            status: ShoppingLiveStatus?,
            isEncore: Boolean = false,
        ): ShoppingLiveViewerBadge = when (viewerType) {
            ShoppingLiveViewerType.LIVE -> when (status) {
                ShoppingLiveStatus.STANDBY -> LIVE_PLAN
                ShoppingLiveStatus.END, ShoppingLiveStatus.ABORT, ShoppingLiveStatus.BLOCK, ShoppingLiveStatus.BLIND -> END
                else -> create(isOnAir = true, isEncore = isEncore)
            }
            ShoppingLiveViewerType.REPLAY -> REPLAY
            ShoppingLiveViewerType.SHORT_CLIP -> NO_BADGE_TYPE
        }
    }
}
