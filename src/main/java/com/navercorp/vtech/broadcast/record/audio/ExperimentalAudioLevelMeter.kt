package com.navercorp.vtech.broadcast.record.audio

/**
 * Marks the audio level meter API, which may still change; users opt in to it.
 */
@RequiresOptIn(level = RequiresOptIn.Level.WARNING)
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY)
annotation class ExperimentalAudioLevelMeter
