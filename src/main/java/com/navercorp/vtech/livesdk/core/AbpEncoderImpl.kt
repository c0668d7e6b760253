package com.navercorp.vtech.livesdk.core

import android.view.Surface

/**
 * A video encoder whose bitrate the adaptive bitrate controller changes while it runs.
 */
interface AbpEncoderImpl {

    fun getInputSurface(): Surface

    fun getBitrate(): Int

    /**
     * Sets the bitrate the encoder starts with.
     */
    fun setBitrate(value: Int)

    /**
     * Applies the bitrate at the next key frame the encoder makes.
     */
    fun requestBitrateNow(value: Int)

    /**
     * Applies the bitrate at the next sync frame past the sync target.
     */
    fun requestBitrateLiveAtSyncFrame(value: Int)

    fun requestBitrateDeferredAtFront(value: Int)

    fun requestBitrateImmediate(value: Int)

    fun start()

    fun stop()

    fun release()
}
