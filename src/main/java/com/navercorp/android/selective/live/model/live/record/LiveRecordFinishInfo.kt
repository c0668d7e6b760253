/*
 * Carries a finished recording's video path, edit flag and nullable duration.
 */
package com.navercorp.android.selective.live.model.live.record

import java.io.Serializable

data class LiveRecordFinishInfo(
    val videoPath: String = "",
    val editMode: Boolean = false,
    val duration: Long? = 0L,
) : Serializable {
    /**
     * A path of only whitespace also counts as empty.
     */
    fun isNotEmpty(): Boolean {
        return !this.videoPath.isBlank()
    }
}
