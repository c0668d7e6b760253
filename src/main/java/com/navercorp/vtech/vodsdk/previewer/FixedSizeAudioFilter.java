/*
 * Regroups a stream of raw 16-bit PCM frames into output frames of one fixed byte size: 1024
 * samples per channel. Incoming frames are copied into pooled buffers, and a partly filled pending
 * buffer collects bytes until it is full. A frame that overflows the pending buffer is split: the
 * head completes it, and the tail starts a new pending buffer whose timestamp is moved forward by
 * the bytes already sent. A frame that is already exactly the fixed size passes through untouched.
 * onFormat() must run first, because configure() sets the sizes and creates the pool;
 * end-of-stream and EmptyMediaEvent flush any partial buffer before the event is forwarded.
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

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FixedSizeAudioFilter extends Filter2 {

    private final boolean passthrough = false;

    private final String tag = FixedSizeAudioFilter.class.getSimpleName();

    private int fixedBufferSize;

    private int sampleRate;
    private int channelCount;
    private int sampleSizeBytes;

    private ByteBufferPool bufferPool;
    private BufferedFrame pendingBuffer;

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

    @Override
    protected boolean prepareOutPad(@androidx.annotation.Nullable FilterPadImpl outPad) throws PreviewException2 {
        // Peeks without removing; processFrame() polls the input itself only once it has consumed
        // the frame.
        MediaFrame frame = FilterUtils.peekInFrame(this, getInPad(0));
        if (frame == null) return false;
        ProcessResult result = processFrame((BaseFrame) frame);
        return result == ProcessResult.EXIST_OUTPUT;
    }

    @Override
    protected boolean processInput() throws PreviewException2 {

        // drop any pending partial buffer
        if (pendingBuffer != null) {
            releaseBuffer(pendingBuffer);
            pendingBuffer = null;
        }
        return true;
    }

    @Override
    protected boolean flushPending() throws PreviewException2 {
        return true;
    }

    @Override
    protected boolean onFormat(@androidx.annotation.Nullable FilterCapabilitySet provider, @androidx.annotation.Nullable MediaFormat2 mf) throws PreviewException2 {
        if (!getOutPad(0).supports(this, mf)) {
            throw new PreviewInitException(tag + " Runtime Cap Negotiation Failed");
        }
        if (mf instanceof AudioFormat2) {
            // bits >> 3 turns bits per sample into bytes, so 16 bits gives 2.
            AudioFormat2 audioFormat = (AudioFormat2) mf;
            configure(audioFormat.getSampleRate(), audioFormat.getChannelCount(), audioFormat.getBitsPerSample() >> 3);
            getOutPad(0).pushFormat(this, mf);
            return true;
        } else {
            throw new PreviewInitException(tag + " format is not AudioFormat");
        }
    }

    @Override
    protected boolean onEvent(@androidx.annotation.NonNull FilterCapabilitySet provider, @androidx.annotation.NonNull MediaEvent mme) throws PreviewException2 {
        if (mme instanceof EosEvent) {
            // The partial buffer is flushed before the event is queued, so its audio reaches the
            // output ahead of the event.
            if (pendingBuffer != null) {
                emitPendingBuffer();
            }
        } else if (mme instanceof EmptyMediaEvent) {
            // flush if we have non full buffer
            if (pendingBuffer != null) {
                emitPendingBuffer();
            }
        }
        FilterUtils.addOutFrame(this, getOutPad(0), mme);
        return true;
    }

    @Override
    protected boolean isDone() throws PreviewException2 {
        // Same work as prepareOutPad(), but it reports true also when the frame was only absorbed
        // into the pending buffer.
        MediaFrame frame = FilterUtils.peekInFrame(this, getInPad(0));
        if (frame == null) return false;
        if (frame instanceof BaseFrame) {
            ProcessResult result = processFrame((BaseFrame) frame);
            return result.hasOutput();

        } else {
            throw new PreviewException2();
        }
    }

    @Override
    protected void release() {

    }

    private ProcessResult processFrame(BaseFrame frame) {
        int inputDataSize = frame.getSize();

        // With nothing pending, a frame larger than the fixed size throws, one of exactly that
        // size goes straight out, and a smaller one becomes the new pending buffer.
        if (pendingBuffer == null) {
            // store first.
            if (fixedBufferSize < inputDataSize) {
                Log.e(tag, "mFixedBufferSize : " + fixedBufferSize + ", inputDataSize : " + inputDataSize);
                throw new IllegalArgumentException("input data size > FIXED_BUFFER_SIZE");
            } else if (fixedBufferSize == inputDataSize) {
                FilterUtils.pollInFrame(this, getInPad(0));
                FilterUtils.addOutFrame(this, getOutPad(0), frame);
                return ProcessResult.EXIST_OUTPUT;
            }  else {
                return storeFirst(frame);
            }
        } else {
            return mergeIntoPending(frame);
        }
    }

    private ProcessResult storeFirst(BaseFrame currentFrame) {
        pendingBuffer = toBuffer(currentFrame);

        // The frame stays queued on the input when the pool is empty, so it is retried later.
        if (pendingBuffer == null) return ProcessResult.EMPTY_POOL;

        closeFrame(currentFrame);

        FilterUtils.pollInFrame(this, getInPad(0));
        return ProcessResult.PROCESSED_INTERNAL;
    }

    private BufferedFrame toBuffer(BaseFrame currentFrame) {
        // bb.put copies the frame's bytes and leaves bb's position after them, so a buffer used as
        // pending has remaining() equal to its free space, and callers reading from it must rewind
        // first.
        ByteBuffer bb = bufferPool.acquire(fixedBufferSize);
        if (bb == null) return null;
        bb.clear();
        bb.put(currentFrame.getBuffer());

        BufferedFrame f = new BufferedFrame(bb, currentFrame.getSize(),
                currentFrame.getTimestamp(), currentFrame.getUserData());
        return f;
    }

    private BaseFrame wrapFrame(final BufferedFrame frame) {
        // Hands the pooled buffer downstream; whoever closes the frame returns the buffer to the
        // pool.
        return new BaseFrame() {
            @Override
            public ByteBuffer getBuffer() {
                // A read-only view, so downstream cannot write into the pooled buffer.
                return frame.getBuffer().asReadOnlyBuffer();
            }

            /* metadata */

            @Override
            public int getSize() {
                return frame.getSize();
            }

            @Override
            public long getTimestamp() {
                return frame.getPts();
            }

            @Override
            public Object getUserData() { return frame.getUserData(); }

            /* acquisition */

            @Override
            public void close() throws Exception {
                frame.returnToPool();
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

    private void emitPendingBuffer() {
        // Rewinds for readers and reports fixedBufferSize as the size even when the buffer was
        // only partly filled by an end-of-stream flush.
        pendingBuffer.getBuffer().position(0);
        pendingBuffer.setSize(fixedBufferSize);
        FilterUtils.addOutFrame(this, getOutPad(0), wrapFrame(pendingBuffer));
        pendingBuffer = null;
    }


    private ProcessResult mergeIntoPending(BaseFrame frame) {
        // there is existing pending (non full) frame
        if (bufferPool.getAvailableCount() < 2) {
            return ProcessResult.EMPTY_POOL; // it will try again next time
        }

        BufferedFrame nextBuff = toBuffer(frame);
        if (nextBuff == null) return ProcessResult.EMPTY_POOL;

        // Rewound so that copying starts at the frame's first byte, not after it.
        nextBuff.getBuffer().rewind();
        final int nextSize = nextBuff.getSize();
        final int remaining = pendingBuffer.getBuffer().remaining();
        ProcessResult result;
        // If the frame fits exactly, appendToPending() fills the buffer and emits it itself.
        if (remaining < nextSize) { // trigger output
            result = refill(nextBuff, remaining);
        } else { // fits in pending. transfer and release
            appendToPending(nextBuff);
            result = ProcessResult.PROCESSED_INTERNAL;
        }

        // The input frame is closed and removed only when it was fully consumed; on EMPTY_POOL it
        // stays queued.
        if (result.hasOutput()) {
            closeFrame(frame);
            FilterUtils.pollInFrame(this, getInPad(0));
        }

        return result;
    }

    /**
     * Example at 48000 Hz stereo with 4096-byte buffers: pending holds 3000 bytes, so 1096 remain.
     * A 2048-byte frame gives its first 1096 bytes to complete and emit pending, and its last 952
     * bytes start the next pending buffer.
     */
    private ProcessResult refill(BufferedFrame currentFrame, final int fillSize) {
        // new buffer becomes the next pending
        ByteBuffer newForPending = bufferPool.acquire(fixedBufferSize);

        if (newForPending == null) {
            // The staged copy is returned to the pool before giving up; the input frame itself
            // stays queued.
            releaseBuffer(currentFrame);
            return ProcessResult.EMPTY_POOL;
        }

        // transfer no more than fillSize
        copyBytes(pendingBuffer.getBuffer(),
                currentFrame.getBuffer(), fillSize);
        // push out pending
        emitPendingBuffer();

        //transfer all left over in current to new recipient
        int csize = currentFrame.getSize() - fillSize;
        // copyBytes() restores the source position, so the offset past the bytes already sent is
        // set here explicitly.
        currentFrame.getBuffer().position(fillSize);
        copyBytes(newForPending, currentFrame.getBuffer(), csize);

        // left over starts after the bytes already sent
        pendingBuffer = new BufferedFrame(newForPending, csize,
                currentFrame.getPts() + durationUs(fillSize, sampleRate, channelCount, sampleSizeBytes),
                currentFrame.getUserData());

        releaseBuffer(currentFrame);

        return ProcessResult.EXIST_OUTPUT;
    }

    private void appendToPending(BufferedFrame currentBuff) {

        int currentSize = currentBuff.getSize();
        copyBytes(pendingBuffer.getBuffer(), currentBuff.getBuffer(), currentSize);
        releaseBuffer(currentBuff);

        if (pendingBuffer.getBuffer().remaining() == 0) {
            emitPendingBuffer();
        }
    }

    /**
     * Narrows the source limit so that exactly toCopy bytes move, then restores the source's
     * position and limit; only dst's position advances.
     */
    private void copyBytes(ByteBuffer dst, ByteBuffer src, int toCopy) {

        // preserve input offset
        int position = src.position();
        int limit = src.limit();

        src.limit(position + toCopy);
        dst.put(src);

        // restore original offset/limit
        src.position(position);
        src.limit(limit);
    }

    private void closeFrame(BaseFrame frame) {
        try {
            frame.close();
        } catch (Exception e) {
            Log.e(tag, e.getMessage(), e);
        }
    }

    private void releaseBuffer(BufferedFrame bff) {
        try {
            bff.returnToPool();
        } catch (Exception e) {
            Log.e(tag, e.getMessage(), e);
        }
    }

    /**
     * An inner class so that returnToPool() can reach the enclosing filter's pool.
     */
    private class BufferedFrame {

        private ByteBuffer buffer;
        private int size;
        private long ptsUs;
        private Object userData;

        private BufferedFrame(final ByteBuffer buffer, final int size, final long ptsUs, final Object userData) {
            this.buffer = buffer;
            this.size = size;
            this.ptsUs = ptsUs;
            this.userData = userData;
        }

        private ByteBuffer getBuffer() {
            return buffer;
        }

        private int getSize() {
            return size;
        }

        private long getPts() {
            return ptsUs;
        }

        private void setSize(int size) { this.size = size; }

        private void returnToPool() throws Exception {
            buffer.clear();
            bufferPool.recycle(buffer);
        }

        public Object getUserData() {
            return userData;
        }
    }

    private void configure(int sampleRate, int channelCount, int sampleSizeBerByte) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.sampleSizeBytes = sampleSizeBerByte;
        // Bytes for 1024 samples per channel; for example, stereo 16-bit gives 1024*2*2 = 4096.
        // Each new format replaces the pool with a fresh one holding 60 buffers.
        this.fixedBufferSize = 1024 * channelCount * sampleSizeBerByte;
        this.bufferPool = new ByteBufferPool(60);

    }

    private enum ProcessResult {

        EMPTY_POOL,
        EMPTY_INPUT,
        PROCESSED_INTERNAL,
        EXIST_OUTPUT; //we put output

        /**
         * Here "output" means the input frame was consumed, either emitted or absorbed into the
         * pending buffer.
         */
        private boolean hasOutput() {
            return this == PROCESSED_INTERNAL || this == EXIST_OUTPUT;
        }
    }

    /**
     * The first argument is a byte count divided by bytes per second. For example, 4096 bytes at
     * 48000 Hz stereo 16-bit is 1e6*4096/192000 = 21333 µs.
     */
    private static long durationUs(long bufferSamplesNum, int sampleRate, int channelCount,
                                   int sampleSizeBerByte) {
        return 1000000L * bufferSamplesNum /
                (sampleRate * sampleSizeBerByte * channelCount);
    }
}
