/*
 * Carries a tab and a bridge flag together as one value.
 */
package com.navercorp.android.selective.live.model.live

data class LiveStartDialogInfo(
    val tab: LiveTab,
    val hasBridge: Boolean,
)
