/*
 * Bridge info is either empty or a nickname with follower and content counts.
 */
package com.navercorp.android.selective.ui.bridge

sealed class BridgeInfoState {
    object EmptyBridgeInfo : BridgeInfoState()

    /**
     * Only followerCount is numeric; the other counts are kept as strings.
     */
    data class BridgeInfo(
        val nickName:String,
        val followerCount:Long,
        val replyLiveCount: String,
        val reserveLiveCount:String,
        val allLiveCount:String,

        val prompterCount:String,
        val allShortClipCount:String,
    ) : BridgeInfoState()
}
