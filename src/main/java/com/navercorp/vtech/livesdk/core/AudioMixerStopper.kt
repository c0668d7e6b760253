/*
 * A function object that stops whatever AudioMixer it is invoked with.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.record.audio.AudioMixer

object AudioMixerStopper : (AudioMixer) -> Unit {
    override fun invoke(mixer: AudioMixer) {
        mixer.stop()
    }
}
