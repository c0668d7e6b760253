/*
 * Maps each kind of replay highlight to the drawable shown as its label and to the click-log event
 * recorded for it. ShoppingLiveViewerReplayHighlightDisplayInfo reads resId from whichever
 * constant a highlight result carries.
 */
package com.navercorp.android.selective.livecommerceviewer.data.replay.model.extraresult

import androidx.annotation.DrawableRes

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent

/**
 * The DrawableRes annotation lets lint flag a non-drawable id that is passed as resId.
 */
enum class ShoppingLiveViewerHighlightImageSourceTypeResult(
    @DrawableRes val resId: Int,
    val aceEvent: ShoppingLiveViewerNlogClickEvent,
) {
    /**
     * Each constant has its own drawable and event, so adding a type means supplying both.
     */
    BEST_COMMENTED(
        resId = R.drawable.Ne,
        aceEvent = ShoppingLiveViewerNlogClickEvent.REPLAY_VW_SEEK_INDEX_CHAT,
    ),
    BEST_LIKED(
        resId = R.drawable.Oe,
        aceEvent = ShoppingLiveViewerNlogClickEvent.REPLAY_VW_SEEK_INDEX_LIKE,
    ),
    /**
     * In the tiered like constants, the number in each name matches the number in the name of its
     * paired event, for example BEST_LIKED_3T with REPLAY_VW_SEEK_INDEX_LIKE_3K.
     */
    BEST_LIKED_3T(
        resId = R.drawable.Re,
        aceEvent = ShoppingLiveViewerNlogClickEvent.REPLAY_VW_SEEK_INDEX_LIKE_3K,
    ),
    BEST_LIKED_5T(
        resId = R.drawable.Te,
        aceEvent = ShoppingLiveViewerNlogClickEvent.REPLAY_VW_SEEK_INDEX_LIKE_5K,
    ),
    BEST_LIKED_10T(
        resId = R.drawable.Pe,
        aceEvent = ShoppingLiveViewerNlogClickEvent.REPLAY_VW_SEEK_INDEX_LIKE_10K,
    ),
    BEST_LIKED_30T(
        resId = R.drawable.Qe,
        aceEvent = ShoppingLiveViewerNlogClickEvent.REPLAY_VW_SEEK_INDEX_LIKE_30K,
    ),
    BEST_LIKED_50T(
        resId = R.drawable.Se,
        aceEvent = ShoppingLiveViewerNlogClickEvent.REPLAY_VW_SEEK_INDEX_LIKE_50K,
    ),
    BEST_PURCHASED(
        resId = R.drawable.Ue,
        aceEvent = ShoppingLiveViewerNlogClickEvent.REPLAY_VW_SEEK_INDEX_BUY,
    ),
    /**
     * This keyword type has an event separate from the chat, like and purchase ones.
     */
    CLOVA_RECOMMEND_KEYWORD(
        resId = R.drawable.We,
        aceEvent = ShoppingLiveViewerNlogClickEvent.REPLAY_VW_SEEK_INDEX_KEY,
    ),
}
