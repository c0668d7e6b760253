package com.navercorp.android.selective.live.model.live

/**
 * An action view the live screen reveals for the broadcaster to act on.
 */
enum class LiveActionType {
    SELECT_RESERVE_LIVE,
}
