package com.naver.nelo.sdk.android.log

/**
 * The kind of a log; value is what the store keeps in its log_type column.
 */
enum class LogType(val value: Int) {
    NORMAL(0),
    CRASH(1),
    ANR(2);
}
