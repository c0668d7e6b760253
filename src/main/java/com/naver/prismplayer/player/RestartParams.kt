package com.naver.prismplayer.player

import com.naver.prismplayer.Feature

/**
 * 아이템을 재시작하기 위해 필요로 하는 매개변수
 *
 * @property deniedFeatures 재시작 할때 사용하지 않는 기능
 * @property positionMs 재시작시 시작하는 위치 (밀리초 단위)
 * @property extras 추가적인 매개변수
 * @property hint 재시작 힌트
 */
data class RestartParams(val deniedFeatures: Set<Feature> = emptySet(),
                         val positionMs: Long = 0,
                         val extras: Map<String, Any?> = emptyMap(),
                         val hint: String = "")
