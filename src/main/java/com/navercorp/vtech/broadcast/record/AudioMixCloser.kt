/*
 * Function object delegating to AudioMix close for the passed mix.
 */
package com.navercorp.vtech.broadcast.record

import com.navercorp.vtech.broadcast.record.audio.AudioMix

internal object AudioMixCloser : (AudioMix) -> Unit by AudioMix::close
