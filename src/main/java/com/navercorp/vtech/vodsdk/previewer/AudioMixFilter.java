/*
 * Mixes two raw 16-bit audio inputs into one output stream. One input is the sync stream, which
 * sets the output pace, and the other is the src stream, which is mixed into it when the
 * timestamps are within 23 ms. The first audio format seen becomes negotiatedCaps; every later
 * input format must match it, and it is pushed to the output once both pads have reported a
 * format. Frames are peeked, copied into pooled buffers, mixed in place into the sync copy, and
 * only then polled from their inputs. Pad roles default to 0 = sync and 1 = src, processInput
 * resets them, and an EmptyMediaEvent on one pad makes the other pad the sync pad.
 */
package com.navercorp.vtech.vodsdk.previewer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.vtech.commonlib.AudioProc;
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

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

public class AudioMixFilter extends Filter2 {
    protected String filterName = AudioMixFilter.class.getSimpleName();
    /**
     * Input pad whose frames set the output pace. It is volatile because onEvent can swap the
     * roles of the two pads.
     */
    private volatile int syncPadIndex = 0;
    private volatile int srcPadIndex = 1;
    /**
     * Set by onEvent when an EOS arrives on that pad, and cleared again by processInput.
     */
    private volatile boolean syncEnded = false;
    private volatile boolean srcEnded = false;
    /**
     * Set by onFormat for fixed pads 0 and 1; the output format is pushed only while both are
     * true.
     */
    private boolean syncPadLinked = false;
    private boolean srcPadLinked = false;

    private com.navercorp.vtech.filtergraph.MediaFormat2 syncFormat;

    /**
     * Default src format until onFormat stores the one reported on pad 1.
     */
    private com.navercorp.vtech.filtergraph.MediaFormat2 srcFormat = new com.navercorp.vtech.filtergraph.AudioFormat2("audio/mpeg", 2, 44100, 16);

    /**
     * First AudioFormat2 accepted by isCompatibleFormat; later formats are compared against it and
     * it is the format pushed downstream.
     */
    private com.navercorp.vtech.filtergraph.AudioFormat2 negotiatedCaps = null;

    private long lastPtsUs = 0;

    private final ByteBufferPool outputPool;
    /**
     * Copies of src frames are closed right after mixing, so their buffers return to this pool at
     * once.
     */
    private final ByteBufferPool srcPool;
    /**
     * Mixed frames pushed downstream are copies from this pool, so their buffers come back only
     * when a consumer closes them.
     */
    private final ByteBufferPool syncPool;

    public AudioMixFilter() {

        this(AudioMixFilter.class.getSimpleName(), false);
    }

    public AudioMixFilter(String filterName) {
        this(filterName, false);
    }

    /**
     * bAsync is passed straight to Filter2; the two shorter constructors pass false.
     */
    public AudioMixFilter(String filterName, boolean bAsync) {
        super(bAsync);

        this.filterName = filterName;

        outputPool = new ByteBufferPool(10);
        srcPool = new ByteBufferPool(3);
        syncPool = new ByteBufferPool(10);
    }

    /**
     * Outcomes of comparing the head frames of the two inputs; processNext switches on them.
     */
    enum MixAction {
        NEED_MIX,
        PUSH_SRC_ONLY,
        REMOVE_SRC_ONLY,
        PUSH_SYNC_ONLY,
        REMOVE_SYNC_ONLY,
        NOTHING_PUSH,
    }

    /**
     * diffTimeUs = src - sync. With sync at 100000, src 130000 gives +30000 > 23000
     * (PUSH_SYNC_ONLY, src waits), src 70000 gives -30000 (PUSH_SRC_ONLY, sync waits), and src
     * 110000 gives 10000 (NEED_MIX). A difference of exactly ±23000 still mixes.
     */
    protected MixAction selectMixAction(long syncTimestampUs, long srcTimestampUs) {
        // A negative src timestamp means no src frame is queued (processNext passes -1), so the
        // sync frame goes out unmixed whether or not src has ended.
        if (srcTimestampUs < 0) {
            if (srcEnded) {
                return MixAction.PUSH_SYNC_ONLY;
            } else {
                return MixAction.PUSH_SYNC_ONLY;
            }
        }

        long diffTimeUs = srcTimestampUs - syncTimestampUs;

        if (diffTimeUs > 23000) { //23ms
            return MixAction.PUSH_SYNC_ONLY;
        } else if (diffTimeUs < -23000) { //23ms
            return MixAction.PUSH_SRC_ONLY;
        }
        return MixAction.NEED_MIX;
    }

