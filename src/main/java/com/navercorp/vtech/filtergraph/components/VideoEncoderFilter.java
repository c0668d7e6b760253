/*
 * Wraps an Android MediaCodec video encoder as a filter-graph stage: raw video, either as byte
 * buffers or as GL textures, goes in, and encoded frames, format events and an end-of-stream event
 * come out on one output pad. The first VideoFormat received picks the encoder kind, configures
 * the codec and pushes the codec's format downstream. flushPending then starts a dedicated handler
 * thread that alternates between draining codec output and feeding it input. isDone, on the filter
 * thread, moves one incoming frame per call into the encoder's concurrent input queue and forwards
 * everything in its output queue. Errors from the encoder thread are parked in an AtomicReference
 * and rethrown by the next isDone. Portrait presets are encoded at swapped landscape dimensions,
 * with a 90 degree rotation written into the output format.
 */
package com.navercorp.vtech.filtergraph.components;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import com.navercorp.vtech.filtergraph.BaseFilter;
import com.navercorp.vtech.filtergraph.EosEvent;
import com.navercorp.vtech.filtergraph.FilterCapabilities;
import com.navercorp.vtech.filtergraph.FilterPadImpl;
import com.navercorp.vtech.filtergraph.FilterUtils;
import com.navercorp.vtech.filtergraph.MediaEvent;
import com.navercorp.vtech.filtergraph.MediaFormat2;
import com.navercorp.vtech.filtergraph.MediaFrame;
import com.navercorp.vtech.filtergraph.ByteBufferMediaFrame;
import com.navercorp.vtech.filtergraph.VideoCapabilities;
import com.navercorp.vtech.filtergraph.VideoFormat;
import com.navercorp.vtech.filtergraph.VideoFrame;
import com.navercorp.vtech.media.codec.EnvironmentSpecificConfig;
import com.navercorp.vtech.media.codec.MediaCodecList;
import com.navercorp.vtech.vodsdk.gles.EglCore;
import com.navercorp.vtech.vodsdk.gles.EglSurface2;
import com.navercorp.vtech.vodsdk.gles.WindowSurface;
import com.navercorp.vtech.vodsdk.previewer.ByteBufferPool;
import com.navercorp.vtech.vodsdk.previewer.FilterCapabilitySet;
import com.navercorp.vtech.vodsdk.previewer.PreviewException2;
import com.navercorp.vtech.vodsdk.previewer.PreviewInitException;
import com.navercorp.vtech.vodsdk.previewer.TextureDrawer;
import com.navercorp.vtech.vodsdk.previewer.TextureTarget;
import com.navercorp.vtech.vodsdk.renderengine.Matrix;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicReference;

public class VideoEncoderFilter extends BaseFilter {

    private static final String TAG = "c";
    /**
     * Encoding settings handed to whichever encoder onFormat creates; the encoder swaps their
     * width and height for portrait sizes.
     */
    private final EncodePreset preset;
    /**
     * Created once by the first onFormat and set back to null by release; onEvent, flushPending
     * and isDone use it without a null check, so they rely on onFormat having run first.
     */
    private BaseEncoder encoder;
    /**
     * Written by the encoder thread through setError and read by isDone on the filter thread; only
     * the latest exception is kept.
     */
    private AtomicReference<Exception> error = new AtomicReference<>();
    private final boolean useSwCodec;
    private void setError(Exception e) {
        error.set(e);
    }

    @Override
    protected boolean onEvent(@NonNull FilterCapabilitySet filterOutputPad, @NonNull MediaEvent eventFrame) throws PreviewException2 {
        // End of stream goes through the encoder's input queue, so it is handled after the frames
        // already queued there and comes back out only when the codec has drained; every other
        // event is forwarded at once, ahead of any pending encoded output.
        if (eventFrame instanceof EosEvent) {
            MediaEvent event = eventFrame;
            encoder.queueInput(event);
        } else {
            FilterUtils.addOutFrame(this, getOutPad(0), eventFrame);
        }
        return true;
    }

    @Override
    protected boolean onFormat(@Nullable FilterCapabilitySet filterInputPad, @Nullable MediaFormat2 mediaFormat2) throws PreviewException2 {
        if (!(mediaFormat2 instanceof VideoFormat)) {
            throw new PreviewInitException(TAG + " format is not VideoFormat");
        } else {
            // A later format is accepted without reconfiguring; the encoder built from the first
            // format stays.
            if (encoder != null) return true;
            VideoFormat videoFormat = (VideoFormat) mediaFormat2;
            try {
                encoder = createEncoder(videoFormat, this.useSwCodec);
            } catch (Exception e) {
                throw new PreviewException2(TAG + "Cannot create Encoder " + e.getMessage(), e);
            }
            // The format pushed downstream comes from the configured codec format, so for a
            // portrait preset it has the swapped landscape width and height, not the input's.
            VideoFormat format = encoder.videoFormat;
            FilterPadImpl filterOutputPad = getOutPad(0);
            if (!filterOutputPad.supports(this, format)) {
                throw new PreviewInitException(TAG + " : Runtime Cap Negotiation Failed");
            }
            filterOutputPad.pushFormat(this, format);
            return true;
        }
    }

