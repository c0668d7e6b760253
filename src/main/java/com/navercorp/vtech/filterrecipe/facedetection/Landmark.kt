/*
 * Defines the read-only contract for one detected face. It carries a tracking id, 2D and 3D point
 * data as flat float lists, a width and height, pitch/yaw/roll angles, per-point and overall
 * confidence, a face mesh, and blink and mouth-open flags; named points are resolved through
 * getLandmarkPoint.
 */
package com.navercorp.vtech.filterrecipe.facedetection

import glm_.vec2.Vec2

interface Landmark {
    val trackingId: Int

    val point2Ds: List<Float>

    val point3Ds: List<Float>

    val height: Int

    val width: Int

    val landmarkCount: Int

    val pitch: Float

    val yaw: Float

    val roll: Float

    val confidences: List<Float>

    val confidence: Float

    val faceMesh: FaceMesh

    val eyeBlink: Boolean

    val mouthOpen: Boolean


    /**
     * Every extension in LandmarkExt ends in this lookup, so the point's coordinate space carries
     * into their results.
     */
    fun getLandmarkPoint(landmarkName: Name): Vec2

    /**
     * 랜드마크 이름에 대한 열거형
     */
    enum class Name {
        RIGHT_EYE_LEFT,
        RIGHT_EYE_RIGHT,
        RIGHT_EYE_TOP,
        RIGHT_EYE_BOTTOM,
        RIGHT_EYE_CENTER,
        RIGHT_EYE_PUPIL,
        LEFT_EYE_LEFT,
        LEFT_EYE_RIGHT,
        LEFT_EYE_TOP,
        LEFT_EYE_BOTTOM,
        LEFT_EYE_CENTER,
        LEFT_EYE_PUPIL,
        NOSE_LEFT,
        NOSE_RIGHT,
        NOSE_CENTER,
        NOSE_TIP,
        MOUTH_LEFT,
        MOUTH_RIGHT,
        MOUTH_TOP,
        MOUTH_BOTTOM,
        MOUTH_CENTER,
        CHIN,
        /**
         * FACE_CENTER serves both FACE and FACE_RECT_CENTER locations, and MIDDLE_OF_EYES serves
         * EYES_CENTER.
         */
        FACE_CENTER,
        MIDDLE_OF_EYES,
        LEFT_TEMPLE,
        RIGHT_TEMPLE,
        LEFT_JAW,
        RIGHT_JAW,
        LEFT_EAR,
        RIGHT_EAR,
        LEFT_NOSTRIL,
        RIGHT_NOSTRIL,
        LEFT_CHEEK,
        RIGHT_CHEEK
    }
}
