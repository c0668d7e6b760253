// Stand-in for the SDK's patched ExoPlayer (com.navercorp.vtech.exoplayer2, a fork of ExoPlayer 2 that is not
// published): a renderers factory whose audio goes through a TeeAudioSink, built on the stock ExoPlayer 2.19.
package com.navercorp.vtech.exoplayer2

import android.content.Context
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.audio.AudioSink
import com.navercorp.vtech.exoplayer2.audio.TeeAudioSink

class TeeRenderersFactory(context: Context, private val listener: TeeAudioSink.BufferListener) :
    DefaultRenderersFactory(context) {
    override fun buildAudioSink(
        context: Context,
        enableFloatOutput: Boolean,
        enableAudioTrackPlaybackParams: Boolean,
        enableOffload: Boolean
    ): AudioSink? = super.buildAudioSink(context, enableFloatOutput, enableAudioTrackPlaybackParams, enableOffload)
        ?.let { TeeAudioSink(it, listener) }
}
