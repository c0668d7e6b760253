package com.navercorp.vtech.livesdk.core

/**
 * States of the capture manager, in the order a session goes through them: Idle until prepare,
 * Preparing while the preview runs, PreparInRecord once the preview has its media source,
 * Broadcasting while encoding, Paused and Resumed around a pause, Stageclear after stop, and
 * Released for good.
 */
enum class AVCaptureMgrState : NeloState {
    Idle,
    Preparing,
    PreparInRecord,
    Broadcasting,
    Paused,
    Resumed,
    Stageclear,
    Released
}
