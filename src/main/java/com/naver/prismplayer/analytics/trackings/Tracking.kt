/*
 * Describes one tracking event: offset, target URI, trigger type and mutable send count.
 */
package com.naver.prismplayer.analytics.trackings

import android.net.Uri

data class Tracking(val event: TrackingEventType, val offsetMs: Long, val uri: Uri?, val triggerType: TrackingTriggerType, var sendCount: Int = 0)
