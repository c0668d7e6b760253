/*
 * UI settings for the Naver host app: dark mode, no tutorial, and its own pager margin, dialog
 * drawables and spacing. The alarm snack bar text gets the channel name in front when one is
 * given, and its title is the current time.
 */
package com.navercorp.android.selective.livecommerceviewer.config

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.tools.extension.dpIntToPx
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ShoppingLiveViewerDateUtil
import java.util.Date

open class ShoppingLiveViewerNaverUiConfigs : ShoppingLiveViewerSdkUiConfigs() {
    override val enableTutorial: Boolean = false
    override val useDarkMode: Boolean = true
    /**
     * Converted from 2 dp to pixels once, when the instance is built.
     */
    override val viewerFragmentPagerMargin: Int = 2.dpIntToPx()
    override val webModalNavigationIndicator: Pair<Int, Int> = Pair(R.drawable.web_modal_navigation_indicator_first, R.drawable.web_modal_navigation_indicator_second)
    override val snackBarMarginBottomDp: Int = 16

    override val optionSelectResId: Int = R.drawable.option_select
    override val dialogBackgroundResId: Int = R.drawable.dialog_background
    override val dialogCornerRadiusDp: Int = 10
    override val dialogHeaderLetterSpacing: Float = -0.04f
    override val dialogMultiOptionResId: Int = R.drawable.dialog_multi_option

    /**
     * A null or blank channel name gives the bare resource message; otherwise the result is the
     * name, one space, then the message. The title is the moment of the call, formatted by
     * formatKoreanDateTime.
     */
    override fun getAlarmOffSnackBarInfo(channelName: String?): ShoppingLiveViewerSnackBarInfo {
        return ShoppingLiveViewerSnackBarInfo(
            message = if (channelName.isNullOrBlank()) {
                ResourceUtils.getStringResource(R.string.alarm_off_snack_bar_message)
            } else {
                "$channelName ${ResourceUtils.getStringResource(R.string.alarm_off_snack_bar_message)}"
            },
            title = ShoppingLiveViewerDateUtil.formatKoreanDateTime(Date())
        )
    }

    /**
     * Builds the same way as the alarm-off info but uses the alarm-on message.
     */
    override fun getAlarmOnSnackBarInfo(channelName: String?): ShoppingLiveViewerSnackBarInfo {
        return ShoppingLiveViewerSnackBarInfo(
            message = if (channelName.isNullOrBlank()) {
                ResourceUtils.getStringResource(R.string.alarm_on_snack_bar_message)
            } else {
                "$channelName ${ResourceUtils.getStringResource(R.string.alarm_on_snack_bar_message)}"
            },
            title = ShoppingLiveViewerDateUtil.formatKoreanDateTime(Date())
        )
    }
}
