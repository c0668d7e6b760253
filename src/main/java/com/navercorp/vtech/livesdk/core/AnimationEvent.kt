package com.navercorp.vtech.livesdk.core

/**
 * A value that an animation produces at a point of its run (a translation, a scale, a callback...).
 */
abstract class AnimationEvent
