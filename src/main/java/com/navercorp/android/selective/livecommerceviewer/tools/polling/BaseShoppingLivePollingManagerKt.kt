@file:JvmName("BaseShoppingLivePollingManagerKt")

package com.navercorp.android.selective.livecommerceviewer.tools.polling

/**
 * poll time : 3000
 */
const val SHORT_POLLING_INTERVAL_MILLIS = 3000L

/**
 * poll time : 1000
 */
const val MIN_POLLING_INTERVAL_MILLIS = 1000L

/**
 * CHAT_POLLING_TIME 7000ms
 */
const val CHAT_POLLING_INTERVAL_MILLIS: Long = 7000

/**
 * 기본 폴링 시간 30000ms = 30s
 */
const val DEFAULT_POLLING_INTERVAL_MILLIS: Long = 30000

/**
 * extra 폴링 시간 5000ms = 5s
 */
const val EXTRA_POLLING_INTERVAL_MILLIS: Long = 5000

/**
 * extra long 폴링 시간, 60000ms = 1m
 */
const val LONG_POLLING_INTERVAL_MILLIS: Long = 60000

/**
 * group live 폴링 시간, 30000ms = 30s
 */
const val GROUP_LIVE_POLLING_INTERVAL_MILLIS: Long = 30000

/**
 * group live count 폴링 시간, 5000ms = 5s
 */
const val GROUP_LIVE_COUNT_POLLING_INTERVAL_MILLIS: Long = 5000

/**
 * reward check 폴링 시간, 30000ms = 30s
 */
const val REWARD_CHECK_POLLING_INTERVAL_MILLIS: Long = 30000