    private BaseEncoder createEncoder(VideoFormat videoFormat, boolean useSwCodec) throws IOException, PreviewException2 {
        // Exact string match on the mime type: plain raw video is copied from byte buffers into
        // codec input buffers, the GLMemory variant is drawn as textures onto the codec's input
        // surface.
        if (videoFormat.getMimeType().compareTo("video/x-raw") == 0) {
            return new ByteBufferVideoEncoder(preset, useSwCodec);
        }
        else if (videoFormat.getMimeType().compareTo("video/x-raw(Memory:GLMemory)") == 0) {
            return new SurfaceVideoEncoder(preset, useSwCodec);
        } else {
            throw new PreviewException2(TAG + "Cannot handle the mime type " + videoFormat.getMimeType());
        }
    }

    @Override
    protected boolean prepareOutPad(@Nullable FilterPadImpl filterInputPad) throws PreviewException2 {
        // This filter's output format comes only from onFormat; this path always throws.
        throw new UnsupportedOperationException("encoder processUpstream is unsupported");
    }

    /**
     * canCreateMediaData goes to BaseFilter; preset and useSwCodec are kept for the encoder that
     * onFormat builds.
     */
    public VideoEncoderFilter(boolean canCreateMediaData,EncodePreset preset, boolean useSwCodec) {
        super(canCreateMediaData);
        this.preset = preset;
        this.useSwCodec = useSwCodec;
    }


    @Override
    protected List<FilterCapabilitySet> createInPads() {
        // One input pad accepting raw video in system memory, with GL-texture memory as the
        // alternative; both allow 5 to 60 fps and 1 to 3840 in either dimension.
        return Arrays.asList(
                new FilterCapabilitySet(
                        new VideoCapabilities.Builder()
                                .setMimeType("video/x-raw")
                                .setFrameRateRange(5, 60)
                                .setHeightRange(1, 3840)
                                .setWidthRange(1, 3840)
                                .build(),
                        new FilterCapabilities[] {
                                new VideoCapabilities.Builder()
                                        .setMimeType("video/x-raw(Memory:GLMemory)")
                                        .setFrameRateRange(5, 60)
                                        .setHeightRange(1, 3840)
                                        .setWidthRange(1, 3840)
                                        .build()
                        }
                )
        );
    }

    @Override
    protected List<FilterPadImpl> createOutPads() {
        // One output pad offering AVC, with HEVC as the alternative; the concrete mime is whatever
        // the preset configures, checked by onFormat against these capabilities.
        return Arrays.asList(
                new FilterPadImpl(
                        new VideoCapabilities.Builder()
                                .setMimeType("video/avc")
                                .setFrameRateRange(5, 60)
                                .setHeightRange(1, 3840)
                                .setWidthRange(1, 3840)
                                .build(),
                        new FilterCapabilities[]{
                                new VideoCapabilities.Builder()
                                        .setMimeType("video/hevc")
                                        .setFrameRateRange(5, 60)
                                        .setHeightRange(1, 3840)
                                        .setWidthRange(1, 3840)
                                        .build()
                        }
                                )
        );
    }

    @Override
    protected boolean processInput() throws PreviewException2 {
        // Blocks until the encoder thread has dropped and closed every queued input and output
        // frame; before flushPending has started that thread the call does nothing.
        if (encoder != null)
            encoder.flush();
        return true;
    }

    @Override
    protected boolean flushPending() throws PreviewException2 {
        // Starts the encoder thread; setError is what it calls if its loop throws, and isDone
        // reports that error on its next call.
        encoder.startLooper(this::setError);
        return true;
    }

    @Override
    protected boolean isDone() throws PreviewException2 {
        Exception exception = error.get();
        if (exception != null)
            throw new PreviewException2(exception);

        // Hands every encoded frame, format event and end-of-stream event the encoder thread has
        // produced so far to the output pad, in the order they were made.
        while (true) {
            MediaFrame encodeOutputFrame = encoder.pollOutput();
            if (encodeOutputFrame == null)
                break;
            FilterUtils.addOutFrame(this, getOutPad(0), encodeOutputFrame);
        }

        // At most one input frame is moved per call; false tells the caller there was no input
        // this time.
        MediaFrame inFrame = FilterUtils.pollInFrame(this, getInPad(0));
        if (inFrame == null) {
            return false;
        }
        encoder.queueInput(inFrame);
        return true;
    }

