/*
 * Combines five audio analytics listeners into one composite listener, wrapping each in
 * MediaApiFilterAnalytics. The play-count and play-quality listeners get the service id converted
 * to a string, and the event listener gets the device id.
 */
package com.naver.prismplayer.analytics.audio

import android.content.Context
import com.naver.prismplayer.analytics.CompositeAnalyticsListener
import com.naver.prismplayer.analytics.MediaApiFilterAnalytics
import com.naver.prismplayer.player.PrismPlayer

class AudioAnalyticsGroup @JvmOverloads constructor(
    context: Context,
    serviceId: Int,
    deviceId: String = PrismPlayer.requireConfig.deviceId
) : CompositeAnalyticsListener(
    listOf(
        MediaApiFilterAnalytics(AudioPlayCountAnalytics(context, serviceId.toString())),
        MediaApiFilterAnalytics(AudioPlayQualityAnalytics(context, serviceId.toString())),
        MediaApiFilterAnalytics(AudioEventAnalytics(deviceId = deviceId)),
        MediaApiFilterAnalytics(AudioHistoryRecordAnalytics()),
        MediaApiFilterAnalytics(AudioHistoryPositionAnalytics())
    )
)
