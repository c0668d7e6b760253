/*
 * Encodes raw PCM audio from the single input pad with an Android MediaCodec encoder and pushes
 * the encoded frames to the single output pad. onFormat checks the incoming format against the
 * preset, then creates, configures and starts the codec. After that, each isDone call drains at
 * most one output buffer and then either feeds one input frame or, once an EosEvent has arrived,
 * queues the end-of-stream marker. Encoded data is copied into pooled buffers and sent as
 * Muxer.MuxerFrame objects, and the codec's output format is sent as a Muxer.FormatEvent, so the
 * output is shaped for the Muxer filter. The endOfStream and eosQueued flags carry the shutdown
 * sequence across isDone calls.
 */
package com.navercorp.vtech.filtergraph.components;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.navercorp.vtech.filtergraph.AudioCapabilities;
import com.navercorp.vtech.filtergraph.AudioFormat2;
import com.navercorp.vtech.filtergraph.BaseFrame;
import com.navercorp.vtech.filtergraph.ByteBufferMediaFrame;
import com.navercorp.vtech.filtergraph.EosEvent;
import com.navercorp.vtech.filtergraph.Filter2;
import com.navercorp.vtech.filtergraph.FilterCapabilities;
import com.navercorp.vtech.filtergraph.FilterPadImpl;
import com.navercorp.vtech.filtergraph.FilterUtils;
import com.navercorp.vtech.filtergraph.MediaEvent;
import com.navercorp.vtech.filtergraph.MediaFormat2;
import com.navercorp.vtech.filtergraph.MediaFrame;
import com.navercorp.vtech.media.codec.EnvironmentSpecificConfig;
import com.navercorp.vtech.media.codec.MediaCodecList;
import com.navercorp.vtech.vodsdk.previewer.ByteBufferPool;
import com.navercorp.vtech.vodsdk.previewer.FilterCapabilitySet;
import com.navercorp.vtech.vodsdk.previewer.PreviewException2;
import com.navercorp.vtech.vodsdk.previewer.PreviewInitException;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Input Format : raw audio
 * Output Format : encoded audio
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class AudioEncoder extends Filter2 {
    private static final String TAG = "a";
    /**
     * Timeout in microseconds (1 ms) for both dequeue calls, so each isDone call spends little
     * time waiting on the codec.
     */
    private static final long TIMEOUT_USEC = 1000L;
    private EncodePreset preset;
    private MediaCodec codec;
    /**
     * Direct scratch buffer used only for read-only heap input; it is reallocated only when a
     * frame is larger than its capacity and otherwise reused.
     */
    private ByteBuffer conversionBuffer;

    /**
     * Reused by every dequeueOutputBuffer call; drainOutput reads size, offset, flags and
     * timestamp from it right after each dequeue.
     */
    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private final BufferPool bufferPool = new BufferPool();
    /**
     * Set by onEvent when an EosEvent arrives for a created codec; from then on isDone stops
     * feeding input and queues the end-of-stream marker instead.
     */
    private boolean endOfStream = false;
    /**
     * Becomes true only once the empty end-of-stream buffer is actually queued, so it is queued
     * once; it stays false while no input buffer is free, which makes isDone retry.
     */
    private boolean eosQueued = false;

    @Override
    protected boolean onEvent(@NonNull FilterCapabilitySet inPad, @NonNull MediaEvent event) throws PreviewException2 {
        // An EosEvent is consumed here rather than forwarded; the encoder emits its own EosEvent
        // later, once the codec reports end of stream in drainOutput.
        if (event instanceof EosEvent) {
            if (codec != null && !endOfStream) {
                endOfStream = true;
            }
        } else {
            // Any other event passes through to the output pad unchanged.
            FilterUtils.addOutFrame(this, getOutPad(0), event);
        }
        return true;
    }

    @Override
    protected boolean onFormat(@Nullable FilterCapabilitySet filterInputPad, @Nullable MediaFormat2 format) throws PreviewException2 {
        // Only AudioFormat2 is accepted, and its channel count and sample rate must equal the
        // preset's, because the codec is configured from the preset values rather than from the
        // incoming format.
        if (!(format instanceof AudioFormat2)) {
            throw new PreviewInitException(TAG + " format is not AudioFormat");
        } else if (!isPresetCompatible(preset, (AudioFormat2) format)) {
            throw new PreviewInitException(TAG + " Runtime Cap Negotiation Failed");
        } else {
            AudioFormat2 audioFormat = (AudioFormat2) format;
            final MediaFormat resultFormat = createMediaFormat(audioFormat);
            String codecName = null;
            try {
                // The encoder is chosen by the preset's MIME type; an IOException during creation
                // becomes a PreviewInitException.
                codecName = MediaCodecList.createAllCodecs().findEncoderForMime(preset.getAudioMimeType());
                codec = MediaCodec.createByCodecName(codecName);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
                throw new PreviewInitException(TAG + " Encoder creation failed");
            }
            MediaCodecInfo codecInfo = codec.getCodecInfo();
            // EnvironmentSpecificConfig may adjust resultFormat for this particular codec, so it
            // has to run before configure reads the format.
            EnvironmentSpecificConfig.apply(codecInfo, resultFormat);
            codec.configure(resultFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            // The advertised output format takes channels and rate from the preset and bits per
            // sample from the input; the output pad must accept it or initialisation fails.
            AudioFormat2 audioFormat2 = new AudioFormat2(preset.getAudioMimeType(), preset.getAudioSampleChannel(), preset.getAudioSampleRate(), audioFormat.getBitsPerSample());
            if (!getOutPad(0).supports(this, audioFormat2)) {
                throw new PreviewInitException(TAG + " Runtime Cap Negotiation Failed");
            }

            getOutPad(0).pushFormat(this, audioFormat2);
            return true;
        }
    }

    /**
     * Exact match on channel count and sample rate only; bits per sample and MIME type are not
     * compared.
     */
    private boolean isPresetCompatible(EncodePreset preset, AudioFormat2 incomingFormat) {
        return preset.getAudioSampleChannel() == incomingFormat.getChannelCount() && preset.getAudioSampleRate() == incomingFormat.getSampleRate();
    }

    private MediaFormat createMediaFormat(AudioFormat2 audioFormat) throws PreviewException2 {
        // Rate, channel count and bitrate come from the preset, and the AAC profile is fixed to
        // LC; only the max input size depends on the input, e.g. 16-bit stereo gives 2 * 8192 * 2
        // = 32768 bytes.
        final MediaFormat format = MediaFormat.createAudioFormat(preset.getAudioMimeType(), preset.getAudioSampleRate(), preset.getAudioSampleChannel());
        format.setInteger(MediaFormat.KEY_BIT_RATE, preset.getAudioBitrate());
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, preset.getAudioSampleChannel());
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, preset.getAudioSampleRate());
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        // bytes per sample * 8192 samples * channel count
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, (audioFormat.getBitsPerSample() >> 3) * 8192 * audioFormat.getChannelCount());
        return format;
    }

    /**
     * needThread is passed to Filter2 unchanged; the preset must not be null, since onFormat and
     * createMediaFormat read it without checks.
     */
    public AudioEncoder(boolean needThread, EncodePreset preset) {
        super(needThread);
        this.preset = preset;
    }

    private void drainOutput() {
        // One dequeue per call; the result is either a status constant or, when zero or more, an
        // output buffer index.
        final int encoderStatus = codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
        if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER
                || encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            // no output available yet
        } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            // The codec's output format is forwarded as a Muxer.FormatEvent so the muxer can add a
            // track with it.
            final MediaFormat newFormat = codec.getOutputFormat();
            FilterUtils.addOutFrame(this, getOutPad(0), new Muxer.FormatEvent(newFormat));
        } else if (encoderStatus < 0) {
            // other negative statuses are ignored
        } else {
            ByteBuffer encoderOutputBuffer = codec.getOutputBuffer(encoderStatus);
            if (encoderOutputBuffer == null) {
                throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
            }

            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                // codec config data is not passed on as a frame
                bufferInfo.size = 0;
            }
            // Config buffers, whose size is zeroed above, and empty buffers produce no frame, but
            // their index is still released below.
            if (bufferInfo.size != 0) {
                // Position and limit restrict the copy in wrapBuffer to exactly bufferInfo.size
                // bytes, starting at the offset.
                encoderOutputBuffer.position(bufferInfo.offset);
                encoderOutputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                Muxer.MuxerFrame wrappedBufferFrame = bufferPool.wrapBuffer(encoderOutputBuffer, bufferInfo.size, bufferInfo.presentationTimeUs, bufferInfo.flags);
                FilterUtils.addOutFrame(this, getOutPad(0), wrappedBufferFrame);
            }
            // The codec buffer can be released right away because wrapBuffer has already copied
            // its bytes into a pooled buffer.
            codec.releaseOutputBuffer(encoderStatus, false);
            // The end-of-stream flag may sit on a buffer that also holds data; the EosEvent is
            // added after that last frame so downstream sees it last.
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                FilterUtils.addOutFrame(this, getOutPad(0), new EosEvent(MediaFrame.MediaType2.AUDIO));
            }
        }
    }

    private void signalEndOfStream() {
        // With no free input buffer within the timeout, eosQueued stays false and the next isDone
        // call tries again.
        final int inputBufIndex = codec.dequeueInputBuffer(TIMEOUT_USEC);
        if (inputBufIndex < 0) {
            return;
        }
        ByteBuffer inputBuffer = codec.getInputBuffer(inputBufIndex);
        inputBuffer.clear();
        // An empty buffer of size 0 carrying only BUFFER_FLAG_END_OF_STREAM tells the codec that
        // input is finished.
        codec.queueInputBuffer(inputBufIndex, 0, 0,
                0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        eosQueued = true;
    }

    private boolean feedInput() {
        // Peeking first keeps the frame in the input queue when the codec has no free input
        // buffer, so no frame is taken while the codec is full.
        if (FilterUtils.peekInFrame(this, getInPad(0)) == null) {
            return false;
        }
        final int inputBufferIndex = codec.dequeueInputBuffer(TIMEOUT_USEC);
        if (inputBufferIndex < 0) {
            return false;
        }
        // A polled frame that is not a BaseFrame ends the call with false.
        MediaFrame mediaFrame = FilterUtils.pollInFrame(this, getInPad(0));
        if (!(mediaFrame instanceof BaseFrame)) {
            return false;
        } else {
            ByteBufferMediaFrame audioFrame = (BaseFrame) mediaFrame;
            ByteBuffer inputBuffer = codec.getInputBuffer(inputBufferIndex);
            inputBuffer.clear();

            // Direct and writable buffers are copied straight into the codec buffer; put advances
            // the source buffer's position.
            if (audioFrame.getBuffer().isDirect() || !audioFrame.getBuffer().isReadOnly()) {
                inputBuffer.put(audioFrame.getBuffer());
            } else {
                // a read-only heap buffer is copied through a direct buffer first
                if (conversionBuffer == null || conversionBuffer.capacity() < audioFrame.getSize()) {
                    // Example: a 4096-byte frame arriving after 2048-byte frames replaces the
                    // 2048-byte buffer, and later frames of 4096 bytes or less reuse it.
                    this.conversionBuffer = ByteBuffer.allocateDirect(audioFrame.getSize());
                }
                conversionBuffer.clear();
                conversionBuffer.put(audioFrame.getBuffer());
                // Flip sets the limit to the bytes just written, so only this frame's data is
                // copied into the codec buffer.
                conversionBuffer.flip();

                inputBuffer.put(conversionBuffer);
            }

            // The frame's full size and its timestamp are queued with no flags.
            codec.queueInputBuffer(
                    inputBufferIndex,
                    0,
                    audioFrame.getSize(),
                    mediaFrame.getTimestamp(),
                    0);
            try {
                // The input frame is closed once its bytes are in the codec buffer; a failing
                // close is logged and does not stop encoding.
                mediaFrame.close();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        return true;
    }

    @Override
    protected boolean prepareOutPad(@Nullable FilterPadImpl outPad) throws PreviewException2 {
        // Calling prepareOutPad always throws, so this filter cannot be asked to produce output on
        // demand.
        throw new UnsupportedOperationException("encoder processUpstream is unsupported");
    }


    @Override
    protected List<FilterCapabilitySet> createInPads() {
        ArrayList<FilterCapabilitySet> pads = new ArrayList<>();

        // Accepts 16-bit raw audio, mono or stereo, from 8 to 48 kHz; onFormat then narrows this
        // to the preset's channel count and rate.
        FilterCapabilities audioCaps = new AudioCapabilities.Builder()
                .setMimeType("audio/x-raw")
                .setChannels(Arrays.asList(1, 2))
                .setFormat(16)
                .setRateRange(8000, 48000)
                .build();

        pads.add(new FilterCapabilitySet(audioCaps));
        return pads;
    }


    @Override
    protected List<FilterPadImpl> createOutPads() {
        ArrayList<FilterPadImpl> pads = new ArrayList<>();

        // Advertises AAC output with the same channel and rate ranges as the input.
        FilterCapabilities audioCaps = new AudioCapabilities.Builder()
                .setMimeType("audio/mp4a-latm")
                .setChannels(Arrays.asList(1, 2))
                .setFormat(16)
                .setRateRange(8000, 48000)
                .build();

        pads.add(new FilterPadImpl(audioCaps));
        return pads;
    }

    @Override
    protected boolean processInput() throws PreviewException2 {
        if (codec != null) {
            // Flushing discards the codec's queued input and pending output; before onFormat has
            // created the codec, this call does nothing.
            codec.flush();
        }
        return true;
    }

    @Override
    protected boolean flushPending() throws PreviewException2 {
        return true;
    }

    @Override
    protected boolean isDone() throws PreviewException2 {
        boolean retValue = false;
        // While hasBuffers is true, meaning the pool has no buffer available, nothing is drained,
        // so codec output waits until downstream closes earlier frames.
        if (bufferPool.hasBuffers()) {
            return retValue;
        }

        // Draining before feeding frees codec output space on each call.
        drainOutput();

        if (endOfStream) {
            if (!eosQueued) {
                signalEndOfStream();
            }
        } else {
            // Only feeding a frame reports progress; the end-of-stream path returns false.
            retValue = feedInput();
        }
        return retValue;
    }

    @Override
    protected void release() throws PreviewException2 {
        // Stop and release only if onFormat created the codec; nulling the field makes repeated
        // release calls do nothing.
        if (codec != null) {
            codec.stop();
            codec.release();
            codec = null;
        }
    }

    private class BufferPool {
        /**
         * Encoded frames hold buffers from this pool until their close runs.
         */
        private final ByteBufferPool pool = new ByteBufferPool(10);

        public boolean hasBuffers() {
            // True when the pool has no buffer available.
            return !pool.hasAvailable();
        }

        private Muxer.MuxerFrame wrapBuffer(ByteBuffer encoderOutputBuffer, final int size, final long presentationTimeUs, final int flags) {
            // acquire may return null, in which case no frame is built.
            final ByteBuffer buffer = pool.acquire(size);
            if (buffer == null) {
                return null;
            }
            buffer.clear();
            // Copies from the encoder buffer's position up to its limit, as set in drainOutput,
            // then flips the copy for reading.
            buffer.put(encoderOutputBuffer);
            buffer.flip();

            return new Muxer.MuxerFrame() {
                @Override
                public ByteBuffer getBuffer() {
                    return buffer;
                }

                @Override
                public int getSize() {
                    return size;
                }

                @Override
                public Object getUserData() {
                    return null;
                }

                @Override
                public long getTimestamp() {
                    return presentationTimeUs;
                }

                @Override
                public int getFlags() {
                    return flags;
                }

                @Override
                public void close() throws Exception {
                    // Closing the frame hands the buffer back to the pool, which lets isDone
                    // resume draining.
                    buffer.clear();
                    pool.recycle(buffer);
                }
            };
        }
    }
}
