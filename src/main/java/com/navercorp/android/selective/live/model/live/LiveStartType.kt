/*
 * Enumerates live start types, with a check function for every value except NONE.
 */
package com.navercorp.android.selective.live.model.live

enum class LiveStartType {

    NONE,

    RESTART,

    SHOW_RESERVE_LIVE_LIST,

    API_TEST,

    SHOW_RESERVE_TAB;

    fun isApiTest() = (this == API_TEST)

    fun isRestart() = (this == RESTART)

    fun isShowReserveLiveList() = (this == SHOW_RESERVE_LIVE_LIST)

    fun isShowReserveTab() = (this == SHOW_RESERVE_TAB)

    /**
     * True for RESTART and API_TEST only; every other value returns false.
     */
    fun isSkipClauseAgreementType() = (isRestart() || isApiTest())

}