    private void pushToOutput(@NonNull MediaFrame frame) {
        FilterUtils.addOutFrame(this, getOutPad(0), frame);
    }

    /**
     * Returns true for every other event type without forwarding it.
     */
    @Override
    protected boolean onEvent(@NonNull FilterCapabilitySet filterInputPad, @NonNull MediaEvent event) throws PreviewException2 {
        if (event instanceof EosEvent) {

            // Only the sync pad's EOS is forwarded downstream; after a src EOS, sync frames keep
            // flowing unmixed.
            if (getInPad(syncPadIndex) == filterInputPad) {
                syncEnded = true;
                FilterUtils.addOutFrame(this, getOutPad(0), event);
            } else if (getInPad(srcPadIndex) == filterInputPad) {
                srcEnded = true;
            } else {
                throw new PreviewException2(filterName + "Unknown pad event");
            }
        } else if (event instanceof EmptyMediaEvent) {

            // The pad that receives an EmptyMediaEvent becomes the src pad and the other pad
            // becomes the sync pad.
            if (getInPad(0) == filterInputPad) {
                syncPadIndex = 1;
                srcPadIndex = 0;
            } else if (getInPad(1) == filterInputPad) {
                syncPadIndex = 0;
                srcPadIndex = 1;
            } else {
                throw new PreviewException2(filterName + "Unknown pad event");
            }
        }
        return true;
    }

    /**
     * Pads are matched here by fixed index 0 and 1, not by the current sync/src roles. After both
     * are linked, each further call pushes negotiatedCaps again.
     */
    @Override
    protected boolean onFormat(@Nullable FilterCapabilitySet filterInputPad, @Nullable MediaFormat2 format) throws PreviewException2 {

        if (getInPad(0) == filterInputPad) {
            syncPadLinked = true;
            syncFormat = format;

        } else if (getInPad(1) == filterInputPad) {
            srcPadLinked = true;
            srcFormat = format;
        }

        // The format is stored before this check, so an incompatible format is still recorded in
        // syncFormat or srcFormat when the exception is thrown.
        if (!isCompatibleFormat(format)) {
            throw new PreviewException2(filterName + "Both Input Pads Cap is different!!!");
        }

        if (syncPadLinked && srcPadLinked) {
            if (!getOutPad(0).supports(this, negotiatedCaps)) {
                throw new PreviewException2(filterName + "Cannot handle the Cap");
            }

            getOutPad(0).pushFormat(this, negotiatedCaps);
        }
        return true;
    }

    /**
     * Has a side effect: the first AudioFormat2 passed in becomes negotiatedCaps and returns true.
     * Later formats must match it in channels, sample rate, MIME type and bits per sample; for
     * example, 44100 Hz first and 48000 Hz later returns false. Any non-audio format returns
     * false.
     */
    public boolean isCompatibleFormat(MediaFormat2 fmt) {
        if (!(fmt instanceof com.navercorp.vtech.filtergraph.AudioFormat2)) {
            return false;
        }

        if (negotiatedCaps == null) {
            negotiatedCaps = (com.navercorp.vtech.filtergraph.AudioFormat2) fmt;
            return true;
        }

        return(negotiatedCaps.getChannelCount() == ((com.navercorp.vtech.filtergraph.AudioFormat2) fmt).getChannelCount() &&
                negotiatedCaps.getSampleRate() == ((com.navercorp.vtech.filtergraph.AudioFormat2) fmt).getSampleRate() &&
                negotiatedCaps.getMimeType().compareTo(((com.navercorp.vtech.filtergraph.AudioFormat2) fmt).getMimeType()) == 0 &&
                negotiatedCaps.getBitsPerSample() == ((com.navercorp.vtech.filtergraph.AudioFormat2) fmt).getBitsPerSample());
    }

    /**
     * Looks at the head of a pad's queue without removing it; an empty queue or a frame that is
     * not a BaseFrame yields null.
     */
    private BaseFrame peekFrame(int padIndex) {
        MediaFrame frame =  FilterUtils.peekInFrame(this, getInPad(padIndex));
        if (frame instanceof BaseFrame) {
            return (BaseFrame) frame;
        }
        return null;
    }

