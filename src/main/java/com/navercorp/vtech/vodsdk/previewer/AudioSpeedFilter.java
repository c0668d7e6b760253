/*
 * Retimes raw 16-bit mono or stereo audio frames by the speed rate of the MovieClip attached to
 * each frame. It keeps an anchor pair: the last input pts, and a running output position counted
 * in bytes. Each incoming pts is mapped onto that byte axis. A frame near its expected time passes
 * through with a new pts, a gap before it is filled with a silence frame, and an overlap is either
 * trimmed into a pooled copy or dropped. A frame that cannot be handled yet waits in pendingFrame
 * and is taken, before polling, by the next prepareOutPad or isDone. onFormat must run first,
 * because every byte/time conversion uses the sample rate, channel count and sample size it
 * stores.
 */
package com.navercorp.vtech.vodsdk.previewer;

import android.util.Log;

import com.navercorp.vtech.filtergraph.AudioCapabilities;
import com.navercorp.vtech.filtergraph.AudioFormat2;
import com.navercorp.vtech.filtergraph.BaseFrame;
import com.navercorp.vtech.filtergraph.EosEvent;
import com.navercorp.vtech.filtergraph.Filter2;
import com.navercorp.vtech.filtergraph.FilterPadImpl;
import com.navercorp.vtech.filtergraph.FilterUtils;
import com.navercorp.vtech.filtergraph.MediaEvent;
import com.navercorp.vtech.filtergraph.MediaFormat2;
import com.navercorp.vtech.filtergraph.MediaFrame;
import com.navercorp.vtech.filtergraph.components.multiclip.MovieClip;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AudioSpeedFilter extends Filter2 {

    private static final String TAG = "w";

    /**
     * Pool that backs the trimmed copies made by shiftFrame; those frames give their buffer back
     * on close, and a frame is deferred when the pool has none available.
     */
    private final ByteBufferPool bufferPool;

    private final SilenceFrameSource silenceSource;

    /**
     * channelCount, sampleRate and sampleSizeBytes are set by onFormat and read by every byte/time
     * conversion and by the frames this filter creates.
     */
    private int channelCount;

    private int sampleRate;

    private int sampleSizeBytes;

    /**
     * Largest filled size of any frame after the anchoring one; it caps silence frame size and is
     * the size requested from the pool in shiftFrame.
     */
    private int maxInputBytes = 0;

    /**
     * Anchor input pts in microseconds; -1 means no anchor, so the next frame is forwarded
     * unchanged and becomes the anchor.
     */
    private long lastInputPtsUs = -1;

    /**
     * Holds an output position counted in bytes: it starts at the byte length of the anchor pts
     * and grows by the size of each emitted frame.
     */
    private long outputDurationUs = -1;

    /**
     * Frame held back for another attempt; the next prepareOutPad or isDone takes it instead of
     * polling, and the reset in processInput() closes it.
     */
    private MediaFrame pendingFrame;

    @Override
    protected List<FilterCapabilitySet> createInPads() {
        List<FilterCapabilitySet> inPads = new ArrayList<>();

        inPads.add(
                new FilterCapabilitySet(new AudioCapabilities.Builder()
                        .setMimeType("audio/x-raw")
                        .setChannels(Arrays.asList(1, 2))
                        .setFormat(16)
                        .setRateRange(8000, 48000)
                        .build()
                )
        );

        return inPads;
    }

    @Override
    protected List<FilterPadImpl> createOutPads() {
        List<FilterPadImpl> outPads = new ArrayList<>();

        outPads.add(
                new FilterPadImpl(new AudioCapabilities.Builder()
                        .setMimeType("audio/x-raw")
                        .setChannels(Arrays.asList(1, 2))
                        .setFormat(16)
                        .setRateRange(8000, 48000)
                        .build()
                )
        );

        return outPads;
    }

    @Override
    protected boolean onFormat(@androidx.annotation.Nullable FilterCapabilitySet filterInputPad, @androidx.annotation.Nullable MediaFormat2 format) throws PreviewException2 {
        // Rejects a format the out pad cannot carry before any state changes.
        if (!getOutPad(0).supports(this, format)) {
            throw new PreviewInitException(TAG + " Runtime Cap Negotiation Failed");
        }

        if (format instanceof AudioFormat2) {
            AudioFormat2 audioFormat2 = (AudioFormat2) format;
            this.sampleRate = audioFormat2.getSampleRate();
            this.channelCount = audioFormat2.getChannelCount();
            // Bits to bytes, e.g. 16 bits gives 2.
            this.sampleSizeBytes = audioFormat2.getBitsPerSample() >> 3;

            getOutPad(0).pushFormat(this, format);
            return true;
        }

        throw new PreviewInitException(TAG + " format is not AudioFormat");
    }


    @Override
    protected boolean prepareOutPad(@androidx.annotation.Nullable FilterPadImpl outPad) throws PreviewException2 {
        MediaFrame mediaFrame;
        // A deferred frame is retried before new input is polled, which keeps frames in order.
        if (pendingFrame != null) {
            mediaFrame = pendingFrame;
            pendingFrame = null;
        } else {

            mediaFrame = FilterUtils.pollInFrame(this, getInPad(0));
            if (mediaFrame == null)
                return false;

            if (!(mediaFrame instanceof BaseFrame))
                throw new PreviewException2("");
        }


        ProcessResult processResult = processInput((BaseFrame) mediaFrame);

        // Only an emitted frame counts here; a dropped frame or an empty pool gives false.
        return processResult == ProcessResult.EXIST_OUTPUT;
    }

    @Override
    protected boolean processInput() throws PreviewException2 {
        // Reset point: closes any deferred frame and clears the anchor, so the next frame is
        // forwarded as-is and starts a new timeline.
        if (pendingFrame != null) {
            closeFrame(pendingFrame);
            pendingFrame = null;
        }

        this.lastInputPtsUs = -1;
        return true;
    }

    @Override
    protected boolean flushPending() throws PreviewException2 {
        return true;
    }

    @Override
    protected boolean isDone() throws PreviewException2 {
        MediaFrame mediaFrame;

        if (pendingFrame != null) {
            mediaFrame = pendingFrame;
            pendingFrame = null;
        } else {

            mediaFrame = FilterUtils.pollInFrame(this, getInPad(0));
            if (mediaFrame == null)
                return false;

            if (!(mediaFrame instanceof BaseFrame))
                throw new PreviewException2("");
        }

        ProcessResult processResult = processInput((BaseFrame) mediaFrame);

        // Unlike prepareOutPad, a frame dropped internally (PROCESSED_INTERNAL) also returns true.
        return processResult.hasOutput();
    }

    @Override
    protected boolean onEvent(@androidx.annotation.NonNull FilterCapabilitySet inPad, @androidx.annotation.NonNull MediaEvent event) throws PreviewException2 {
        // On end of stream or an empty event, a deferred frame gets one more pass, then the reset
        // closes whatever is still deferred. The event is forwarded whatever its type.
        if (event instanceof EmptyMediaEvent || event instanceof EosEvent) {
            if (pendingFrame != null)
                this.isDone();

            this.processInput();
        }

        FilterUtils.addOutFrame(this, getOutPad(0), event);

        return true;
    }

    @Override
    protected void release() {
    }

    private static long scaledDurationUs(long bufferSamplesNum, int sampleRate, int channelCount, int sampleSizeBytes, float speedRate) {

        // Bytes per second times speed, e.g. 44100 Hz × 2 bytes × 2 channels = 176400, so 4096
        // bytes last 23219 us at speed 1.0 and 11609 us at 2.0.
        final double rateOfBufferSize = (double) (sampleRate * sampleSizeBytes * channelCount) * speedRate;
        final double scaled = bufferSamplesNum * 1000000L / rateOfBufferSize;

        return ((long) scaled);

    }

    /**
     * 주어진 길이(us)에 해당하는 오디오 데이터의 byte 길이
     * format(raw audio format)에 따라 다름
     *
     * @return sample 크기 단위로 정렬된 오디오 데이터 길이
     */
    private static long durationToAlignedBytes(long bufferDurationUs, int sampleRate, int channelCount, int sampleSizeBytes) {
        // e.g. 1000 us at 44100 Hz, 2 bytes, 2 channels gives 176 bytes with no rounding; 10 us
        // gives 1764000 / 1000000 = 1, rounded up to 2.
        long bufSizeByte = (bufferDurationUs * sampleRate * sampleSizeBytes * channelCount) / 1000000L;
        if (bufSizeByte % sampleSizeBytes != 0)
            bufSizeByte = bufSizeByte + (sampleSizeBytes - (bufSizeByte % sampleSizeBytes));

        return bufSizeByte;
    }

    // 첫 입력 frame은 그대로 내보내고 기준 pts와 출력 위치를 잡는다
    private void forwardFrame(BaseFrame mediaFrame) {
        lastInputPtsUs = mediaFrame.getTimestamp();
        // The anchor's output position is the byte length of its own pts, so the input and output
        // axes start level.
        outputDurationUs = durationToAlignedBytes(lastInputPtsUs, sampleRate, channelCount, sampleSizeBytes);

        // Same buffer, size, pts and user data; closing it closes the input frame.
        BaseFrame forwardedFrame = new ForwardingFrame(mediaFrame, mediaFrame.getSize(), mediaFrame.getTimestamp(), mediaFrame.getUserData());
        FilterUtils.addOutFrame(this, getOutPad(0), forwardedFrame);
    }

    private ProcessResult processInput(BaseFrame mediaFrame) {

        // init 된 경우
        if (lastInputPtsUs < 0) {
            forwardFrame(mediaFrame);
            return ProcessResult.EXIST_OUTPUT;
        }

        long inputPtsUs = mediaFrame.getTimestamp();
        // buffer영역의 길이가 아닌, buffer영역 중 실제 데이터가 채워진 길이
        int bufferSize = mediaFrame.getSize();

        // Updated only for frames after the anchor.
        maxInputBytes = Math.max(maxInputBytes, bufferSize);

        float speedRate = speedOf(mediaFrame);

        long expectedOutputBufferSizeUs = this.outputDurationUs;

        // input(speed up 이전)의 buffer byte 길이
        long inputBufferSizeUs = bufferSize;

        // filter process 전에 synthesize 된 os내부에서의 data의 byte 길이
        long osOutputBufferSizeUs = expectedOutputBufferSizeUs + inputBufferSizeUs;

        // Output byte position at which this frame's pts falls, measured from the anchor.
        long inputCorrectedBufferSize = ptsForBuffer(inputPtsUs);

        // input을 speed up 했을때 얼마동안 나오는지 계산
        long filterOutPtsUs = ptsAfter(inputBufferSizeUs, speedRate);

        BaseFrame filterOutputFrame;

        // 버퍼 path가 normal case인경우
        if (40000L > Math.abs(inputPtsUs - filterOutPtsUs)) {
            // Input pts within 40 ms of the pts expected from the anchor: pass the frame through,
            // retimed to filterOutPtsUs.
            filterOutputFrame = wrapFrame(mediaFrame, filterOutPtsUs);

        } else if (inputCorrectedBufferSize > osOutputBufferSizeUs) {
            // The input is ahead of the output. The frame waits while a silence frame covers the
            // gap, and the silence advances both positions, so a retry moves toward the other
            // branches.
            pendingFrame = mediaFrame;
            filterOutputFrame = sliceFrame(inputCorrectedBufferSize, osOutputBufferSizeUs, filterOutPtsUs, mediaFrame.getUserData());

        } else if (inputCorrectedBufferSize < osOutputBufferSizeUs) {
            // 들어온 input을 하나로 합쳐서 min buffer size를 만족시키지 못할경우 input을 skip
            if (inputBufferSizeUs + inputCorrectedBufferSize <= osOutputBufferSizeUs) {
                // e.g. output position 10000 and size 4096 give osOutput 14096. A corrected
                // position of 9000 gives 13096 <= 14096, so the frame is dropped; 12000 gives
                // 16096 and falls through to shiftFrame.
                closeFrame(mediaFrame);
                return ProcessResult.PROCESSED_INTERNAL;
            } else {
                // 가공된 데이터를 담을 pool의 buffer가 남아있는지 확인
                if (!bufferPool.hasAvailable()) {
                    // Retried once a pooled buffer has been recycled.
                    pendingFrame = mediaFrame;
                    return ProcessResult.EMPTY_POOL;
                }

            }

            filterOutputFrame = shiftFrame(mediaFrame, inputCorrectedBufferSize, osOutputBufferSizeUs, filterOutPtsUs);
        } else
            filterOutputFrame = new ForwardingFrame(mediaFrame, mediaFrame.getSize(), filterOutPtsUs, mediaFrame.getUserData());


        // Both positions advance by the emitted size. The new anchor pts is the old one plus that
        // size played at speedRate, so silence and trimmed frames move the timeline by their own
        // length.
        this.outputDurationUs = this.outputDurationUs + filterOutputFrame.getSize();
        this.lastInputPtsUs = ptsAfter(filterOutputFrame.getSize(), speedRate);
        FilterUtils.addOutFrame(this, getOutPad(0), filterOutputFrame);

        return ProcessResult.EXIST_OUTPUT;
    }

    /**
     * Speed comes from a MovieClip attached as user data; any other or null user data plays at
     * 1.0.
     */
    private float speedOf(BaseFrame mediaFrame) {
        float speedRate = 1.0f;
        if (mediaFrame.getUserData() instanceof MovieClip)
            speedRate = ((MovieClip) mediaFrame.getUserData()).getSpeedRate();

        return speedRate;
    }

    /**
     * Close errors are logged, not thrown, so processing goes on.
     */
    private void closeFrame(MediaFrame mediaFrame) {
        try {
            mediaFrame.close();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    private BaseFrame wrapFrame(BaseFrame mediaFrame, long filterOutPtsUs) {
        return new ForwardingFrame(mediaFrame, mediaFrame.getSize(), filterOutPtsUs, mediaFrame.getUserData());
    }

    /**
     * 입력 위치가 출력 위치보다 앞선 경우, 그 차이만큼(최대 입력 크기까지)의 무음 frame을 만들어 반환한다.
     */
    private BaseFrame sliceFrame(long inputCorrectedBufferSize, long osOutputBufferSizeUs, long filterOutPtsUs, Object userData) {
        // 입력과 출력 위치의 차이, 최대 입력 크기로 제한
        int requestByte = (int) Math.min(inputCorrectedBufferSize - osOutputBufferSizeUs, maxInputBytes);

        // Every silence frame shares one zero-filled 64 KiB buffer; only the reported size and pts
        // differ.
        BaseFrame slicedFrame = silenceSource.createFrame(requestByte, filterOutPtsUs, userData);

        return slicedFrame;
    }

    /**
     * Shares the original frame's buffer and format and replaces only size, pts and user data;
     * closing it closes the original.
     */
    private static class ForwardingFrame extends BaseFrame {
        private BaseFrame origin;

        private int bufferSize;

        private long ptsUs;

        private Object userData;

        private ForwardingFrame(BaseFrame mediaFrame, int bufferSize, long filterOutPtsUs, final Object userData) {
            this.origin = mediaFrame;
            this.bufferSize = bufferSize;
            this.ptsUs = filterOutPtsUs;
            this.userData = userData;
        }

        @Override
        public ByteBuffer getBuffer() {
            return origin.getBuffer();
        }

        @Override
        public int getSize() {
            return bufferSize;
        }

        @Override
        public long getTimestamp() {
            return this.ptsUs;
        }

        @Override
        public void close() throws Exception {
            origin.close();
        }

        @Override
        public Object getUserData() {
            return this.userData;
        }

        @Override
        public int getBitsPerSample() {
            return origin.getBitsPerSample();
        }

        @Override
        public int getChannelCount() {
            return origin.getChannelCount();
        }

        @Override
        public int getSampleRate() {
            return origin.getSampleRate();
        }
    }

    /**
     * mediaFrame을 복사한 frame을 만들되 다음 2가지는 별도로 수정한다.
     * 1. pts 시간
     * 2. buffer size
     */
    private BaseFrame shiftFrame(BaseFrame sourceMediaFrame, long inputCorrectedBufferSize, long osOutputBufferSizeUs, long outPtsUs) {

        // Continuing the example above: 14096 - 12000 = 2096 leading bytes are skipped, and
        // remainSize = 4096 - 2096 = 2000.
        int diff = (int) (osOutputBufferSizeUs - inputCorrectedBufferSize);

        int remainSize = sourceMediaFrame.getSize() - diff;

        // Copies the source's remaining bytes into a pooled buffer, then sets the position to diff
        // so readers start after the skipped bytes. The source frame is closed once copied.
        ByteBuffer _fullBuffer = bufferPool.acquire(maxInputBytes);
        ((Buffer) _fullBuffer).clear();

        _fullBuffer.put(sourceMediaFrame.getBuffer());
        ((Buffer) _fullBuffer).position(diff);

        BaseFrame videoFrame = createBufferFrame(_fullBuffer, remainSize, outPtsUs, sourceMediaFrame.getUserData());
        closeFrame(sourceMediaFrame);
        return videoFrame;
    }

    /**
     * Frame over a pooled buffer; close clears the buffer and returns it to the pool. Each
     * getBuffer call gives a new read-only view with the buffer's current position, and the format
     * values are read from the filter's fields.
     */
    private BaseFrame createBufferFrame(final ByteBuffer buffer, final int size, final long ptsUs, final Object userData) {
        return new BaseFrame() {

            @Override
            public ByteBuffer getBuffer() {
                return buffer.asReadOnlyBuffer();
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
                ((Buffer) buffer).clear();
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
                return channelCount;
            }

            @Override
            public int getSampleRate() {
                return sampleRate;
            }
        };
    }

    /**
     * Adds or subtracts the byte length of the distance from the anchor pts, so
     * durationToAlignedBytes only sees a non-negative duration. e.g. anchor 100000 us at byte
     * 17640 and pts 110000 us at 44100 Hz stereo 16-bit give 17640 + 1764 = 19404.
     */
    private long ptsForBuffer(final long pts) {
        final long bufPtsNextUs = pts;
        long currPtsUs = this.outputDurationUs;

        long corrected = bufPtsNextUs < lastInputPtsUs ?
                currPtsUs - durationToAlignedBytes(lastInputPtsUs - bufPtsNextUs, sampleRate, channelCount, sampleSizeBytes) :
                currPtsUs + durationToAlignedBytes(bufPtsNextUs - lastInputPtsUs, sampleRate, channelCount, sampleSizeBytes);

        return corrected;
    }


    /**
     * lastInputPtsUs에 [sampleDuration] 만큼의 데이터가 [speedRate]로 재생되는 시간을 더한 pts를 반환한다.
     */
    private long ptsAfter(long sampleDuration, float speedRate) {
        long afterUs = scaledDurationUs(sampleDuration, sampleRate, channelCount, sampleSizeBytes, speedRate);
        afterUs += lastInputPtsUs;
        return afterUs;
    }

    /**
     * Builds silence frames that all wrap one buffer allocated once.
     */
    private class SilenceFrameSource {
        private BaseFrame silenceFrame;

        private final int maxSize;

        BaseFrame createFrame(int bufferSize, long ptsUs, final Object userData) {
            return new ForwardingFrame(silenceFrame, bufferSize, ptsUs, userData);
        }

        SilenceFrameSource(final int maxSize) {
            this.maxSize = maxSize;

            // ByteBuffer.allocate zero-fills; views are read-only and close only resets position
            // and limit, so the bytes stay zero.
            final ByteBuffer buffer = ByteBuffer.allocate(maxSize);
            ((Buffer) buffer).clear();

            silenceFrame = new BaseFrame() {

                @Override
                public ByteBuffer getBuffer() {
                    return buffer.asReadOnlyBuffer();
                }

                @Override
                public int getSize() {
                    return SilenceFrameSource.this.maxSize;
                }

                @Override
                public long getTimestamp() {
                    // A wrapper supplies the real pts, so this one is never used directly.
                    return -1;
                }

                @Override
                public void close() throws Exception {
                    ((Buffer) buffer).clear();
                }

                @Override
                public Object getUserData() {
                    return null;
                }

                @Override
                public int getBitsPerSample() {
                    return sampleSizeBytes << 3;
                }

                @Override
                public int getChannelCount() {
                    return channelCount;
                }

                @Override
                public int getSampleRate() {
                    return sampleRate;
                }
            };
        }

    }

    private enum ProcessResult {
        EMPTY_POOL, EMPTY_INPUT, PROCESSED_INTERNAL, EXIST_OUTPUT;

        /**
         * Counts a dropped frame as handled; isDone relies on this.
         */
        private boolean hasOutput() {
            return this == PROCESSED_INTERNAL || this == EXIST_OUTPUT;
        }
    }

    public AudioSpeedFilter() {
        // The silence buffer is 1024 × 64 = 65536 bytes.
        this.bufferPool = new ByteBufferPool(10);
        this.silenceSource = new SilenceFrameSource(1024 * 64);
    }

}
