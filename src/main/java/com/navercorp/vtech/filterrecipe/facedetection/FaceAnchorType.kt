/*
 * Maps each of the sixteen face anchor points to the landmark name that supplies its position;
 * nostrils, jaw sides, cheeks and ears keep the landmark's own name, while JAW, for example, maps
 * to CHIN.
 */
package com.navercorp.vtech.filterrecipe.facedetection

enum class FaceAnchorType(val landmark: Landmark.Name) {
    LEFT_EYE(Landmark.Name.LEFT_EYE_CENTER),
    RIGHT_EYE(Landmark.Name.RIGHT_EYE_CENTER),
    CENTER_OF_EYES(Landmark.Name.MIDDLE_OF_EYES),
    NOSE(Landmark.Name.NOSE_CENTER),
    LEFT_NOSTRIL(Landmark.Name.LEFT_NOSTRIL),
    RIGHT_NOSTRIL(Landmark.Name.RIGHT_NOSTRIL),
    LEFT_JAW(Landmark.Name.LEFT_JAW),
    RIGHT_JAW(Landmark.Name.RIGHT_JAW),
    LEFT_CHEEK(Landmark.Name.LEFT_CHEEK),
    RIGHT_CHEEK(Landmark.Name.RIGHT_CHEEK),
    TOP_MOUTH(Landmark.Name.MOUTH_TOP),
    BOTTOM_MOUTH(Landmark.Name.MOUTH_BOTTOM),
    JAW(Landmark.Name.CHIN),
    MOUTH(Landmark.Name.MOUTH_CENTER),
    LEFT_EAR(Landmark.Name.LEFT_EAR),
    RIGHT_EAR(Landmark.Name.RIGHT_EAR)
}
