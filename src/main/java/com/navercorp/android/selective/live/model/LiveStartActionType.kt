/*
 * Six named actions around starting a live. The enum gives them no behaviour of its own.
 */
package com.navercorp.android.selective.live.model

enum class LiveStartActionType {
    SHOW_EXTERNAL_EXPOSE_AGREEMENT_DIALOG,
    CHECK_NETWORK,
    SET_RESOLUTION,
    SHOW_BACKGROUND_MUSIC_DIALOG,
    LIVE_RESOLUTION_AUTH_EXPIRED_DIALOG,
    START_COUNTDOWN,
}
