/*
 * Sets the UI configuration for solution embeds: it turns the logo flag and dark mode off, hides
 * two heads-up notice layers and turns on the service-logo click callback. Hosts can subclass it
 * to override further.
 */
package com.navercorp.android.selective.livecommerceviewer.livesolution

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerNaverUiConfigs
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveHeadsUpLayer

open class ShoppingLiveSolutionUiConfigs: ShoppingLiveViewerNaverUiConfigs() {
    override val hasNaverLogo = false
    override val useDarkMode = false
    /**
     * Any ShoppingLiveHeadsUpLayer class added to this list is hidden as well.
     */
    override val headsUpLayerHideList: List<Class<out ShoppingLiveHeadsUpLayer>>? = listOf(
        ShoppingLiveHeadsUpLayer.RewardNotice::class.java,
        ShoppingLiveHeadsUpLayer.RebateNotice::class.java,
    )
    override val needToOnClickServiceLogoCallback = true // 서비스 로고 클릭 콜백 동작 여부
}
