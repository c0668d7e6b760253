package com.naver.prismplayer.metadata

/**
 * A meta platform policy of a media (MediaApi.metaPolicies): the component to load, the times
 * of its events and the address to load it from.
 */
data class MetaPolicy(
    val componentType: String,
    val eventTable: List<MetaPolicyEvent>,
    val url: String
)

/**
 * One event of a [MetaPolicy]: its media time (ms) and its id.
 */
data class MetaPolicyEvent(
    val mediaTime: Long,
    val eventId: String
)
