package com.naver.prismplayer.video

/**
 * Marks an Int that holds a rotation mode of the render view.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class RotationMode
