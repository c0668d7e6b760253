/*
 * Customizes the media3 renderer setup. It builds an audio sink whose processor chain runs
 * analytics, caller-supplied processors and a tee in a fixed order, optionally enables offload,
 * and optionally wraps the sink for audio dumping. The dump target and the wrapping sink are
 * created inside buildAudioSink and kept as fields, so withAudioDumper does nothing until the
 * player has built its audio sink. Metadata is handled by a single custom renderer, and decoder
 * fallback is switched on at construction.
 */
package com.naver.prismplayer.player.exocompat

import android.content.Context
import android.os.Build
import android.os.Looper
import com.naver.prismplayer.Feature
import androidx.media3.common.audio.AudioProcessor
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.Renderer
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.DefaultAudioSink
import androidx.media3.exoplayer.audio.TeeAudioProcessor
import androidx.media3.exoplayer.metadata.MetadataOutput
import com.naver.prismplayer.media3.exoplayer.metadata.MetadataRenderer
import androidx.media3.exoplayer.ExoPlayer
import com.naver.prismplayer.player.PlayerEvent2
import com.naver.prismplayer.player.audio.AudioProcessorChain

class ExtendedRenderersFactory(
    context: Context,
    private val onRendererReady: ((PlayerEvent2) -> Unit)? = null,
    private val processorFactory: AudioSinkSwitch? = null,
    private val audioProcessorProvider: AudioProcessorChain? = null,
    private val features: Set<Feature>? = null,
    private val offloadEnabled: Boolean = false,
    private val audioCapabilities: ExoPlayer.AudioOffloadListener? = null
) : DefaultRenderersFactory(context) {
    companion object {
        const val TAG = "ExtendedRenderersFactory"
    }

    /**
     * Both fields stay null until buildAudioSink runs with the dump feature enabled, and each
     * later build replaces them. The pair from the last build is what withAudioDumper uses.
     */
    private var audioDumpListener: AudioDumpTarget? = null
    private var dumpingSink: DumpingAudioSink? = null

    /**
     * This is false when features is null or lacks AUDIO_DUMP, so a null set and an empty set
     * behave the same.
     */
    private val hasAudioDump: Boolean
        get() = features?.let {
            it.isNotEmpty() && Feature.AUDIO_DUMP in it
        } ?: false

    init {
        // This must run in the constructor, before the player asks the factory for renderers, so
        // that video and audio renderers can retry with another decoder when the first fails to
        // initialize.
        setEnableDecoderFallback(true)
    }

    override fun buildAudioSink(
        context: Context,
        enableFloatOutput: Boolean,
        enableAudioTrackPlaybackParams: Boolean
    ): AudioSink {

        // The extra processors are used twice. They are inserted into the processor list below,
        // and they are also handed to ExtraAudioProcessorChain so speed and pitch changes reach
        // them.
        val extraAudioProcessors = audioProcessorProvider?.getAudioProcessors()
        // The order matters: the analytics processor sees the decoder output untouched, the extras
        // transform it, and the tee sees the final processed audio.
        val processors = mutableListOf<AudioProcessor>().apply {
            // Add listener to first.
            onRendererReady?.let {
                this.add(AnalyticsAudioProcessor(it))
            }

            // Then, add audio processor
            if (!extraAudioProcessors.isNullOrEmpty()) {
                this.addAll(extraAudioProcessors)
            }

            // Finally, add the processor for `processorFactory`.
            processorFactory?.let {
                this.add(TeeAudioProcessor(it))
            }
        }

        val baseAudioSink = DefaultAudioSink.Builder(context)
            .setAudioProcessorChain(
                ExtraAudioProcessorChain(
                    baseAudioProcessorChain = DefaultAudioSink.DefaultAudioProcessorChain(
                        *processors.toTypedArray()
                    ),
                    extraProcessors = extraAudioProcessors
                )
            )
            .setEnableFloatOutput(enableFloatOutput)
            .setEnableAudioTrackPlaybackParams(enableAudioTrackPlaybackParams)
            .setExperimentalAudioOffloadListener(audioCapabilities)
            .build()

        var audioSink: AudioSink = baseAudioSink
        // Offload is configured only from Android Q upward and only when requested. Otherwise the
        // sink keeps its default offload setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && offloadEnabled) {
            baseAudioSink.setOffloadMode(2)
        }
        if (hasAudioDump) {
            audioDumpListener = AudioDumpTarget()
            // The caller gets the dumping wrapper, but the wrapped base sink is still the one that
            // plays audio.
            audioSink = DumpingAudioSink(baseAudioSink).also {
                dumpingSink = it
            }
        }

        return audioSink
    }

    override fun buildMetadataRenderers(
        context: Context,
        output: MetadataOutput,
        outputLooper: Looper,
        extensionRendererMode: Int,
        out: ArrayList<Renderer>
    ) {
        // Only this one metadata renderer is added, so the default metadata renderers are not
        // built.
        out.add(MetadataRenderer(output, outputLooper))
    }

    /**
     * Runs [block] with [AudioDumpTarget] to dump audio frames.
     *
     * Dumping audio stream will be activate only if [Feature.AUDIO_DUMP] is enabled.
     */
    fun withAudioDumper(block: AudioDumpTarget.() -> Unit) {
        // This returns silently if buildAudioSink has not yet created the dump target and sink.
        val listener = audioDumpListener ?: return
        val sink = dumpingSink ?: return
        if (hasAudioDump) {
            sink.setDumpTarget(listener)
            block(listener)
        }
    }
}
