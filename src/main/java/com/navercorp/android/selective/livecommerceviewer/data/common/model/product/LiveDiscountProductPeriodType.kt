/*
 * Lists when a live discount period ends: never, at broadcast end, or later.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.product

enum class LiveDiscountProductPeriodType {
    NONE,
    BROADCAST_END,
    BROADCAST_END_AFTER_ONE_HOUR,
    BROADCAST_END_AFTER_MIDNIGHT,
    BROADCAST_END_CUSTOM
}
