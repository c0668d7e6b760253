package com.naver.prismplayer

/**
 * How far a [Feature] is: STABLE (tested), EXPERIMENTAL (usable when its conditions hold), TEST
 * (only for tests), UNSUPPORTED (not used on this platform) or NOT_IMPLEMENTED_YET.
 */
enum class FeatureState {
    STABLE,
    EXPERIMENTAL,
    TEST,
    UNSUPPORTED,
    NOT_IMPLEMENTED_YET
}
