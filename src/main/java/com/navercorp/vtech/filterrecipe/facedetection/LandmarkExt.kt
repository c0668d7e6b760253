/*
 * Turns sticker placement kinds into a point and a width on a detected face. The two
 * getLandmarkPoint overloads resolve a FaceLocationType through a fixed table, or a FaceAnchorType
 * through its landmark property. Both reach the interface's Name-based lookup. getWidth derives a
 * size from the distance between two landmark points, scaled by a factor chosen per location.
 */
package com.navercorp.vtech.filterrecipe.facedetection

import com.navercorp.vtech.filterrecipe.filter.StickerInfo.ItemInfo.FaceLocationType

import glm_.vec2.Vec2

import glm_.glm

/**
 * 스티커의 MorphCoord Window Location 타입을 기반으로 해당하는 LandmarkPoint를
 * 반환한다.
 *
 * @param locationType 스티커의 MorphCoord Window Location 타입.
 */
fun Landmark.getLandmarkPoint(locationType: FaceLocationType): Vec2 {
    // The when has no else branch, so adding a FaceLocationType constant stops compilation until
    // it is mapped here.
    return when (locationType) {
        FaceLocationType.EYE_RT -> getLandmarkPoint(Landmark.Name.RIGHT_EYE_TOP)
        FaceLocationType.EYE_RB -> getLandmarkPoint(Landmark.Name.RIGHT_EYE_BOTTOM)
        FaceLocationType.EYE_LT -> getLandmarkPoint(Landmark.Name.LEFT_EYE_TOP)
        FaceLocationType.EYE_LB -> getLandmarkPoint(Landmark.Name.LEFT_EYE_BOTTOM)
        FaceLocationType.NOSE_L -> getLandmarkPoint(Landmark.Name.NOSE_LEFT)
        FaceLocationType.NOSE_R -> getLandmarkPoint(Landmark.Name.NOSE_RIGHT)
        FaceLocationType.NOSE -> getLandmarkPoint(Landmark.Name.NOSE_CENTER)
        FaceLocationType.MOUTH -> getLandmarkPoint(Landmark.Name.MOUTH_CENTER)
        FaceLocationType.MOUTH_T -> getLandmarkPoint(Landmark.Name.MOUTH_TOP)
        FaceLocationType.MOUTH_B -> getLandmarkPoint(Landmark.Name.MOUTH_BOTTOM)
        FaceLocationType.CHIN -> getLandmarkPoint(Landmark.Name.CHIN)
        FaceLocationType.EYES_CENTER -> getLandmarkPoint(Landmark.Name.MIDDLE_OF_EYES)
        FaceLocationType.FACE -> getLandmarkPoint(Landmark.Name.FACE_CENTER)
        // This maps to the same point as FACE, so the two types cannot be told apart by position.
        FaceLocationType.FACE_RECT_CENTER -> getLandmarkPoint(Landmark.Name.FACE_CENTER)
    }
}

/**
 * 얼굴 앵커 타입을 기반으로 해당하는 LandmarkPoint를 반환.
 *
 * @param anchorType 얼굴 앵커 타입.
 */
fun Landmark.getLandmarkPoint(anchorType: FaceAnchorType): Vec2 {
    // No table is needed here because the anchor type carries its own landmark name.
    return getLandmarkPoint(anchorType.landmark)
}

/**
 * 스티커의 MorphCoord Window Location 타입을 기반으로 해당하는 너비를
 * 반환한다.
 *
 * @param locationType 스티커의 MorphCoord Window Location 타입.
 */
fun Landmark.getWidth(locationType: FaceLocationType): Float {
    // Widths come from the outer-eye span (LEFT_EYE_LEFT to RIGHT_EYE_RIGHT) or the mouth-corner
    // span. Unlisted types, namely NOSE, CHIN, EYES_CENTER, FACE and FACE_RECT_CENTER, get 1.4 ×
    // eye span; a span of 90 gives 126.
    return when (locationType) {
        // Eye and side-nose locations get a third of the eye span; a span of 90 gives about 30.
        FaceLocationType.EYE_RT,
        FaceLocationType.EYE_RB,
        FaceLocationType.EYE_LT,
        FaceLocationType.EYE_LB,
        FaceLocationType.NOSE_L,
        FaceLocationType.NOSE_R -> {
            (glm.distance(getLandmarkPoint(Landmark.Name.LEFT_EYE_LEFT),
                getLandmarkPoint(Landmark.Name.RIGHT_EYE_RIGHT))
                    * 0.333333f)
        }
        FaceLocationType.MOUTH,
        FaceLocationType.MOUTH_T,
        FaceLocationType.MOUTH_B -> {
            // Mouth locations use the raw corner-to-corner distance with no scaling.
            glm.distance(getLandmarkPoint(Landmark.Name.MOUTH_LEFT),
                getLandmarkPoint(Landmark.Name.MOUTH_RIGHT))
        }
        else -> {
            (glm.distance(getLandmarkPoint(Landmark.Name.LEFT_EYE_LEFT),
                getLandmarkPoint(Landmark.Name.RIGHT_EYE_RIGHT))
                    * 1.4f)
        }
    }
}
