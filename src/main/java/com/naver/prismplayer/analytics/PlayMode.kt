/*
 * Lists the player's play modes and maps each one to two report codes. For pc, NORMAL, FEED and
 * CLIP all share "AP", so they cannot be told apart. For qoe, each mode keeps its own name, with
 * BG spelled out as "BACKGROUND".
 */
package com.naver.prismplayer.analytics

enum class PlayMode {
    NORMAL,

    /**
     * Picture in Picture mode
     */
    PIP,

    /**
     * Background play mode
     */
    BG,

    /**
     * Remote casting mode.
     */
    CAST,

    FEED,

    CLIP;

    val pc: String
        get() =
            when (this) {
                NORMAL -> "AP"
                PIP -> "PIP"
                BG -> "BG"
                CAST -> "CAST"
                FEED -> "AP"
                CLIP -> "AP"
            }

    val qoe: String
        get() =
            when (this) {
                NORMAL -> "NORMAL"
                PIP -> "PIP"
                BG -> "BACKGROUND"
                CAST -> "CAST"
                FEED -> "FEED"
                CLIP -> "CLIP"
            }
}
