package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.source.core.MediaSource

/**
 * A [FilterBlueprint] whose use of face detection is a property, and which may bring the media
 * source that feeds it (started by the capture manager together with the filter).
 */
abstract class FilterBlueprint2(val mediaSource: MediaSource? = null) : FilterBlueprint() {

    open val usesFaceDetection: Boolean
        get() = false

    override fun usesFaceDetection(): Boolean = usesFaceDetection
}
