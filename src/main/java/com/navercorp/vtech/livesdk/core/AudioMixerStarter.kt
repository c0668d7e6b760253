/*
 * Function object that starts whatever AudioMixer is passed to it.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.record.audio.AudioMixer

internal object AudioMixerStarter: (AudioMixer) -> Unit {
    override fun invoke(mixer: AudioMixer) {
        mixer.start()
    }
}
