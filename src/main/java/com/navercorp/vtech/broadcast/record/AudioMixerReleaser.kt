/*
 * Function object delegating to AudioMixer release for the passed mixer.
 */
package com.navercorp.vtech.broadcast.record

import com.navercorp.vtech.broadcast.record.audio.AudioMixer

internal object AudioMixerReleaser : (AudioMixer) -> Unit by AudioMixer::release
