/*
 * Owns one processor per factory, created in factory order from the initial effect set, and fans
 * configuration out to all of them. A listener is pushed to every processor only when it differs
 * from the current one. When a playback looper is set, bypass and effect updates go through that
 * looper's handler; with no looper, they run on the caller's thread.
 */
package com.naver.prismplayer.player.audio

import android.os.Handler
import android.os.Looper
import com.naver.prismplayer.player.PlayerEvent
import com.naver.prismplayer.player.PlayerEvent2
import com.naver.prismplayer.scheduler.Schedulers.runOnHandler

class DefaultAudioProcessorChain(
    factories: Array<AudioProcessor2.AudioProcessorFactory>,
    effects: Set<AudioEffect>?
) : AudioProcessorChain {

    private val audioProcessors = factories.map {
        it.create(effects)
    }.toTypedArray()

    override var processorListener: ((PlayerEvent) -> Unit)? = null
        set(value) {
            if (field == value) {
                return
            }
            field = value
            audioProcessors.forEach {
                it.setProcessorListener(field)
            }
        }

    override var playerListener: ((PlayerEvent2) -> Unit)? = null
        set(value) {
            if (field == value) {
                return
            }
            field = value
            audioProcessors.forEach {
                it.setPlayerListener(field)
            }
        }

    override var playbackLooper: Looper? = null
        set(value) {
            if (field != value) {
                field = value
                // A null looper clears the handler, so later bypass and effect updates run
                // synchronously on the caller.
                handler = value?.let { Handler(it) }
            }
        }

    override fun getAudioProcessors(): Array<AudioProcessor2> {
        return audioProcessors
    }

    private var bypass: Boolean = false
    private var handler: Handler? = null

    private fun updateProcessors(value: Set<AudioEffect>?) {
        for (processor in audioProcessors) {
            processor.setEffects(value)
        }
    }

    private fun applyBypass(value: Boolean) {
        audioProcessors.forEach {
            it.setEnabled(value)
        }
    }

    private fun applyBypassChange(value: Boolean) {
        // The field changes at once, but processors may get the value only after the handler runs,
        // so a repeat of the same value is dropped even while the earlier change is still pending.
        if (bypass != value) {
            bypass = value

            val mHandler = handler
            if (mHandler != null) {
                runOnHandler(mHandler) {
                    applyBypass(value)
                }
            } else {
                applyBypass(value)
            }
        }
    }

    override fun setBypass(value: Boolean) {
        applyBypassChange(value)
    }

    override fun setProcessors(value: Set<AudioEffect>?) {
        // Already on the playback thread, so the change is applied now instead of waiting behind
        // queued work.
        if (Looper.myLooper() == playbackLooper) {
            updateProcessors(value)
            return
        } else {
            val mHandler = handler
            if (mHandler == null) {
                updateProcessors(value)
                return
            } else {
                // Handler.post is asynchronous, so the processors switch effects later, on the
                // playback looper's thread.
                mHandler.post {
                    updateProcessors(value)
                }
            }
        }
    }
}
