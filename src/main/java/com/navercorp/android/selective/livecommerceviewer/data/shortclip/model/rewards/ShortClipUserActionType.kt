/*
 * Kinds of user action that a short-clip reward result can report.
 */
package com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.rewards

enum class ShortClipUserActionType {
    PAGE_VIEW,
    PRODUCT_CLICK,
}
