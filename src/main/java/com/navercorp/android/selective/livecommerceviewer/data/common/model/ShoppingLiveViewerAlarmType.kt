/*
 * Alarm alert kinds, split by on or off, and by entry point or completion.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model

enum class ShoppingLiveViewerAlarmType {
    ALARM_ON_FROM_PROFILE,
    ALARM_ON_COMPLETE,
    ALARM_ON_FROM_COUPON_MODAL,
    ALARM_ON_FROM_LEFT_DRAWER,
    ALARM_OFF_FROM_PROFILE,
    ALARM_OFF_COMPLETE,
    ALARM_OFF_FROM_LEFT_DRAWER;

    companion object {
        /**
         * Maps the two flags onto four entry-point values; for example, on with no drawer gives
         * ALARM_ON_FROM_PROFILE. The COMPLETE and FROM_COUPON_MODAL values are never returned
         * here.
         */
        fun getAlarmType(
            isAlarmOn: Boolean,
            isFromLeftDrawer: Boolean
        ): ShoppingLiveViewerAlarmType {
            return if (isAlarmOn && isFromLeftDrawer) {
                ALARM_ON_FROM_LEFT_DRAWER
            } else if (isAlarmOn && !isFromLeftDrawer) {
                ALARM_ON_FROM_PROFILE
            } else if (!isAlarmOn && isFromLeftDrawer) {
                ALARM_OFF_FROM_LEFT_DRAWER
            } else {
                ALARM_OFF_FROM_PROFILE
            }
        }
    }
}
