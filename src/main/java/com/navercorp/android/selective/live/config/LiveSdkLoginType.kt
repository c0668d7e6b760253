/*
 * Lists login states, each paired with a fixed string for logging.
 */
package com.navercorp.android.selective.live.config

enum class LiveSdkLoginType(
    val logMessage: String,
) {
    NAVER("naver"),
    SMARTSTORE("smartstore"),
    NOT_LOGGED_IN("notLoggedIn"),
}
