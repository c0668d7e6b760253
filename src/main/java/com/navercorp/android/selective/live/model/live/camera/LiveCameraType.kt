/*
 * Selects which camera class LiveCameraInfo builds its source with.
 */
package com.navercorp.android.selective.live.model.live.camera

enum class LiveCameraType {
    CAMERA1,
    CAMERA2
}
