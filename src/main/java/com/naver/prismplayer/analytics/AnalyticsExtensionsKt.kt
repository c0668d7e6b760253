package com.naver.prismplayer.analytics

/**
 * volumeLevel 이 100이면 speedValue 를, 아니면 volumeLevel 을 반환한다.
 */
fun EventSnippet.valueOrFallback() = if (volume == 100) playbackSpeed else volume
