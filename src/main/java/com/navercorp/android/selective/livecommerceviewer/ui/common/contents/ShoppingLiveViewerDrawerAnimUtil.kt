/*
 * Maps a drawer's slide offset to view alpha during the drawer transition. Viewer components fade
 * out as the drawer opens, while the contents background fades in up to a per-side factor and
 * never drops below minAlpha.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import android.view.View
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger

object ShoppingLiveViewerDrawerAnimUtil {
    private const val minAlpha = 0.4f // 불투명도 최솟값
    private const val rightDrawerFactor = 0.9f // 오른쪽 Drawer 투명도 값
    private const val leftDrawerFactor = 0.84f // 왼쪽 Drawer 투명도 값


    fun fadeViewerComponents(view: View, slideOffset: Float) {
        // With slideOffset in 0..1, a closed drawer gives alpha 1 and a fully open one gives 0.
        val alpha = 1f - slideOffset
        Logger.debugLog("fadeViewerComponents", "slideOffSet:${slideOffset} alpha:${alpha}")

        view.alpha = alpha
    }

    fun fadeContentsBackground(view: View, slideOffset: Float, isLeftDrawer: Boolean) {
        val factor = if (isLeftDrawer) leftDrawerFactor else rightDrawerFactor
        var alpha = slideOffset * factor

        // 최소 불투명도 지정
        if (alpha < minAlpha) {
            // Example: a left drawer at offset 0.3 gives 0.3 × 0.84 = 0.252, which is raised to
            // 0.4. Fully open gives 0.84 on the left and 0.9 on the right.
            alpha = minAlpha
        }
        Logger.debugLog("fadeContentsBg", "slideOffSet:${slideOffset} alpha:${alpha}")

        view.alpha = alpha
    }

}
