/*
 * Function object delegating to AudioPipe close for the passed pipe.
 */
package com.navercorp.vtech.broadcast.record

import com.navercorp.vtech.broadcast.record.audio.AudioPipe

internal object AudioPipeCloser : (AudioPipe) -> Unit by AudioPipe::close
