/*
 * Passes the given text to the controller's nudge text view through setNudgeText.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.view

import com.navercorp.android.selective.livecommerceviewer.tools.extension.setNudgeText

internal fun ShoppingLiveViewerLiveViewController.applyNudgeText(text: String) {
    nudgeTextView.setNudgeText(text)
}
