package com.naver.prismplayer.player

import com.naver.prismplayer.Feature

/**
 * 주어진 features를 제외한 사본을 반환한다.
 * features가 null이면 자신을 반환한다.
 */
fun PlaybackSource.withoutFeatures(features: Collection<Feature>?): PlaybackSource {
    // Null returns this source itself. An empty collection still goes through copyWith with every
    // feature kept.
    return when {
        features == null -> this

        else -> copyWith(
            features = this.features.filter { it !in features }.toSet()
        )
    }
}