    /**
     * Removes the head frame and discards the result, because callers already hold the reference
     * they peeked.
     */
    private void dropFrame(int padIndex) {
        FilterUtils.pollInFrame(this, getInPad(padIndex));
    }

    /**
     * Copies a frame's audio into a pooled buffer and closes the original frame; closing the copy
     * returns the buffer to its pool.
     */
    static private class PooledFrame extends BaseFrame {
        private final ByteBufferPool pool;
        private final ByteBuffer buffer;

        private final int channels, sampleRate, bitsPerSample;
        private final long timestampUs;
        private final int sizeBytes;


        public PooledFrame(final BaseFrame origin, final ByteBufferPool byteBufferPool) throws PoolExhaustedException {
            // Checked before anything is acquired or copied, so exhaustion is reported as
            // PoolExhaustedException.
            if (!byteBufferPool.hasAvailable()) {
                throw new PoolExhaustedException();
            }

            pool = byteBufferPool;

            channels = origin.getChannelCount();
            sampleRate = origin.getSampleRate();
            bitsPerSample = origin.getBitsPerSample();
            timestampUs = origin.getTimestamp();
            sizeBytes = origin.getSize();
            buffer = byteBufferPool.acquire(sizeBytes);
            // put copies the origin buffer's remaining bytes; flip then sets limit to the copied
            // length and position to 0 so readers see exactly that data.
            buffer.put(origin.getBuffer());
            ((Buffer) buffer).flip();

            // The origin is closed once copied, and any failure while closing it is ignored.
            try {
                origin.close();
            } catch (Exception e) {
            }
        }

        public class PoolExhaustedException extends Exception {
        }

        @Override
        public ByteBuffer getBuffer() {
            // Consumers get a read-only view, so they cannot change the pooled buffer's contents
            // or position. getData is the writable path used for mixing in place.
            return buffer.asReadOnlyBuffer();
        }

        /**
         * Writable access to the pooled buffer; mixing writes into it in place.
         */
        public ByteBuffer getData() {
            return buffer;
        }

        @Override
        public int getSize() {
            return sizeBytes;
        }

        @Override
        public long getTimestamp() {
            return timestampUs;
        }

        @Override
        public void close() throws Exception {
            // Returns the buffer to its pool, so the frame must not be read after this.
            pool.recycle(buffer);
        }

        @Override
        public Object getUserData() {
            return null;
        }

        @Override
        public int getBitsPerSample() {
            return bitsPerSample;
        }

        @Override
        public int getSampleRate() {
            return sampleRate;
        }

        @Override
        public int getChannelCount() {
            return channels;
        }
    }

    /**
     * Mixes src into the sync copy in place with volume 100. Both inputs are polled only after the
     * mix call. The src copy is closed, and the sync copy, which now holds the mix, is pushed.
     */
    private void mixFrames(@NonNull BaseFrame syncFrame, @NonNull BaseFrame srcFrame, int volume) throws PooledFrame.PoolExhaustedException {
        PooledFrame np = new PooledFrame(syncFrame, syncPool);
        PooledFrame ns = new PooledFrame(srcFrame, srcPool);
        AudioProc.Mix(np.getData(), np.getSize(), ns.getBuffer(), ns.getSize(), volume, true);

        dropFrame(srcPadIndex);
        dropFrame(syncPadIndex);

        try {
            ns.close();
        } catch (Exception e) {
        }

        pushToOutput(np);
    }

