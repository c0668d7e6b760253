/*
 * Short clip status with its wire string.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

// 쇼클 상태 타입
enum class ShortClipStatusType(val value: String) {

    STANDBY("STANDBY"),

    IN_SERVICE("IN_SERVICE");

    companion object {
        /**
         * Compares value with each constant; null or an unknown string such as "ENDED" gives
         * STANDBY.
         */
        fun fromValue(value: String?): ShortClipStatusType {
            ShortClipStatusType.values().forEach {
                if (it.value == value) return it
            }
            return STANDBY
        }
    }
}
