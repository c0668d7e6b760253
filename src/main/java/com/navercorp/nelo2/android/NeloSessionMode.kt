package com.navercorp.nelo2.android

/**
 * Whether an instance reports the start of its session: SEND_SESSION_WITH_SAVE stores a session log at init and
 * sends it with the next flush.
 */
enum class NeloSessionMode {
    NONE,
    SEND_SESSION_WITH_SAVE,
}
