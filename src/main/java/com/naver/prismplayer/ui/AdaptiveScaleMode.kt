package com.naver.prismplayer.ui

/**
 * Marks an Int that holds the scale mode the player view adapts the video to (the constants of
 * com.naver.prismplayer.ui.option.ScaleMode).
 */
@Retention(AnnotationRetention.SOURCE)
annotation class AdaptiveScaleMode
