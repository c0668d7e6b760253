/*
 * Describes a stream network check result: the stream key and its status, publish and backup URLs,
 * recording state, timing strings, and nested client and publish point data.
 */
package com.navercorp.android.selective.live.model.live

/**
 * Every parameter has a default, so callers can pass any subset by name.
 */
data class LiveNetworkCheckStreamResult(
    val publishPointStatus: String? = "",
    val publishUrl: String? = "",
    val recordingStatus: String? = "",
    val requestEndAt: String? = "",
    val requestStartAt: String? = "",
    val snapshotInterval: Int? = 0,
    val special: Boolean? = false,
    val status: Boolean? = false,
    val streamKey: String? = "",
    val streamKeyStatus: String? = "",
    val streamSeq: Long? = 0,
    val title: String? = "",
    val backupUrl: String? = "",
    val payYn: Boolean? = false,
    val client: LiveClientResult? = null,
    val lastRecordInfo: LiveLastRecordInfo? = null,
    val latestPublishPointOption: LivePublishPointOption? = null,
    val publishPointOption: LivePublishPointOption? = null,
)
