/*
 * Caches the top safe inset of the display cutout; hasNotch() stays false until a posted
 * updateInsets() run has finished.
 */
package com.navercorp.android.selective.livecommerceviewer.tools

import android.view.View

object NotchManager {

    private var safeTopInset: Int = ShoppingLiveViewerConstants.ZERO

    private fun updateSafeInset(view: View) {
        safeTopInset = view.rootWindowInsets
            ?.displayCutout
            ?.safeInsetTop
            ?: ShoppingLiveViewerConstants.DEFAULT_INT
    }

    fun updateInsets(decorView: View?) {
        // Below Pie, or with no view, the cached value is left unchanged; posting defers the read
        // to a later main-loop pass.
        if (!AndroidVersion.isAtLeastPie() || decorView == null) return
        decorView.post { updateSafeInset(decorView) }
    }

    fun hasNotch(): Boolean {
        // Relies on DEFAULT_INT being 0, so a cutout whose safe top inset is 0 counts as no notch.
        return safeTopInset != ShoppingLiveViewerConstants.DEFAULT_INT
    }

}
