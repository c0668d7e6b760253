/*
 * Converts raw 16-bit PCM audio frames to a fixed target sample rate and channel count inside a
 * filter graph. onFormat builds an AudioProc converter from the negotiated input format and pushes
 * the target format downstream. prepareOutPad then calls isDone, which handles one queued input
 * frame per call. A frame already at the target rate and channel count is forwarded as is. Any
 * other frame is copied into a direct input buffer, converted into an output buffer taken from
 * bufferPool, and wrapped as a new frame whose buffer goes back to the pool when the frame is
 * closed.
 */
package com.navercorp.vtech.vodsdk.previewer;

import android.media.AudioFormat;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.vtech.commonlib.AudioProc;
import com.navercorp.vtech.filtergraph.AudioCapabilities;
import com.navercorp.vtech.filtergraph.AudioFormat2;
import com.navercorp.vtech.filtergraph.BaseFrame;
import com.navercorp.vtech.filtergraph.Filter2;
import com.navercorp.vtech.filtergraph.FilterPadImpl;
import com.navercorp.vtech.filtergraph.FilterUtils;
import com.navercorp.vtech.filtergraph.MediaEvent;
import com.navercorp.vtech.filtergraph.MediaFormat2;
import com.navercorp.vtech.filtergraph.MediaFrame;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AudioResampleFilter extends Filter2 {
    private static final String TAG = "x";

    /**
     * Converter for the current source format; configure replaces it and release frees it.
     */
    private AudioProc audioProc;
    /**
     * Target format, fixed by the constructor and used for every converted frame.
     */
    private int dstSampleRate;
    private int dstChannels;
    /**
     * Source format of the current converter; isDone compares each frame against these fields to
     * decide whether to reconfigure.
     */
    private int srcSampleRate;
    private int srcChannels;
    private int sampleSizeBytes;
    /**
     * Capacity requested from bufferPool for each converted frame, derived in allocateBuffers from
     * the input buffer size.
     */
    private int bufferSize;
    /**
     * Direct buffer that receives a copy of each input frame's samples before conversion.
     */
    private ByteBuffer inBuffer;
    /**
     * Holds output buffers; a buffer returns through recycle when the frame that wraps it is
     * closed.
     */
    private final ByteBufferPool bufferPool = new ByteBufferPool(60);

    /**
     * Maps a channel count of 1 to 8 to an Android output channel mask. Any other count throws
     * IllegalArgumentException, which configure lets propagate. The pads only admit 1 or 2
     * channels.
     */
    private static int channelMaskFor(int channels) {
        int mask;
        switch (channels) {
            case 1:
                mask = AudioFormat.CHANNEL_OUT_FRONT_LEFT;
                break;
            case 2:
                mask = AudioFormat.CHANNEL_OUT_FRONT_LEFT |
                   AudioFormat.CHANNEL_OUT_FRONT_RIGHT;
                break;
            case 3:
                mask = AudioFormat.CHANNEL_OUT_FRONT_LEFT |
                        AudioFormat.CHANNEL_OUT_FRONT_CENTER |
                        AudioFormat.CHANNEL_OUT_FRONT_RIGHT;
                break;
            case 4:
                mask = AudioFormat.CHANNEL_OUT_FRONT_LEFT |
                        AudioFormat.CHANNEL_OUT_FRONT_RIGHT |
                        AudioFormat.CHANNEL_OUT_BACK_LEFT |
                        AudioFormat.CHANNEL_OUT_BACK_RIGHT;
                break;
            case 5:
                mask = AudioFormat.CHANNEL_OUT_FRONT_LEFT |
                        AudioFormat.CHANNEL_OUT_FRONT_CENTER |
                        AudioFormat.CHANNEL_OUT_FRONT_RIGHT |
                        AudioFormat.CHANNEL_OUT_BACK_LEFT |
                        AudioFormat.CHANNEL_OUT_BACK_RIGHT;
                break;
            case 6:
                mask = AudioFormat.CHANNEL_OUT_FRONT_LEFT |
                        AudioFormat.CHANNEL_OUT_FRONT_RIGHT |
                        AudioFormat.CHANNEL_OUT_FRONT_CENTER |
                        AudioFormat.CHANNEL_OUT_LOW_FREQUENCY |
                        AudioFormat.CHANNEL_OUT_BACK_LEFT |
                        AudioFormat.CHANNEL_OUT_BACK_RIGHT;
                break;
            case 7:
                mask = AudioFormat.CHANNEL_OUT_FRONT_LEFT |
                        AudioFormat.CHANNEL_OUT_FRONT_RIGHT |
                        AudioFormat.CHANNEL_OUT_FRONT_CENTER |
                        AudioFormat.CHANNEL_OUT_LOW_FREQUENCY |
                        AudioFormat.CHANNEL_OUT_BACK_LEFT |
                        AudioFormat.CHANNEL_OUT_BACK_RIGHT |
                        AudioFormat.CHANNEL_OUT_BACK_CENTER;
                break;
            case 8:
                mask = AudioFormat.CHANNEL_OUT_FRONT_LEFT |
                        AudioFormat.CHANNEL_OUT_FRONT_RIGHT |
                        AudioFormat.CHANNEL_OUT_FRONT_CENTER |
                        AudioFormat.CHANNEL_OUT_LOW_FREQUENCY |
                        AudioFormat.CHANNEL_OUT_BACK_LEFT |
                        AudioFormat.CHANNEL_OUT_BACK_RIGHT |
                        AudioFormat.CHANNEL_OUT_SIDE_LEFT |
                        AudioFormat.CHANNEL_OUT_SIDE_RIGHT;
                break;
            default:
                throw new IllegalArgumentException("unsupported channel count " + channels);
        }
        return mask;
    }

    /**
     * Rebuilds the converter for a new source format, releasing the previous one first. Both sides
     * are declared as 16-bit PCM, so sampleSizeBytes only affects buffer sizing. The source fields
     * must be stored before allocateBuffers runs, because it reads them. The first input buffer
     * holds 1024 samples per channel, e.g. 2 bytes * 1024 * 2 channels = 4096 bytes.
     */
    private void configure(int srcSampleRate, int srcChannels, int sampleSizeBytes) {
        if (audioProc != null) {
            audioProc.release();
        }
        audioProc =
                AudioProc
                        .create(
                                new AudioFormat.Builder()
                                        .setSampleRate(srcSampleRate)
                                        .setChannelMask(channelMaskFor(srcChannels))
                                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                                        .build(),
                                new AudioFormat.Builder()
                                        .setSampleRate(dstSampleRate)
                                        .setChannelMask(channelMaskFor(dstChannels))
                                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                                        .build()
                        );

        this.srcSampleRate = srcSampleRate;
        this.srcChannels = srcChannels;
        this.sampleSizeBytes = sampleSizeBytes;
        allocateBuffers(sampleSizeBytes * 1024 * srcChannels);
    }

    /**
     * Sizes the input buffer exactly. The output capacity is the input size times the ceiling of
     * the (rate * channels) ratio. For 22050 Hz mono to 44100 Hz stereo the ratio is 88200 / 22050
     * = 4, so 4096 input bytes give 16384. For 48000 Hz stereo to 44100 Hz stereo the ratio of
     * 0.92 rounds up to 1.
     */
    private void allocateBuffers(int srcBufferSize) {
        inBuffer = ByteBuffer.allocateDirect(srcBufferSize);
        bufferSize =
                srcBufferSize *
                        ((int) Math.ceil((double) (dstSampleRate * dstChannels) / (srcSampleRate * srcChannels)));
        // Round the output size up to a whole sample
        int reminder = bufferSize % sampleSizeBytes;
        // Example: a 4097-byte frame with 2-byte samples and a ratio of 1 leaves a remainder of 1,
        // so bufferSize becomes 4098.
        if (reminder != 0) {
            bufferSize += sampleSizeBytes - reminder;
        }
    }

    /**
     * Returns false when no input frame is waiting; otherwise one frame is processed through
     * isDone and its result is returned.
     */
    @Override
    protected boolean prepareOutPad(@Nullable FilterPadImpl outPad) throws PreviewException2 {
        MediaFrame inFrame = FilterUtils.peekInFrame(this, getInPad(0));
        if (inFrame == null) {
            return false;
        }
        return isDone();
    }

    /**
     * Rejects formats the output pad cannot carry and formats that are not audio. It then rebuilds
     * the converter for the new source and pushes a format with the target channels and rate but
     * the source bit depth. The shift by 3 turns bits into bytes, so 16 becomes 2.
     */
    @Override
    protected boolean onFormat(
            @Nullable FilterCapabilitySet filterInputPad,
            @Nullable MediaFormat2 newFormat)
            throws PreviewException2 {

        if (!getOutPad(0).supports(this, newFormat)) {
            throw new PreviewInitException(TAG + " Runtime Cap Negotiation Failed");
        }
        if (!(newFormat instanceof AudioFormat2)) {
            throw new PreviewInitException(TAG + " format is not AudioFormat");
        }
        AudioFormat2 audioFormat = (AudioFormat2) newFormat;
        configure(
                audioFormat.getSampleRate(),
                audioFormat.getChannelCount(),
                audioFormat.getBitsPerSample() >> 3);
        MediaFormat2 newDstFormat = new AudioFormat2("audio/x-raw", dstChannels, dstSampleRate, audioFormat.getBitsPerSample());

        getOutPad(0).pushFormat(this, newDstFormat);

        return true;
    }

    /**
     * Events are forwarded at once; each frame is converted in full when it is handled, so no
     * buffered audio is left for an event to wait behind.
     */
    @Override
    protected boolean onEvent(
            @NonNull FilterCapabilitySet filterInputPad,
            @NonNull MediaEvent mediaEvent)
            throws PreviewException2 {
        FilterUtils.addOutFrame(this, getOutPad(0), mediaEvent);
        return true;
    }

    /**
     * Wraps a converted output buffer as a frame that carries the input's timestamp and user data.
     * Bit depth, channel count and sample rate are read from the filter's fields when queried, not
     * captured here. Closing the frame clears the buffer and hands it back to bufferPool.
     */
    private BaseFrame wrapFrame(
            final ByteBuffer buffer,
            final long ptsUs,
            final int size,
            final Object userData
            ) {
        return new BaseFrame() {
            @Override
            public ByteBuffer getBuffer() {
                return buffer;
            }

            @Override
            public int getSize() {
                return size;
            }

            @Override
            public long getTimestamp() {
                return ptsUs;
            }

            @Override
            public void close() throws Exception {
                buffer.clear();
                bufferPool.recycle(buffer);
            }

            @Override
            public Object getUserData() {
                return userData;
            }

            @Override
            public int getBitsPerSample() {
                return sampleSizeBytes << 3;
            }

            @Override
            public int getChannelCount() {
                return dstChannels;
            }

            @Override
            public int getSampleRate() {
                return dstSampleRate;
            }
        };
    }

    public AudioResampleFilter(int dstSampleRate, int dstChannels) {
        this.dstSampleRate = dstSampleRate;
        this.dstChannels = dstChannels;
    }

    /**
     * Input and output pads both accept raw 16-bit audio with 1 or 2 channels at 8000 to 48000 Hz.
     */
    @Override
    protected List<FilterCapabilitySet> createInPads() {
        List<FilterCapabilitySet> inPads = new ArrayList<>();
        inPads.add(new FilterCapabilitySet(new AudioCapabilities.Builder()
            .setMimeType("audio/x-raw")
            .setChannels(Arrays.asList(1, 2))
            .setFormat(16)
            .setRateRange(8000, 48000)
            .build()));
        return inPads;
    }

    @Override
    protected List<FilterPadImpl> createOutPads() {

        List<FilterPadImpl> outPads = new ArrayList<>();
        outPads.add(new FilterPadImpl(new AudioCapabilities.Builder()
                .setMimeType("audio/x-raw")
                .setChannels(Arrays.asList(1, 2))
                .setFormat(16)
                .setRateRange(8000, 48000)
                .build()));
        return outPads;
    }

    /**
     * Does no work here; all conversion happens in isDone.
     */
    @Override
    protected boolean processInput() throws PreviewException2 {
        return true;
    }

    @Override
    protected boolean flushPending() throws PreviewException2 {
        return true;
    }

    /**
     * Handles the head input frame, if there is one, and returns whether it was consumed. The
     * frame stays queued until its output is ready, so returning false when the pool is exhausted
     * leaves it for the next call.
     */
    @Override
    protected boolean isDone() throws PreviewException2 {
        MediaFrame inputVideoMediaFrame = FilterUtils.peekInFrame(this, getInPad(0));
        if (inputVideoMediaFrame == null) {
            return false;
        }
        if(!(inputVideoMediaFrame instanceof BaseFrame)) {
            throw new PreviewException2("");
        }
        BaseFrame inputAudioMediaFrame = (BaseFrame) inputVideoMediaFrame;

        // Already in the target format: pass the frame through unchanged
        if (inputAudioMediaFrame.getChannelCount() == dstChannels &&
                inputAudioMediaFrame.getSampleRate() == dstSampleRate) {
            // The unchanged frame passes downstream with its ownership, so it is not closed here.
            inputVideoMediaFrame = FilterUtils.pollInFrame(this, getInPad(0));
            FilterUtils.addOutFrame(this, getOutPad(0), inputAudioMediaFrame);
            return true;
        }
            // Reconfigures only when the frame's rate or channel count differs from the current
            // converter; a change in bit depth alone does not trigger it.
            if (srcSampleRate != inputAudioMediaFrame.getSampleRate() ||
                srcChannels != inputAudioMediaFrame.getChannelCount()) {
                configure(inputAudioMediaFrame.getSampleRate(), inputAudioMediaFrame.getChannelCount(), inputAudioMediaFrame.getBitsPerSample() >> 3);
            }
            // A frame larger than the input buffer grows the buffer to the frame's size, which
            // also recomputes bufferSize.
            if(inBuffer.capacity() < inputAudioMediaFrame.getSize()) {
                allocateBuffers(inputAudioMediaFrame.getSize());
            }
            ByteBuffer outBuffer = bufferPool.acquire(bufferSize);
            // No free output buffer: the method returns without polling, so the same frame is
            // retried on the next call.
            if (outBuffer == null) {
                return false;
            }
            outBuffer.clear();
            inBuffer.clear();
            // put copies the frame buffer from its position to its limit, and flip readies
            // inBuffer for the converter to read.
            inBuffer.put(inputAudioMediaFrame.getBuffer());
            inBuffer.flip();
            // The frame count is bytes / sample size / channels, e.g. 4096 / 2 / 2 = 1024. The
            // return value is used as the byte length of the output.
            int resampleSize = audioProc.convert(inBuffer, inputAudioMediaFrame.getSize(), inputAudioMediaFrame.getSize() / sampleSizeBytes / inputAudioMediaFrame.getChannelCount(), outBuffer);
            outBuffer.position(0);
            outBuffer.limit(resampleSize);
            final BaseFrame frame =
                    wrapFrame(
                            outBuffer,
                            inputAudioMediaFrame.getTimestamp(),
                            resampleSize,
                            inputAudioMediaFrame.getUserData());
            // The input is removed from the queue and closed only after its samples have been
            // copied; then the new frame is emitted.
            inputVideoMediaFrame = FilterUtils.pollInFrame(this, getInPad(0));
            try {
                inputAudioMediaFrame.close();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
            FilterUtils.addOutFrame(this, getOutPad(0), frame);
        return true;
    }

    /**
     * Frees the converter and resets the input buffer's position and limit.
     */
    @Override
    protected void release() {
        if (audioProc != null) {
            audioProc.release();
        }
        if (inBuffer != null) {
            inBuffer.clear();
        }
    }
}
