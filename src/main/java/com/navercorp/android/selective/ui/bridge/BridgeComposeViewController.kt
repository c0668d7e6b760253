/*
 * Builds the home screen from state passed in as parameters and hands every tap back through a
 * callback, keeping no state of its own apart from the scroll position. Only two taps are reported
 * here before their callback runs: a header link and the trend chart's stat link. Each passes its
 * log value to CyneMex.requestClick and then a URL to onClickLinkInfo. All other callbacks are
 * passed straight through to the child composables.
 */
package com.navercorp.android.selective.ui.bridge

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.navercorp.android.selective.R
import com.navercorp.android.selective.common.Url
import com.navercorp.android.selective.common.tools.ace.CyneMex
import com.navercorp.android.selective.common.ui.theme.Grayscale_200
import com.navercorp.android.selective.data.model.bridge.BridgeFloatingNotice
import com.navercorp.android.selective.data.model.bridge.BridgeTrend
import com.navercorp.android.selective.data.model.bridge.BridgeTrendType

/**
 * The home screen: link header, profile with the notification and setting buttons, floating
 * notices, the live/short-clip counters, the trend chart and the start buttons at the bottom.
 * Until the profile arrives (EmptyBridgeInfo) the profile and counter sections are left out.
 */
@Composable
fun BridgeComposeViewController(
    profileUrl: String,
    profileInfoState: BridgeInfoState,
    hasNewNotification: Boolean,
    promptTipState: Boolean,
    trend: BridgeTrend,
    floatingNoticesState: List<BridgeFloatingNotice>,
    onClickLinkInfo: (String) -> Unit,
    onClickLiveDiscount: () -> Unit,
    onClickProfile: () -> Unit,
    onClickNotificationList: () -> Unit,
    onClickSetting: () -> Unit,
    onClickReserveLiveList: () -> Unit,
    onClickAllLiveList: () -> Unit,
    onClickLiveListPrompter: () -> Unit,
    onClickShortClipList: () -> Unit,
    onClickShortClipComment: () -> Unit,
    onClickTrendChip: (BridgeTrendType) -> Unit,
    onClickFloatingNotice: (String) -> Unit,
    onClickStartLive: () -> Unit,
    onClickStartShortClip: () -> Unit,
) {
    // The notice list and BridgeBottom take their natural height, and the middle column gets what
    // is left.
    Column(modifier = Modifier.fillMaxSize().background(Grayscale_200)) {
        // The notices are a lazy list: above the scrolling column, not inside it (a lazy list needs a bounded height).
        showNoticeList(
            noticeList = floatingNoticesState,
            onClick = onClickFloatingNotice,
        )
        // weight(1f) gives this column only the height left after the notice list and BridgeBottom
        // are measured, so scrolling stays inside it and the bottom buttons stay on screen however
        // long the content grows.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
        ) {
            // The link's log value goes to CyneMex.requestClick first, and only then does
            // onClickLinkInfo receive the URL from link.link().
            BridgeHeader(
                onLinkClick = { link ->
                    CyneMex.requestClick(link.log)
                    onClickLinkInfo(link.link())
                }
            )

            // The is-check smart-casts profileInfoState to BridgeInfo for this call. With
            // EmptyBridgeInfo, both this section and the counter section are skipped, and the
            // trend chart sits directly under the header.
            if (profileInfoState is BridgeInfoState.BridgeInfo) {
                // hasNewNotification shows the badge on the bell.
                BridgeProfileInfo(
                    profileImageUrl = profileUrl,
                    bridgeInfo = profileInfoState,
                    hasNotification = hasNewNotification,
                    onClickProfile = onClickProfile,
                    onClickNotificationList = onClickNotificationList,
                    onClickSetting = onClickSetting,
                )
            }

            if (profileInfoState is BridgeInfoState.BridgeInfo) {
                // The cell list is rebuilt from the counts on each recomposition, and
                // promptTipState only decides whether the prompter cell's red dot shows.
                BridgeLiveInfo(
                    lifeInfoItems = liveInfoItems(profileInfoState, promptTipState),
                    onClickLiveDiscount = onClickLiveDiscount,
                    onClickReserveLiveList = onClickReserveLiveList,
                    onClickAllLiveList = onClickAllLiveList,
                    onClickAllLivePrompterList = onClickLiveListPrompter,
                    onClickShortClipList = onClickShortClipList,
                    onClickShortClipComment = onClickShortClipComment,
                    modifier = Modifier.padding(top = 8.dp),
                )
            }

            // Shown in every profile state. A chip change goes to onClickTrendChip without being
            // reported, while the stat link reports type.log and opens Url.TOOL_SHOPPING_LIVE with
            // type.link appended.
            BridgeTrendInfo(
                bridgeTrend = trend,
                onClickMoveToStat = { type ->
                    CyneMex.requestClick(type.log)
                    onClickLinkInfo(Url.TOOL_SHOPPING_LIVE + type.link)
                },
                onTypeChange = onClickTrendChip,
                modifier = Modifier.padding(top = 8.dp),
            )
        }

        // Placed after the scrolling column in the outer column, so the start buttons stay at the
        // bottom edge and never scroll.
        BridgeBottom(
            onClickStartLive = onClickStartLive,
            onClickStartShortClipDetail = onClickStartShortClip,
        )
    }
}

/**
 * The counter cells in grid order. The prompter cell keeps its red dot until the prompter list
 * has been opened once (promptTipState).
 */
private fun liveInfoItems(info: BridgeInfoState.BridgeInfo, promptTipState: Boolean): List<LiveInfoItem> =
    listOf(
        LiveInfoItem(R.string.bridge_live_discount_info, ""),
        LiveInfoItem(R.string.bridge_reserve_live_list, info.reserveLiveCount),
        LiveInfoItem(R.string.bridge_all_live_list, info.allLiveCount),
        LiveInfoItem(R.string.bridge_all_live_prompter_list, info.prompterCount, visibilityRedDot = !promptTipState),
        LiveInfoItem(R.string.bridge_short_clip_list, info.allShortClipCount),
        LiveInfoItem(R.string.bridge_short_clip_comment, ""),
    )
