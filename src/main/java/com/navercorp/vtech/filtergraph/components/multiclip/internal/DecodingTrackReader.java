/*
 * Turns a clip's compressed samples into decoded frames stamped with timeline time. nextFrame
 * pushes samples from the ClipSource into the decoder until it refuses one or input ends, then
 * pulls one frame and gives it the timestamp and flags of the oldest waiting sample in a FIFO
 * queue, so frames and samples are paired in order. Seeking moves the source, flushes the decoder
 * and clears all reader state together, so no stale sample is paired with a new frame. Silent
 * sources are refused at construction.
 */
package com.navercorp.vtech.filtergraph.components.multiclip.internal;

import android.media.MediaExtractor;
import android.util.Log;

import com.navercorp.vtech.media.codec.Decoder;
import com.navercorp.vtech.media.codec.Frame;
import com.navercorp.vtech.media.codec.TryAgainException;
import com.navercorp.vtech.media.extractor.Sample;
import com.navercorp.vtech.vodsdk.previewer.Timeline;

import java.util.LinkedList;
import java.util.Queue;

class DecodingTrackReader implements SourceReader {
    private final ClipSource source;

    private final Decoder decoder;

    /**
     * Samples already accepted by the decoder, oldest first; each decoded frame takes the head.
     */
    private final Queue<Sample> pendingSamples;

    /**
     * A sample read but not yet accepted by the decoder, kept for the next attempt.
     */
    private Sample currentSample;

    private boolean inputEos;

    private boolean outputEos;

    @Override
    public void release(boolean releaseExtractor, boolean releaseDecoder) {
        // Clears queued state, then releases the source and the decoder independently as the flags
        // ask.
        reset();

        if (releaseExtractor) {
            source.release();
        }
        if (releaseDecoder) {
            decoder.release();
        }
    }

    @Override
    public void setPeriod(Timeline.Period2 period) {
        source.setPeriod(period);
        // Seeking to the period start puts the clip back at its own start, since seekInTimeline
        // subtracts that start.
        seekTo(period.getStartTimeUs(), MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
    }

    @Override
    public ClipSource getSource() {
        return source;
    }

    DecodingTrackReader(ClipSource extractor, Decoder decoder) {
        if (extractor.isSilent()) {
            throw new IllegalArgumentException();
        }

        source = extractor;
        this.decoder = decoder;
        pendingSamples = new LinkedList<>();

        inputEos = false;
        outputEos = false;
        currentSample = null;
    }

    private void reset() {
        inputEos = false;
        outputEos = false;

        pendingSamples.clear();
        currentSample = null;
    }

    /**
     * Returns true only when a sample was accepted, so the caller's loop stops on refusal or after
     * end of input.
     */
    private boolean feedSample() {
        if (inputEos) {
            return false;
        }

        Sample sample = currentSample;
        if (sample == null) {
            sample = source.readTimelineSample();
        }
        // Holding the sample here means a TryAgainException keeps it for the next call instead of
        // dropping it and reading a new one.
        currentSample = sample;

        try {
            decoder.sendSample(sample);

            // Queued only after the decoder accepted it; the end-of-stream marker is queued as
            // well.
            pendingSamples.add(sample);
        } catch (TryAgainException e) {
            return false;
        }

        currentSample = null;
        if (sample == Sample.eosSample()) {
            inputEos = true;
        }

        return true;
    }

    @Override
    public Frame nextFrame() throws TryAgainException {
        if (outputEos) {
            return Frame.eosFrame();
        }

        while (feedSample()) {
            // Do feed
        }

        // May throw TryAgainException when no frame is ready yet.
        Frame frame = decoder.receiveFrame();
        if (frame == Frame.eosFrame()) {
            outputEos = true;
        } else {
            Sample sample = pendingSamples.poll();
            // An empty queue means more frames than samples; the frame is skipped before the
            // exception is thrown.
            if (sample == null) {
                String message = "decoder has produced a larger number of frames than the number of input samples "
                        + " info=" + frame.getFrameInfo();
                frame.skip();
                Log.w("MEAudioDecImpl", message);
                throw new TryAgainException("MEAudioDecImpl: " + message);
            }

            // The wrapper forwards data, close and skip to the decoder's frame.
            frame = new RetimedFrame(frame, sample.getPtsUs(), sample.getFlags());
        }

        return frame;
    }

    @Override
    public void seekTo(long ptsInTimelineUs, int mode) {
        source.seekInTimeline(ptsInTimelineUs, mode);

        // Flushing before reset discards output for the samples that reset drops from the queue.
        decoder.flush();

        reset();
    }
}
