package com.naver.prismplayer.videoadvertise

/**
 * The API framework an ad is written for, as the ad metadata names it.
 */
enum class ApiFrameworkType {
    TEXT,
    UNKNOWN;

    companion object {
        /**
         * Matched by name, ignoring case; anything else (or nothing) is UNKNOWN.
         */
        @JvmStatic
        fun fromValue(value: String?): ApiFrameworkType =
            values().firstOrNull { it != UNKNOWN && it.name.equals(value, ignoreCase = true) } ?: UNKNOWN
    }
}
