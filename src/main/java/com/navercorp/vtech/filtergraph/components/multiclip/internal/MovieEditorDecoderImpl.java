/*
 * Drives a hardware Decoder from a PeriodReader for forward playback and gives each frame back its
 * source timing. Samples are sent under synthetic, evenly spaced pts values, and each original
 * sample is kept in pendingSamples under that key. Each decoded frame is looked up by its pts and
 * rewrapped with the original pts and flags. seekTo flushes the decoder and clears this
 * bookkeeping. A FlushTracker watches for a decoder that stops accepting samples and producing
 * frames after a seek, in which case nextFrame repeats that seek.
 */
package com.navercorp.vtech.filtergraph.components.multiclip.internal;

import android.media.MediaExtractor;
import android.os.SystemClock;
import android.util.Log;

import com.navercorp.vtech.media.codec.Decoder;
import com.navercorp.vtech.media.codec.Frame;
import com.navercorp.vtech.media.codec.TryAgainException;
import com.navercorp.vtech.media.extractor.Sample;
import com.navercorp.vtech.vodsdk.previewer.Timeline;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

class MovieEditorDecoderImpl implements EditorDecoder {
    private static final long flushThresholdNanos = TimeUnit.MILLISECONDS.toNanos(500);
    private FlushState flushTracker;
    private final PeriodReader source;
    private final Decoder decoder;
    private final Map<Long, Sample> pendingSamples;
    /**
     * Spacing of the synthetic pts: 1,000,000 divided by the track fps in integer arithmetic, so
     * 30 fps gives 33,333.
     */
    private final long frameDurationUs;
    private long nextPtsUs;

    private boolean eosQueued;
    private boolean eosReceived;
    private Sample pendingSample;  // sample rejected by the decoder, sent again on the next call

    MovieEditorDecoderImpl(PeriodReader source, Decoder dec) {
        if (source.isReversed()) {
            throw new IllegalArgumentException();
        }

        this.source = source;
        this.decoder = dec;
        this.pendingSamples = new HashMap<>();
        this.nextPtsUs = 0;
        this.frameDurationUs = 1_000_000L / source.getTrackInfo().getFps();
        this.eosQueued = false;
        this.eosReceived = false;
        this.pendingSample = null;
        this.flushTracker = new FlushTracker(flushThresholdNanos);
    }

    /**
     * Clears the bookkeeping without touching the decoder; seekTo flushes first, so no frame keyed
     * to a cleared synthetic pts is left inside it.
     */
    private void resetState() {
        this.eosQueued = false;
        this.eosReceived = false;
        this.pendingSamples.clear();
        this.nextPtsUs = 0;
        this.pendingSample = null;
    }

    @Override
    public void release(boolean releaseExtractor, boolean releaseDecoder) {
        resetState();

        if (releaseExtractor) {
            source.release();
        }

        if (releaseDecoder) {
            decoder.release();
        }
    }

