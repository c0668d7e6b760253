package com.navercorp.android.selective.livecommerceviewer.ui.live.view

import android.view.View
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.quality.h_2
import com.naver.prismplayer.t2_2
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.prismplayer.getDisplayableVideoTracks
import com.navercorp.android.selective.livecommerceviewer.tools.utils.AccessibilityDelegateTypes
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.tools.utils.setAccessibilityDelegate
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerOptionItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerSubOptionAdapter
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveMoreViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerResolution

/**
 * When i() is true, the fixed string resource replaces the track's own d() text.
 */
fun getTrackTitle(track: h_2): String =
    if (track.i()) ResourceUtils.getStringResource(R.string.k5) else track.d()

fun View.setButtonAccessibility() {
    contentDescription = ResourceUtils.getStringResource(R.string.l7)
    setAccessibilityDelegate(AccessibilityDelegateTypes.BUTTON, R.string.Z3)
}

fun View.setButtonAccessibilityWithText(text: String) {
    // The spoken description is the fixed label joined to the given text with ". ".
    contentDescription = ResourceUtils.getStringResource(R.string.G7) + ". " + text
    setAccessibilityDelegate(AccessibilityDelegateTypes.BUTTON, R.string.a4)
}

fun View.setOptionAccessibility() {
    contentDescription = ResourceUtils.getStringResource(R.string.b4)
    setAccessibilityDelegate(AccessibilityDelegateTypes.BUTTON, R.string.c4)
}

fun View.setOptionAccessibilityWithText(text: String) {
    contentDescription = ResourceUtils.getStringResource(R.string.H7) + ". " + text
    setAccessibilityDelegate(AccessibilityDelegateTypes.BUTTON, R.string.d4)
}

/**
 * 해상도 옵션리스트를 생성한다.
 *
 * @param player 영상의 트랙정보
 * @return 옵션생성 성공 여부
 */
fun ShoppingLiveViewerSubOptionAdapter.populateResolutionOptions(
    player: PrismPlayer
): Boolean {
    val currentQualityTrack = player.t0()
    val parentTitle = ResourceUtils.getStringResource(R.string.G7)

    // Filtering and display both use getTrackTitle, so a track is offered only under the same
    // title that matched a known resolution.
    val filteredTracks = player
        .getDisplayableVideoTracks()
        .filter { ShoppingLiveViewerResolution.isKnownResolution(getTrackTitle(it)) }

    // An option is selected when its f() equals the current track's f(). If t0() is null, only a
    // track whose f() is null would be selected.
    val options = filteredTracks.map {
        ShoppingLiveViewerOptionItem(
            title = getTrackTitle(it),
            isSelected = it.f() == currentQualityTrack?.f(),
            optionData = it
        )
    }

    submit(parentTitle, options)

    // This is always true, even when no track passes the filter and an empty list is submitted.
    return true
}

/**
 * 자막 옵션리스트를 생성한다.
 *
 * @param player 자막트랙정보
 * @return 옵션생성 성공 여부
 */
fun ShoppingLiveViewerSubOptionAdapter.populateTrackOptions(
    player: PrismPlayer
): Boolean {
    // If player.d() is empty there is nothing to enable, so no options are submitted and false is
    // returned.
    val currentMediaText = player.d().firstOrNull()
        ?: return false

    val parentTitle = ResourceUtils.getStringResource(R.string.H7)

    // The two options are mutually exclusive. Off is selected when V0() is null, and the enable
    // option is selected otherwise.
    val offOption = ShoppingLiveViewerOptionItem(
        title = ResourceUtils.getStringResource(R.string.x7),
        isSelected = player.V0() == null,
        optionData = t2_2(ShoppingLiveViewerLiveMoreViewModel.DefaultMediaTextUnit.getTextTrackOffId())
    )

    val enableOption = ShoppingLiveViewerOptionItem(
        title = ResourceUtils.getStringResource(R.string.I7),
        isSelected = player.V0() != null,
        optionData = currentMediaText
    )

    submit(parentTitle, listOf(offOption, enableOption))

    return true
}
