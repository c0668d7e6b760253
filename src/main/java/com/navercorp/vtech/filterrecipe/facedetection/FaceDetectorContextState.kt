package com.navercorp.vtech.filterrecipe.facedetection

// todo:
// make syntax easy even if state increase
// consider sequence of state (ex: IDLE -> INITIALIZED -> RELEASED)
internal enum class FaceDetectorContextState {
    /**
     * Changed only by FaceDetectorContext; INITIALIZING, RESETTING and RELEASING are transient.
     */
    IDLE,
    INITIALIZING,
    INITIALIZED,
    RESETTING,
    RELEASING,
    RELEASED
}
