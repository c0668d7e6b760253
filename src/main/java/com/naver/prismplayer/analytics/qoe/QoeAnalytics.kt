/*
 * Declares a fixed mock Policy holding a quality and an error tracking entry, and the public
 * QoeAnalytics listener. Through Kotlin class delegation, QoeAnalytics forwards every
 * AnalyticsListener callback to a QoeAnalyticsImpl built from its constructor arguments, since it
 * overrides none of them. The companion holds two process-wide switches, DEBUG and TRACE, exposed
 * to Java as static members.
 */
package com.naver.prismplayer.analytics.qoe

import android.content.Context
import com.naver.prismplayer.MediaApi
import com.naver.prismplayer.analytics.AnalyticsListener
import com.naver.prismplayer.api.QoePolicyUri
import com.naver.prismplayer.player.PrismPlayer

/**
 * now() is evaluated once, when this top-level value is first initialized, so the timestamp stays
 * fixed afterwards.
 */
val MOCK_POLICY = Policy(
    "JWUXmxxnxYB9FZ9Fx9aRXT", now(), Tracking(
        arrayListOf(
            StatPolicy("qoe", "quality", arrayListOf(3, 5, 8, 13, 21, 34, 60), QoePolicyUri.MOCK_QUALITY),
            StatPolicy("qoe", "error", url = QoePolicyUri.MOCK_ERROR)
        )
    )
)

/**
 * QoE reports of a play, sent to the collector its policy names.
 */
class QoeAnalytics(
    context: Context,
    age: Int? = null,
    gender: String? = null,
    stid: String? = null,
    bCookie: String? = null,
    serviceId: Int = PrismPlayer.requireConfig.serviceId,
    stage: MediaApi.Stage = MediaApi.Stage.RELEASE,
    overridePolicyApiUrl: String? = null,
) : AnalyticsListener by QoeAnalyticsImpl(
    context, age, gender, stid, bCookie, serviceId, stage, overridePolicyApiUrl
) {
    companion object {
        @JvmStatic
        var DEBUG = false

        @JvmStatic
        var TRACE = false
    }
}