    /**
     * Performs one step for isDone and returns false on every path; its effect is the pushing or
     * dropping of frames. Nothing happens until a sync frame is queued, so src frames wait for it.
     */
    private boolean processNext() throws PreviewException2 {
        BaseFrame syncFrame = peekFrame(syncPadIndex);

        if (syncFrame == null) {
            return false;
        }

        long syncTimeUs = syncFrame.getTimestamp();

        BaseFrame srcFrame = peekFrame(srcPadIndex);

        // -1 stands for a missing src frame, which selectMixAction turns into PUSH_SYNC_ONLY.
        MixAction action = selectMixAction(syncTimeUs, (srcFrame != null) ? srcFrame.getTimestamp() : -1);

        try {
            switch (action) {
                // Any action without its own case raises PreviewException2.
                default:
                    throw new PreviewException2(filterName + "Cannot handle return type");
                case NOTHING_PUSH:
                    return false;
                case NEED_MIX:
                    mixFrames(syncFrame, srcFrame, 100);
                    break;
                case REMOVE_SYNC_ONLY:
                    dropFrame(syncPadIndex);
                    syncFrame.close();
                    break;
                case REMOVE_SRC_ONLY:
                    dropFrame(srcPadIndex);
                    srcFrame.close();
                    break;
                // The src frame is forwarded without a copy, and the sync frame stays queued for a
                // later call.
                case PUSH_SRC_ONLY:
                    dropFrame(srcPadIndex);
                    pushToOutput(srcFrame);
                    break;
                case PUSH_SYNC_ONLY:
                    dropFrame(syncPadIndex);
                    pushToOutput(syncFrame);
            }
        } catch (PreviewException2 e) {
            throw e;
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Used by prepareOutPad. Unlike processNext, it needs both a sync frame and a src frame. If
     * src is more than 23 ms ahead (sync 0, src 50000), the sync copy goes out alone; otherwise
     * the frames are mixed, even when src lags by any amount (src -50000). Returns true when a
     * frame was pushed.
     */
    private boolean mixAvailable() throws Exception {
        PooledFrame np;
        BaseFrame syncFrame = peekFrame(syncPadIndex);


        if (syncFrame == null) {
            return false;
        }

        long syncTimeUs = syncFrame.getTimestamp();
        BaseFrame srcFrame = peekFrame(srcPadIndex);

        if (srcFrame == null) {
            return false;
        }

        np = new PooledFrame(syncFrame, syncPool);
        if (srcFrame.getTimestamp() - syncTimeUs > 23000) {
            dropFrame(syncPadIndex);
            pushToOutput(np);
            return true;
        } else {
            PooledFrame ns = new PooledFrame(srcFrame, srcPool);
            AudioProc.Mix(np.getData(), np.getSize(), ns.getBuffer(), ns.getSize(), 100, true);

            dropFrame(srcPadIndex);
            dropFrame(syncPadIndex);

            ns.close();
            pushToOutput(np);
            return true;
        }
    }

    private void resetState() {
    }

    /**
     * Pool exhaustion returns false with nothing pushed; other non-preview exceptions are wrapped
     * with the filter name and message.
     */
    @Override
    protected boolean prepareOutPad(@Nullable FilterPadImpl filterPad) throws PreviewException2 {
        try {
            return mixAvailable();
        } catch (PreviewException2 e) {
            throw e;
        } catch (PooledFrame.PoolExhaustedException e) {

        } catch (Exception e) {
            throw new PreviewException2(filterName + " " + e.getMessage());
        }
        return false;
    }

    /**
     * Two identical raw 16-bit audio pads with sample rates 8000 to 48000; their sync/src roles
     * are set by the pad index fields.
     */
    @Override
    protected List<FilterCapabilitySet> createInPads() {
        return Arrays.asList(
                new FilterCapabilitySet(new AudioCapabilities.Builder().setMimeType("audio/x-raw").setRateRange(8000, 48000).setFormat(16).setChannels(1, new int[]{2}).build()),
                new FilterCapabilitySet(new AudioCapabilities.Builder().setMimeType("audio/x-raw").setRateRange(8000, 48000).setFormat(16).setChannels(1, new int[]{2}).build())
        );
    }

    @Override
    protected List<FilterPadImpl> createOutPads() {
        return Arrays.asList(
                new FilterPadImpl(new AudioCapabilities.Builder().setMimeType("audio/x-raw").setRateRange(8000, 48000).setFormat(16).setChannels(1, new int[]{2}).build())
        );
    }

    /**
     * Restores the default pad roles and clears both end flags.
     */
    @Override
    protected boolean processInput() throws PreviewException2 {

        syncPadIndex = 0;
        srcPadIndex = 1;

        srcEnded = false;
        syncEnded = false;

        return true;
    }

    @Override
    protected boolean flushPending() throws PreviewException2 {

        return true;
    }

    /**
     * Runs one processNext step and returns its result.
     */
    @Override
    protected boolean isDone() throws PreviewException2 {
        boolean ret = processNext();
        resetState();
        return ret;
    }

    @Override
    protected void release() throws PreviewException2 {

    }
}
