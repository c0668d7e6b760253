/*
 * Bundles the publish URL, stream sequence and start type, with a factory that turns null inputs
 * into an empty URL and -1.
 */
package com.navercorp.android.selective.live.model.live

import com.navercorp.android.selective.common.tools.extension.isNullOrInvalidValue

data class LiveStartInfo(
    val publishUrl: String,
    val streamSeq: Long,
    val liveStartType: LiveStartType,
) {
    /**
     * True when the URL is blank or streamSeq fails isNullOrInvalidValue.
     */
    fun isEmpty(): Boolean = (publishUrl.isBlank() || streamSeq.isNullOrInvalidValue())

    companion object {
        fun newInstance(
            publishUrl: String?,
            streamSeq: Long?,
            liveStartType: LiveStartType,
        ): LiveStartInfo {
            // A null streamSeq becomes -1 here, which isEmpty then checks through
            // isNullOrInvalidValue.
            return LiveStartInfo(
                publishUrl = publishUrl ?: "",
                streamSeq = streamSeq ?: -1L,
                liveStartType = liveStartType,
            )
        }
    }
}
