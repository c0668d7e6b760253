package com.navercorp.vtech.source

import android.media.AudioFormat
import java.util.concurrent.locks.Lock
import kotlin.concurrent.withLock
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Only mono and stereo are mapped. Any other count, including zero, throws.
 */
internal fun channelMaskFromChannelCount(channelCount: Int): Int = when (channelCount) {
    1 -> AudioFormat.CHANNEL_IN_MONO
    2 -> AudioFormat.CHANNEL_IN_STEREO
    else -> throw IllegalArgumentException("unsupported channel count $channelCount")
}

internal fun createDelegate(lock: Lock, initialValue: Any?): ReadWriteProperty<Any?, Any?> =
        LockedProperty(initialValue, lock)

/**
 * Each get and set takes the shared lock separately. A read followed by a write is therefore not
 * atomic unless the caller holds the same lock around both.
 */
class LockedProperty(var currentvalue: Any?, private val lock: Lock) : ReadWriteProperty<Any?, Any?> {

    override fun getValue(thisRef: Any?, property: KProperty<*>): Any? {
        lock.withLock { return currentvalue }
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Any?) {
        lock.withLock { currentvalue = value }
    }

}
