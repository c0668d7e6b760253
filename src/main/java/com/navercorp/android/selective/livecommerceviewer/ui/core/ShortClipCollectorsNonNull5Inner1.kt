/*
 * true enables and false disables the start-edge drawer; a null pagerFragment loses the value.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

import android.view.Gravity

internal class ShortClipCollectorsNonNull5Inner1(
    private val view: ShoppingLiveViewerFullTypeView
) {
    suspend fun invoke(value: Boolean) {
        view.pagerFragment?.setDrawerEnabled(value, Gravity.START)
    }
}