    @Override
    protected void release() {
        // Pending callbacks are removed first so no pump or render step runs while the looper is
        // quit and the codec stopped and released.
        if (encoder != null) {
            encoder.cancelPending();
            encoder.release();
            encoder = null;
        }
    }


    /**
     * Drops frames whose timestamps do not move forward or come too close to the previous one;
     * only the surface encoder uses it, before drawing.
     */
    private static class FrameDropper {
        /**
         * Negative means no frame has been seen yet.
         */
        private long lastPtsUs = -1;
        private final long thresholdUs;

        /**
         * 5000 us, so frames less than 5 ms after the previous pts are dropped.
         */
        public static long DEFAULT_THRESHOLD_US = 5000L;

        public FrameDropper(long newVideoFrameThresholdUs) {
            thresholdUs = newVideoFrameThresholdUs;
        }

        public FrameDropper() {
            this(DEFAULT_THRESHOLD_US);
        }

        /**
         * With the 5000 us threshold: the first pts 0 is kept; pts 3000 is dropped (3000 < 5000)
         * but becomes the new reference; pts 9000 is kept (6000 >= 5000); a repeated 9000 or any
         * earlier pts is dropped without moving the reference.
         */
        public boolean accept(long ptsUs) {
            long prevPtsUs = lastPtsUs;
            if (prevPtsUs < 0) {
                lastPtsUs = ptsUs;
                return true;
            } else if (prevPtsUs >= ptsUs) {
                Log.w("FrameDropper", "pts가 동일하거나 역행했습니다.");
                return false;
            }
            // The last pts advances even when the frame is dropped
            lastPtsUs = ptsUs;
            return (ptsUs - prevPtsUs) >= thresholdUs;
        }
    }

    /**
     * Owns the MediaCodec and the handler thread that drives it; subclasses supply how input
     * reaches the codec through runLoop and createHandler, and start the codec after any setup
     * that has to come between configure and start.
     */
    private abstract static class BaseEncoder {
        protected final EncodePreset preset;
        protected final MediaCodec codec;
        /**
         * Encoded output is copied into buffers from this pool, created with a size of 10, and
         * each buffer goes back to it when the output frame is closed.
         */
        private final OutputBufferPool bufferPool = new OutputBufferPool(10);
        private final VideoFormat videoFormat;
        /**
         * 90 for portrait presets, else 0; written into the output format as KEY_ROTATION.
         */
        private int rotation = 0;
        /**
         * Reused for every dequeueOutputBuffer call; only the encoder thread touches it.
         */
        private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        /**
         * Filled by the filter thread through queueInput and drained on the encoder thread, which
         * may also put an end-of-stream event back when no input buffer was free.
         */
        private final ConcurrentLinkedQueue<MediaFrame> inputQueue = new ConcurrentLinkedQueue<>();
        /**
         * Filled on the encoder thread and drained by the filter thread through pollOutput.
         */
        private final ConcurrentLinkedQueue<MediaFrame> outputQueue = new ConcurrentLinkedQueue<>();
        /**
         * Null until startLooper, and set back to null when the thread's loop throws or on
         * release; flush and cancelPending do nothing while it is null.
         */
        protected Handler handler;
        /**
         * Set on the encoder thread once end of stream has been given to the codec; from then on
         * runLoop only drains output.
         */
        protected boolean inputEnded = false;

        abstract Handler createHandler(Consumer<Exception> errorCallback);

