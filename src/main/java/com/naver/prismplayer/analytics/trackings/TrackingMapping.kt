/*
 * Converts a MediaTracking into a Tracking whose send count starts at zero.
 */
package com.naver.prismplayer.analytics.trackings

import com.naver.prismplayer.MediaTracking

internal fun MediaTracking.toTracking() =
    Tracking(event, offsetMs, uri, triggerType)
