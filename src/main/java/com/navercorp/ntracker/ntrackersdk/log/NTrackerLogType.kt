/*
 * Names the lifecycle log types, each paired with the lowercase string it carries.
 */
package com.navercorp.ntracker.ntrackersdk.log

enum class NTrackerLogType(val type: String) {
    APP_OPEN("app_open"),
    SESSION_START("session_start"),
    SESSION_END("session_end"),
    SCREEN_START("screen_start"),
    SCREEN_END("screen_end"),
    HEARTBEAT("heartbeat"),
}
