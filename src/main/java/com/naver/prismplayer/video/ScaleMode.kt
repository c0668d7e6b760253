package com.naver.prismplayer.video

/**
 * Marks an Int that holds a scale mode (the constants of com.naver.prismplayer.ui.option.ScaleMode).
 */
@Retention(AnnotationRetention.SOURCE)
annotation class ScaleMode
