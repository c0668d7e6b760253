/*
 * Declares a video source interface that publishes its supported source configurations as a typed
 * parameter.
 */
package com.navercorp.vtech.source

import com.navercorp.vtech.source.core.SourceParameter
import com.navercorp.vtech.source.core.VideoSource

interface ExternalCameraVideoSource : VideoSource {
    object SourceParameterKey {
        /**
         * List::class.java carries no element type, so the cast to Class<List<SourceConfig>>
         * cannot be checked at runtime.
         */
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val SUPPORTED_SOURCE_CONFIG: SourceParameter.Key<List<SourceConfig>> =
            SourceParameter.Key(
                "videoSource.camera.external.sourceConfig",
                List::class.java as Class<List<SourceConfig>>
            )
    }
}
