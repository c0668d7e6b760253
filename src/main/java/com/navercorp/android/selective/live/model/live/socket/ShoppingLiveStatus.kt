/*
 * Lists broadcast states and derives grouped checks from them; each group is an OR of single-state
 * tests, so a new state must be checked against every group.
 */
package com.navercorp.android.selective.live.model.live.socket

enum class ShoppingLiveStatus {
    NONE,
    STANDBY,
    ONAIR,
    TEMPORARY,
    END,
    BLOCK,
    ABORT,
    RESUME,
    BLIND;

    val isNone: Boolean
        get() = this == NONE

    val isStarted: Boolean
        get() = this == ONAIR

    val isResumed: Boolean
        get() = this == RESUME

    val isPaused: Boolean
        get() = this == TEMPORARY

    val isStandby: Boolean
        get() = this == STANDBY

    val isEnded: Boolean
        get() = this == END

    val isBlocked: Boolean
        get() = this == BLOCK

    val isAbort: Boolean
        get() = this == ABORT

    /**
     * True for END, BLOCK or ABORT; BLIND is not counted.
     */
    val isLiveFinish: Boolean
        get() = (isEnded || isBlocked || isAbort)

    val isLiveStop: Boolean
        get() = isPaused || isEnded

    val isBlind: Boolean
        get() = this == BLIND

    /**
     * True for ONAIR, TEMPORARY or RESUME.
     */
    val isLiveOnAir: Boolean
        get() = (isStarted || isPaused || isResumed)

    /**
     * False only for NONE, BLOCK, ABORT and BLIND.
     */
    val isShowChat: Boolean
        get() = (isStandby || isLiveOnAir || isEnded)
}
