package com.naver.prismplayer.player

/**
 * The analytics events the players report are [PlayerEvent2]'s; part of the code names them
 * AnalyticsEvent.
 */
typealias AnalyticsEvent = PlayerEvent2
