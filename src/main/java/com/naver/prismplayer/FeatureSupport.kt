package com.naver.prismplayer

/**
 * Prism Feature 지원여부
 *
 * @param featureSet 지원하는 feature set
 */
fun Feature.containsFeature(featureSet: Set<Feature>?): Boolean {
    // False when featureSet is null, or when this feature is not supported even if it is listed.
    return isSupported() && featureSet != null && featureSet.contains(this)
}

/**
 * Prism Feature 지원여부
 *
 * @param supportedFeatures 지원하는 feature 집합
 * @param features 지원 여부를 검사할 feature 목록
 */
fun containsAllFeatures(supportedFeatures: Collection<Feature>?, vararg features: Feature): Boolean {
    if (supportedFeatures == null) {
        return false
    }

    var notContainsFeature: Feature? = null
    for (feature in features) {
        // Stops at the first feature that is unsupported or absent from supportedFeatures. With no
        // features passed, the result is true.
        notContainsFeature = feature.takeIf { !(feature.isSupported() && supportedFeatures.contains(it)) }
        if (notContainsFeature != null) {
            break
        }
    }
    return notContainsFeature == null
}
