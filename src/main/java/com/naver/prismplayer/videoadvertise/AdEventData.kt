package com.naver.prismplayer.videoadvertise

/**
 * An [AdEvent] the player or the host makes itself (host lifecycle, queued resume requests, ad
 * logs).
 */
data class AdEventData @JvmOverloads constructor(
    private val eventType: AdEvent.AdEventType,
    private val info: AdInfo2? = null,
    private val data: Any? = null,
    private val schedule: Map<String, Any> = emptyMap(),
    val userExtras: Any? = null,
    val adLogData: Map<String, Any>? = null
) : AdEvent {
    override fun getType(): AdEvent.AdEventType = eventType

    override fun getAdInfo(): AdInfo2? = info

    override fun getAdData(): Any? = data

    override fun getAdSchedule(): Map<String, Any> = schedule
}
