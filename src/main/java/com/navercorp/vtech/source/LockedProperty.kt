/*
 * Holds two small audio-side helpers: a mapping from channel count to an input channel mask, and a
 * property delegate that takes a given lock on each read and write.
 */
package com.navercorp.vtech.source

import android.media.AudioFormat
import java.util.concurrent.locks.Lock
import kotlin.concurrent.withLock
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Only 1 or 2 channels are accepted; any other count, including 0, throws.
 */
internal fun channelMaskFromChannelCount(channelCount: Int): Int = when (channelCount) {
    1 -> AudioFormat.CHANNEL_IN_MONO
    2 -> AudioFormat.CHANNEL_IN_STEREO
    else -> throw IllegalArgumentException("unsupported channel count $channelCount")
}

internal fun <T> createDelegate(lock: Lock, initialValue: T): ReadWriteProperty<Any?, T> =
        LockedProperty(initialValue, lock)

/**
 * Delegates built on the same Lock are serialized against one another.
 */
class LockedProperty<T>(var currentvalue: T, private val lock: Lock) : ReadWriteProperty<Any?, T> {

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        lock.withLock { return currentvalue }
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        lock.withLock { currentvalue = value }
    }

}
