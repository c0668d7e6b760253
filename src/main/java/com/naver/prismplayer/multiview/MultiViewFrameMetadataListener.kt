package com.naver.prismplayer.multiview

/**
 * The player's frame metadata callback is the [MultiviewCallback] (frame release time, track id).
 */
typealias MultiViewFrameMetadataListener = MultiviewCallback

/**
 * The player's frame metadata handler is the [MultiViewFrameTracker].
 */
typealias MultiViewFrameMetadataHandler = MultiViewFrameTracker
