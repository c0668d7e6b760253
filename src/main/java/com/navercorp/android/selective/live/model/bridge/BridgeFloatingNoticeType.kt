/*
 * Lists the three kinds of floating notice held by BridgeFloatingNoticeResult's type field.
 */
package com.navercorp.android.selective.live.model.bridge

enum class BridgeFloatingNoticeType {
    ALL,
    PART,
    APP,
}