        /**
         * One drain step on the encoder thread: it asks the codec for an output buffer with a 1000
         * us wait and reposts itself until the codec reports nothing ready, then hands the turn to
         * runLoop, so output is drained before each input step.
         */
        void pumpOutput() {
            // hasFreeBuffer is true when the pool reports nothing available; then no output buffer
            // is taken and the step is simply retried, leaving encoded data in the codec until the
            // pool reports a buffer again.
            if (bufferPool.hasFreeBuffer()) {
                handler.post(this::pumpOutput);
                return;
            }
            int encoderStatus = codec.dequeueOutputBuffer(bufferInfo, 1000);
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                handler.post(this::runLoop);
                return;
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                handleFormatChanged();
            } else if (encoderStatus >= 0) {
                handleOutputBuffer(encoderStatus);

                // The last buffer ends the loop: nothing is reposted, so the thread stays idle
                // after queuing the EosEvent.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    queueEndOfStream();
                    return;
                }
            }
            // Format changes and any other negative status lead straight to another drain attempt.
            handler.post(this::pumpOutput);
        }

        MediaFrame pollOutput() {
            return outputQueue.poll();
        }

        abstract void runLoop();

        /**
         * pumpOutput is posted after createHandler returns, so anything createHandler posts, such
         * as the surface encoder's renderer setup, runs before it.
         */
        void startLooper(Consumer<Exception> errorCallback) {
            handler = createHandler(errorCallback);
            handler.post(this::pumpOutput);
        }

        /**
         * Runs resetQueues on the encoder thread ahead of anything already queued and blocks the
         * caller until it has finished, so both queues are empty on return.
         */
        void flush() {
            if (handler == null) {
                return;
            }

            ConditionVariable cv = new ConditionVariable();
            handler.postAtFrontOfQueue(() -> resetQueues(cv));
            cv.block();
        }

        /**
         * Quitting the looper ends the encoder thread; the codec is then stopped and released on
         * the calling thread.
         */
        void release() {
            if (handler != null) {
                handler.getLooper().quit();
                handler = null;
            }
            codec.stop();
            codec.release();
        }

        /**
         * After this returns no pump or runLoop step is pending, so the loop stays stopped until
         * something posts again.
         */
        void cancelPending() {
            if (handler == null) {
                return;
            }

            ConditionVariable cv = new ConditionVariable();
            handler.postAtFrontOfQueue(() -> cancelCallbacks(cv));
            cv.block();
        }

        private void cancelCallbacks(ConditionVariable cv) {
            handler.removeCallbacksAndMessages(null);
            cv.open();
        }

        void queueInput(MediaFrame encodeInput) {
            this.inputQueue.add(encodeInput);
        }

        MediaFrame pollInput() {
            return this.inputQueue.poll();
        }

        MediaFrame peekInput() {
            return this.inputQueue.peek();
        }

        /**
         * Copy of the preset with output width and height exchanged, e.g. 720x1280 becomes
         * 1280x720.
         */
        private static EncodePreset swapDimensions(EncodePreset preset) {
            return new EncodePreset.Builder(preset)
                    .width(preset.getVideoOutputHeight())
                    .height(preset.getVideoOutputWidth())
                    .build();
        }

        private void handleOutputBuffer(int encoderStatus) {
            ByteBuffer encoderOutputBuffer = codec.getOutputBuffer(encoderStatus);
            // The exception is thrown on the encoder thread, ending its loop and reaching the
            // filter as an error through the thread's error callback.
            if (encoderOutputBuffer == null) {
                throw new IllegalStateException("encoderOutputBuffer " + encoderStatus + " was null");
            }

            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                // Codec config data is not forwarded as a frame.
                bufferInfo.size = 0;
            }

            // Position and limit are narrowed to the valid bytes so wrapOutput copies exactly
            // offset to offset + size; e.g. offset 0 and size 4096 copy bytes 0 to 4095.
            if (bufferInfo.size != 0) {
                ((Buffer) encoderOutputBuffer).position(bufferInfo.offset);
                ((Buffer) encoderOutputBuffer).limit(bufferInfo.offset + bufferInfo.size);

                Muxer.MuxerFrame muxerFrame = bufferPool.wrapOutput(encoderOutputBuffer, bufferInfo.size, bufferInfo.presentationTimeUs, bufferInfo.flags);
                outputQueue.add(muxerFrame);
            }

            // The data has been copied, so the codec buffer goes back at once, including config
            // and empty buffers; false means nothing is rendered.
            codec.releaseOutputBuffer(encoderStatus, false);
        }

        private void queueEndOfStream() {
            outputQueue.add(new EosEvent(MediaFrame.MediaType2.VIDEO));
        }

        /**
         * Runs on the encoder thread: drops every pending pump and runLoop step, closes all queued
         * frames so their buffers are returned, then restarts the loop with a fresh pumpOutput
         * before waking the waiting caller.
         */
        private void resetQueues(ConditionVariable cv) {
            handler.removeCallbacksAndMessages(null);
            closeAll(inputQueue);
            closeAll(outputQueue);
            handler.postAtFrontOfQueue(this::pumpOutput);
            cv.open();
        }

        /**
         * A frame that throws on close is logged and the rest are still closed.
         */
        private void closeAll(Queue<MediaFrame> queue) {
            while (true) {
                MediaFrame closeable = queue.poll();
                if (closeable == null) {
                    break;
                }
                try {
                    closeable.close();
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }

        /**
         * Builds the encoder format from the preset with the frame rate clamped into the chosen
         * codec's range; clampSize throws IllegalArgumentException when not even an adjusted size
         * is supported.
         */
        private MediaFormat createMediaFormat(EncodePreset preset) throws IllegalArgumentException {
            MediaCodecInfo.VideoCapabilities vc = codec.getCodecInfo().getCapabilitiesForType(preset.getVideoMimeType()).getVideoCapabilities();
            Size size = new Size(preset.getVideoOutputWidth(), preset.getVideoOutputHeight());
            size = clampSize(vc, size);
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(preset.getVideoMimeType(), size.getWidth(), size.getHeight());
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, preset.getVideoKeyColorFormat());
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, preset.getVideoBitrate());
            int fps = clampFrameRate(vc, preset.getVideoEncodeFPS());
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, preset.getVideoKeyFrameInterval());
            mediaFormat.setInteger(MediaFormat.KEY_PROFILE, preset.getVideoCodecProfile());
            mediaFormat.setInteger(MediaFormat.KEY_LEVEL, preset.getVideoCodecLevel());
            mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, preset.getVideoBitrateMode());
            return mediaFormat;
        }

        // Only validates that an adjusted size would be supported; the requested size is returned unchanged.
        private static Size clampSize(MediaCodecInfo.VideoCapabilities vc, Size size) {
            // Adjustment steps: round each side up to the codec's alignment, then move a side
            // still out of range to the nearer bound, the lower one if below it, otherwise the
            // upper one.
            if (!vc.isSizeSupported(size.getWidth(), size.getHeight())) {
                Size adjusted = alignSize(vc, size);
                if (!vc.getSupportedWidths().contains(adjusted.getWidth())) {
                    adjusted = new Size(
                            adjusted.getWidth() < vc.getSupportedWidths().getLower()
                                    ? vc.getSupportedWidths().getLower()
                                    : vc.getSupportedWidths().getUpper(), adjusted.getHeight());
                }
                if (!vc.getSupportedHeights().contains(adjusted.getHeight())) {
                    adjusted = new Size(adjusted.getWidth(), adjusted.getHeight() < vc.getSupportedHeights().getLower() ? vc.getSupportedHeights().getLower() : vc.getSupportedHeights().getUpper());
                }
                if (!vc.isSizeSupported(adjusted.getWidth(), adjusted.getHeight())) {
                    throw new IllegalArgumentException("Cannot Encode : is not supported size : " + adjusted);
                }
            }
            return size;
        }

        private static Size alignSize(MediaCodecInfo.VideoCapabilities videoCapabilities, Size size) {
            return new Size(
                    alignUp(size.getWidth(), videoCapabilities.getWidthAlignment()),
                    alignUp(size.getHeight(), videoCapabilities.getHeightAlignment())
            );
        }

        /**
         * A rate outside the supported range becomes its lower bound when below it, else its upper
         * bound; e.g. a range of 1 to 30 and 60 fps gives 30. The bounds are cast to int, dropping
         * any fraction.
         */
        private static int clampFrameRate(MediaCodecInfo.VideoCapabilities vc, int fps) {
            if (!vc.getSupportedFrameRates().contains(fps)) {
                fps = fps < (int) vc.getSupportedFrameRates().getLower() ? (int) vc.getSupportedFrameRates().getLower() :
                        (int) vc.getSupportedFrameRates().getUpper();
            }
            return fps;
        }

        /**
         * Rounds up to a multiple of alignment with a bit mask and expects a power-of-two
         * alignment: 1080 with alignment 16 gives (1080 + 15) & ~15 = 1088.
         */
        private static int alignUp(int value, int alignment) {
            return (value + alignment - 1) & ~(alignment - 1);
        }

        /**
         * Square sizes count as landscape.
         */
        static boolean isPortrait(EncodePreset preset) {
            return preset.getVideoOutputWidth() < preset.getVideoOutputHeight();
        }

        /**
         * Portrait presets are encoded landscape: e.g. 720x1280 is configured as 1280x720 and
         * rotation becomes 90, which handleFormatChanged later writes into the output format.
         */
        private EncodePreset preparePreset(EncodePreset srcPreset) {
            EncodePreset preset = srcPreset;
            if (isPortrait(srcPreset)) {
                preset = swapDimensions(srcPreset);
                rotation = 90;
            }
            return preset;
        }

        /**
         * Called when the codec reports its output format; the rotation travels with the
         * FormatEvent because the frames themselves are encoded landscape.
         */
        private void handleFormatChanged() {
            MediaFormat newFormat = codec.getOutputFormat();
            newFormat.setInteger(MediaFormat.KEY_ROTATION, this.rotation);
            outputQueue.add(new Muxer.FormatEvent(newFormat));
        }

        /**
         * Configures but does not start the codec; subclasses start it in their own constructors
         * after setup such as creating an input surface, which MediaCodec allows only between
         * configure and start.
         */
        BaseEncoder(EncodePreset srcPreset, boolean useSwCodec) throws IOException {
            preset = preparePreset(srcPreset);
            MediaCodecList allCodecList = MediaCodecList.createAllCodecs();
            // useSwCodec chooses a software encoder over a hardware one for the preset's mime
            // type.
            String codecName = useSwCodec ? allCodecList.findSwEncoderForMime(preset.getVideoMimeType()) : allCodecList.findHwEncoderForMime(preset.getVideoMimeType());
            codec = MediaCodec.createByCodecName(codecName);
            MediaFormat mediaFormat = createMediaFormat(preset);
            EnvironmentSpecificConfig.apply(codec.getCodecInfo(), mediaFormat);
            codec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

            // Width, height and frame rate are read back from the configured format, so they carry
            // the swapped size and the clamped rate.
            videoFormat = new VideoFormat(preset.getVideoMimeType(), mediaFormat.getInteger(MediaFormat.KEY_WIDTH), mediaFormat.getInteger(MediaFormat.KEY_HEIGHT), mediaFormat.getInteger(MediaFormat.KEY_FRAME_RATE));
        }
    }

    /**
     * Feeds frames whose pixels sit in ByteBuffers by copying them into codec input buffers, on
     * its own HandlerThread.
     */
    private static class ByteBufferVideoEncoder extends BaseEncoder {

        @Override
        Handler createHandler(Consumer<Exception> errorCallback) {
            // Any exception from a posted step ends the thread's loop; the handler is cleared and
            // the error goes to the callback, which the filter turns into a PreviewException2 on
            // its next isDone.
            HandlerThread t = new HandlerThread("ByteBufferVideoEncoderThread") {
                @Override
                public void run() {
                    try {
                        super.run();
                    } catch (Exception e) {
                        handler = null;
                        errorCallback.accept(e);
                    }
                }
            };
            t.start();
            // getLooper waits until the thread has started its looper.
            return new Handler(t.getLooper());
        }

        @Override
        void runLoop() {
            if (inputEnded) {
                handler.post(this::pumpOutput);
                return;
            }

            // Peeks first so an input buffer is dequeued only for a frame that fills it: a
            // dequeued buffer must be queued back, and an event or an empty queue would not. With
            // nothing queued, or no input buffer within 1000 us, the thread goes back to draining
            // output.
            MediaFrame next = peekInput();
            int bufferIndex = next instanceof ByteBufferMediaFrame ? codec.dequeueInputBuffer(1000) : 0;
            if (next == null || bufferIndex < 0) {
                handler.post(this::pumpOutput);
                return;
            }

            MediaFrame encodeInput = pollInput();

            // After a copied frame, input is fed again right away, so input steps repeat until the
            // queue is empty or no codec buffer frees up within 1000 us.
            if (encodeInput instanceof ByteBufferMediaFrame) {
                ByteBufferMediaFrame profileState = (ByteBufferMediaFrame) encodeInput;
                feedInput(bufferIndex, profileState);
                handler.post(this::runLoop);
            } else if (encodeInput instanceof MediaEvent) {
                MediaEvent event = (MediaEvent) encodeInput;
                handleEvent(event);
                // Drains output first, so an end of stream still waiting for an input buffer gets one.
                handler.post(this::pumpOutput);
            } else {
                // Frames of any other type are taken off the queue and not passed to the codec.
                handler.post(this::runLoop);
            }
        }

        /**
         * Copies the frame's bytes from its position to its limit into the codec buffer at the
         * same position, then flips the frame's buffer back to start at 0; the codec is told the
         * data spans offset 0 to getSize().
         */
        private void feedInput(int bufferIndex, ByteBufferMediaFrame decodedFrame) {
            ByteBuffer inputBuffer = codec.getInputBuffer(bufferIndex);
            inputBuffer = Objects.requireNonNull(inputBuffer);
            ((Buffer) inputBuffer).clear();
            ((Buffer) inputBuffer).position(decodedFrame.getBuffer().position());
            inputBuffer.put(decodedFrame.getBuffer());
            ((Buffer) decodedFrame.getBuffer()).flip();
            codec.queueInputBuffer(bufferIndex, 0, decodedFrame.getSize(), decodedFrame.getTimestamp(), 0);
            try {
                // The frame is closed once its data is in the codec; a close failure is only
                // logged.
                decodedFrame.close();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }

        private void handleEvent(MediaEvent eventFrame) {
            // Only the first end-of-stream event is acted on; inputEnded then switches the loop to
            // draining output only. Without a free input buffer the event goes back to the queue
            // for the next turn.
            if (eventFrame instanceof EosEvent && !inputEnded) {
                if (!signalEndOfStream()) {
                    queueInput(eventFrame);
                    return;
                }
                inputEnded = true;
            }
        }

        /**
         * Queues an empty input buffer carrying only the end-of-stream flag; returns false when no
         * buffer frees up within 1000 us, leaving the caller to retry.
         */
        private boolean signalEndOfStream() {
            int bufferIndex = codec.dequeueInputBuffer(1000);
            if (bufferIndex < 0) {
                return false;
            }
            ByteBuffer inputBuffer = codec.getInputBuffer(bufferIndex);
            inputBuffer = Objects.requireNonNull(inputBuffer);
            ((Buffer) inputBuffer).clear();
            codec.queueInputBuffer(bufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            return true;
        }

        ByteBufferVideoEncoder(EncodePreset srcPreset, boolean useSwCodec) throws IOException {
            super(srcPreset, useSwCodec);
            // Started here, after the base constructor has configured it.
            codec.start();
        }
    }

    /**
     * Draws GL textures onto the codec's input surface from an EGL thread that shares the caller's
     * context, dropping frames that come too close together.
     */
    private static class SurfaceVideoEncoder extends BaseEncoder {
        private final Surface inputSurface;
        private EncoderThread renderThread;
        private final FrameDropper frameDropper;
        private final Matrix transform;
        /**
         * Created on the render thread as the first task createHandler posts, and released there
         * too.
         */
        private TextureDrawer renderer;

        SurfaceVideoEncoder(EncodePreset srcPreset, boolean useSwCodec) throws IOException {
            super(srcPreset, useSwCodec);
            Matrix transform = Matrix.identity();
            // The check uses the unswapped source preset; preset itself is already landscape at
            // this point.
            if (isPortrait(srcPreset)) {
                applyRotation(transform);
            }
            frameDropper = new FrameDropper();
            this.transform = transform;
            // The input surface has to be created after configure, done in the base constructor,
            // and before start.
            inputSurface = codec.createInputSurface();
            codec.start();
        }

        /**
         * Sets transform to the product of a translation by 1 along y and a -90 degree rotation
         * about z; used only for portrait sources, whose picture is drawn into the swapped
         * landscape frame.
         */
        private static void applyRotation(Matrix transform) {
            Matrix rotation = new Matrix();
            Matrix translation = new Matrix();
            Matrix.createRotationZ((float) Math.toRadians(-90), rotation);
            Matrix.createTranslation(0, 1, 0, translation);
            Matrix.multiply(translation, rotation, transform);
        }

        @Override
        Handler createHandler(final Consumer<Exception> errorCallback) {
            // startLooper must run on a thread with a current EGL context; the encoder thread
            // shares it so it can draw the graph's textures.
            EGLContext eglContext = EGL14.eglGetCurrentContext();
            if (eglContext == EGL14.EGL_NO_CONTEXT)
                throw new IllegalArgumentException("No EGLContext attached!!!");
            renderThread = new EncoderThread(eglContext, inputSurface, e -> reportError(errorCallback, e));
            renderThread.start();
            // By the time getLooper returns, EncoderThread.run has already made its window surface
            // current, since that happens before its looper starts.
            Handler handler = new Handler(renderThread.getLooper());
            // Queued before startLooper posts pumpOutput, so the renderer exists before any frame
            // is drawn.
            handler.post(this::createRenderer);
            return handler;
        }

        /**
         * Clearing the handler first makes later flush and cancelPending calls return at once
         * instead of waiting on a thread that has stopped.
         */
        private void reportError(Consumer<Exception> errorCallback, Exception e) {
            this.handler = null;
            errorCallback.accept(e);
        }

        private void createRenderer() {
            renderer = new TextureDrawer(new TextureTarget(TextureTarget.TextureKind.TEXTURE_2D));
        }

        /**
         * Draws an accepted frame over an opaque black background with premultiplied-alpha
         * blending, in a viewport of the possibly swapped preset size, and submits it to the
         * codec; dropped and drawn frames are both closed.
         */
        private void renderFrame(VideoFrame frame) {
            if (frameDropper.accept(frame.getTimestamp())) {
                GLES20.glViewport(0, 0,
                        preset.getVideoOutputWidth(),
                        preset.getVideoOutputHeight()
                );
                GLES20.glClearColor(
                        0,
                        0,
                        0,
                        1
                );
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                renderer.draw(frame.getTexture(), transform);
                GLES20.glDisable(GLES20.GL_BLEND);
                GLES20.glFlush();
                EglSurface2 windowSurface = renderThread.getWindowSurface();
                // The frame timestamp, also used as the FrameDropper's microsecond pts, is scaled
                // by 1000, e.g. 33366 becomes 33366000.
                windowSurface.setPresentationTime(frame.getTimestamp() * 1000);
                // swapBuffers hands the drawn frame to the codec through its input surface.
                windowSurface.swapBuffers();
            }
            try {
                frame.close();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }

        /**
         * Runs on the render thread, where the context owning the GL program is current, and then
         * wakes the releasing thread.
         */
        private void releaseRenderer(ConditionVariable cv) {
            if (renderer != null) {
                renderer.releaseProgram(true);
                renderer = null;
            }
            cv.open();
        }

        @Override
        void runLoop() {
            if (inputEnded) {
                handler.post(this::pumpOutput);
                return;
            }

            // No peek is needed: a surface has no input buffer to reserve before taking a frame.
            MediaFrame encodeInput = pollInput();

            if (encodeInput instanceof VideoFrame) {
                VideoFrame videoFrame = (VideoFrame) encodeInput;
                renderFrame(videoFrame);
                // One frame is drawn per turn, then output is drained.
                handler.post(this::pumpOutput);
            } else if (encodeInput instanceof MediaEvent) {
                MediaEvent event = (MediaEvent) encodeInput;
                handleEvent(event);
                handler.post(this::runLoop);
            } else {
                // An empty queue reposts runLoop immediately, so the thread keeps polling until a
                // frame or event arrives; frames of other types are dropped the same way.
                handler.post(this::runLoop);
            }
        }

        private void handleEvent(MediaEvent eventFrame) {
            if (eventFrame instanceof EosEvent && !inputEnded) {
                // For surface input, end of stream is signalled on the codec itself instead of
                // through an input buffer; the codec's last output buffer then carries the
                // end-of-stream flag pumpOutput waits for.
                codec.signalEndOfInputStream();
                inputEnded = true;
            }
        }

        @Override
        void release() {
            // The renderer is freed on the render thread before super.release quits its looper;
            // once the looper quits, EncoderThread tears down the EGL surface and context.
            if (handler != null && renderer != null) {
                ConditionVariable cv = new ConditionVariable();
                handler.postAtFrontOfQueue(() -> releaseRenderer(cv));
                cv.block();
            }
            super.release();
        }

        /**
         * HandlerThread that makes an EGL window surface over the codec input surface current
         * before running its looper, and destroys it when the looper ends.
         */
        private static class EncoderThread extends HandlerThread {
            private final EGLContext sharedContext;
            private final Surface inputSurface;
            private WindowSurface windowSurface;
            private final Consumer errorConsumer;

            EncoderThread(EGLContext sharedContext, Surface inputSurface, Consumer<Exception> errorConsumer) {
                super("VideoEncoderThread");
                this.sharedContext = sharedContext;
                this.inputSurface = inputSurface;
                this.errorConsumer = errorConsumer;
            }

            WindowSurface getWindowSurface() {
                return windowSurface;
            }

            @Override
            public void run() {
                EglCore eglCore = new EglCore(sharedContext, 1);
                windowSurface = new WindowSurface(eglCore, inputSurface, true);
                windowSurface.makeCurrent();
                // Exceptions from posted steps end the loop and are reported; the finally block
                // releases the EGL surface and core in either case, surface before core.
                try {
                    super.run();
                } catch (Exception e) {
                    errorConsumer.accept(e);
                } finally {
                    eglCore.makeNothingCurrent();
                    windowSurface.release();
                    eglCore.release();
                }
            }
        }
    }

    /**
     * Copies encoded output out of codec buffers into pooled buffers, so codec buffers can be
     * returned at once while downstream still holds the data.
     */
    private static class OutputBufferPool {
        private final ByteBufferPool pool;

        /**
         * True when the pool's hasAvailable is false; pumpOutput waits while this is true.
         */
        public boolean hasFreeBuffer() {
            return !pool.hasAvailable();
        }

        private Muxer.MuxerFrame wrapOutput(
                ByteBuffer src,
                final int size,
                final long timeUs,
                final int flags
        ) {
            // Returns null when the pool gives no buffer for this size.
            ByteBuffer dst = pool.acquire(size);
            if (dst == null) {
                return null;
            }

            ((Buffer) dst).clear();
            // Copies src from position to limit, which is exactly the size bytes
            // handleOutputBuffer selected; flip then leaves dst readable from 0 to size.
            dst.put(src);
            ((Buffer) dst).flip();

            return new Muxer.MuxerFrame() {
                @Override
                public int getFlags() {
                    return flags;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return dst;
                }

                @Override
                public int getSize() {
                    return size;
                }

                @Override
                public long getTimestamp() {
                    return timeUs;
                }

                @Override
                public Object getUserData() {
                    return null;
                }

                // Closing clears the buffer and gives it back to the pool; until then the frame
                // keeps it out of the pool.
                @Override
                public void close() {
                    ((Buffer) dst).clear();
                    pool.recycle(dst);
                }
            };
        }

        OutputBufferPool(int maxBufferPoolSize) {
            this.pool = new ByteBufferPool(maxBufferPoolSize);
        }
    }
}
