/*
 * Says whether an open live can start, or whether an on-air API request is needed first.
 */
package com.navercorp.android.selective.live.model.live

enum class OpenLiveStartPossibleStatus {
    POSSIBLE,
    IMPOSSIBLE,
    NEED_ONAIR_API_REQUEST;
}
