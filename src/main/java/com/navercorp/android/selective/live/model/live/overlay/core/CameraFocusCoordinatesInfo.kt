/*
 * Pairs a touch MotionEvent with a flag saying whether swiping is enabled.
 */
package com.navercorp.android.selective.live.model.live.overlay.core

import android.view.MotionEvent

data class CameraFocusCoordinatesInfo(
    val isSwipeEnabled: Boolean,
    val event: MotionEvent,
)