    @Override
    public void setPeriod(Timeline.Period2 period) {
        source.switchPeriod(period);
        seekTo(period.getStartTimeUs(), MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
    }

    /**
     * Returns true only when a sample was accepted and more may follow. It returns false once EOS
     * is queued or when the decoder rejects a sample, which ends nextFrame's send loop.
     */
    private boolean sendNextSample() {
        if (eosQueued) {
            return false;
        }

        Sample sample;
        if (pendingSample != null) {
            sample = pendingSample;
        } else {
            sample = source.nextSample();
        }
        // Set before sending, so a rejected sample survives as pendingSample and is retried on the
        // next call instead of being read again from the source.
        pendingSample = sample;

        // send next sample to decoder, stamped with a synthetic pts
        try {
            // The EOS sample is passed as is so the decoder still sees the shared marker; it is
            // still recorded under the current synthetic pts.
            Sample s = (sample == Sample.eosSample()) ? sample :
                    new InternalSample(sample, nextPtsUs);
            decoder.sendSample(s);
            flushTracker.onSampleSent();
            pendingSamples.put(nextPtsUs, sample);
            nextPtsUs += frameDurationUs;
        } catch (TryAgainException e) {
            flushTracker.onSampleRejected();
            return false;
        }

        pendingSample = null;

        if (sample == Sample.eosSample()) {
            eosQueued = true;
        }

        return true;
    }

    @Override
    public Frame nextFrame() throws TryAgainException {
        // The recursion ends because seekTo calls onSeek, which resets both waits, so the next
        // isFlushStuck check returns false.
        if (flushTracker.isFlushStuck()) {
            Log.w("MEVideoDecImpl", "flush workaround ongoing...");
            seekTo(flushTracker.getSeekPtsUs(), flushTracker.getSeekMode());
            return nextFrame();
        }

        if (eosReceived) {
            return Frame.eosFrame();
        }

        // Important : from here, TryAgainException may occur
        // BEWARE when updating codes !!!
        while (sendNextSample());

        // receive one frame from the decoder and restore the original sample timing
        try {
            Frame f = decoder.receiveFrame();
            // Any frame, EOS included, ends the watch for this seek: the frame wait is reset and
            // the stored seek is cleared.
            flushTracker.onFlushComplete();
            if (f == Frame.eosFrame()) {
                eosReceived = true;
            } else {
                // A missing key means no outstanding sample carries this pts; the frame is skipped
                // and the caller is asked to try again.
                Sample sample = pendingSamples.remove(f.getPtsUs());
                if (sample == null) {
                    String msg = "Decoder produces multiple frames from one " +
                            "sample!!! info=" + f.getFrameInfo();
                    f.skip();
                    Log.w("MEVideoDecImpl", msg);
                    throw new TryAgainException("MEVideoDecImpl: " + msg);
                }
                f = new RetimedFrame(f, sample.getPtsUs(), sample.getFlags());
            }

            return f;
        } catch (TryAgainException e) {
            flushTracker.onFrameRejected();
            throw e;
        }
    }

    @Override
    public void seekTo(long ptsInTimelineUs, int mode) {
        // The source moves first, the decoder flush drops queued work, and only then is the
        // bookkeeping cleared and the seek recorded for a later retry.
        source.seekToTimeline(ptsInTimelineUs, mode);
        decoder.flush();
        resetState();
        flushTracker.onSeek(ptsInTimelineUs, mode);
    }

    /**
     * Times two waits after a seek: from the first rejected sample until one is accepted, and from
     * the first rejected frame until one arrives. Long.MAX_VALUE marks an unset wait or seek.
     * Waits start only while a seek is recorded, and the first received frame clears the seek.
     */
    static class FlushTracker implements FlushState {
        private final long thresholdNanos;
        private long sampleWaitStartNanos;
        private long frameWaitStartNanos;
        private long seekPtsUs;
        private int seekMode;

        FlushTracker(long thresholdNanos) {
            this.thresholdNanos = thresholdNanos;
            initState();
        }

        /**
         * Guards the seek getters; after onFlushComplete clears the seek, they throw until the
         * next onSeek.
         */
        private void requireSeek() {
            if (seekPtsUs == Long.MAX_VALUE) {
                throw new IllegalStateException("last seek has not been set");
            }
        }

        @Override
        public void onSeek(long seekPtsUs, int seekMode) {
            this.seekPtsUs = seekPtsUs;
            this.seekMode = seekMode;
            resetSampleWait();
            resetFrameWait();
        }

        @Override
        public long getSeekPtsUs() {
            requireSeek();
            return seekPtsUs;
        }

        @Override
        public int getSeekMode() {
            requireSeek();
            return seekMode;
        }

        @Override
        public void onFlushComplete() {
            resetFrameWait();
            clearSeek();
        }

        @Override
        public void onSampleRejected() {
            if (seekPtsUs != Long.MAX_VALUE &&
                    sampleWaitStartNanos == Long.MAX_VALUE) {
                sampleWaitStartNanos = SystemClock.elapsedRealtimeNanos();
            }
        }

        @Override
        public void onSampleSent() {
            resetSampleWait();
        }

        @Override
        public void onFrameRejected() {
            if (seekPtsUs != Long.MAX_VALUE &&
                    frameWaitStartNanos == Long.MAX_VALUE) {
                frameWaitStartNanos = SystemClock.elapsedRealtimeNanos();
            }
        }

        // stuck only once both the sample and the frame wait have been running longer than the threshold
        @Override
        public boolean isFlushStuck() {
            // Takes the later start, so an unset wait (Long.MAX_VALUE) makes the difference
            // negative. With the 500 ms threshold, a sample wait from 1.0 s and a frame wait from
            // 1.2 s report stuck after 1.7 s.
            long waitSampleNanos = sampleWaitStartNanos;
            long waitFrameNanos = frameWaitStartNanos;
            long waitNanos = waitSampleNanos > waitFrameNanos ?
                    waitSampleNanos : waitFrameNanos;
            return (SystemClock.elapsedRealtimeNanos() - waitNanos) > thresholdNanos;
        }

        private void initState() {
            clearSeek();
            resetSampleWait();
            resetFrameWait();
        }

        private void resetSampleWait() {
            sampleWaitStartNanos = Long.MAX_VALUE;
        }

        private void resetFrameWait() {
            frameWaitStartNanos = Long.MAX_VALUE;
        }

        private void clearSeek() {
            seekPtsUs = Long.MAX_VALUE;
            seekMode = -1;
        }
    }
}
