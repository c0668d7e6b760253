/*
 * Enumerates twelve live and short clip API test cases; ALL comes first, so its ordinal is zero.
 */
package com.navercorp.android.selective.live.model.apitest.live

enum class LiveApiTestType {
    ALL,
    START_OPEN_LIVE,
    RESERVE_LIVE,
    MODIFY_RESERVE_LIVE,
    START_RESERVE_LIVE,
    START_TEST_PRESETTING_LIVE,
    START_REAL_PRESETTING_LIVE,
    RESERVE_HIGH_QUALITY_LIVE,
    START_RESERVE_HIGH_QUALITY_LIVE,
    CREATE_SHORT_CLIP,
    CHECK_SHORT_CLIP,
    UPDATE_SHORT_CLIP
}
