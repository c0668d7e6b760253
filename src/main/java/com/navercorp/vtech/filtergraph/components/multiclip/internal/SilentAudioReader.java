/*
 * Produces silent audio frames for a silent clip so its period still yields audio. All frames
 * share one 4096-byte buffer, each covering as many audio frames as fit in it at the track's
 * channel count and bit depth; frame times step from the period start until the period's duration
 * is passed. Seeks and period changes move only the frame index, and release does nothing.
 */
package com.navercorp.vtech.filtergraph.components.multiclip.internal;

import android.media.MediaExtractor;
import com.navercorp.vtech.media.codec.Frame;
import com.navercorp.vtech.media.codec.FrameInfo;
import com.navercorp.vtech.media.codec.TryAgainException;
import com.navercorp.vtech.media.extractor.TrackInfo;
import com.navercorp.vtech.vodsdk.previewer.Timeline;

import java.nio.ByteBuffer;

class SilentAudioReader implements SourceReader {
    private final ClipSource source;

    /**
     * Allocated direct, so every byte starts at zero and the buffer plays as silence.
     */
    private final ByteBuffer silence;

    private long durationUs;

    private final long frameDurationUs;

    private final FrameInfo frameInfo;

    private int frameIndex;

    @Override
    public void release(boolean releaseExtractor, boolean releaseDecoder) {

    }

    @Override
    public void setPeriod(Timeline.Period2 period) {
        source.setPeriod(period);
        // Read after source.setPeriod so it reflects the new period.
        durationUs = source.getPeriod().getDurationUs();
        seekTo(period.getStartTimeUs(), MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
    }

    @Override
    public ClipSource getSource() {
        return source;
    }

    SilentAudioReader(ClipSource extractor) {
        if (!extractor.isSilent()) {
            throw new IllegalArgumentException();
        }

        source = extractor;

        TrackInfo info = extractor.getFirstTrackInfo();
        final int sampleRate = info.getSampleRate();
        final int channelCount = info.getChannelCount();
        final int bitsPerSample =  info.getBitsPerSample();

        // The duration is taken here and is refreshed when setPeriod is called.
        durationUs = extractor.getPeriod().getDurationUs();

        silence = ByteBuffer.allocateDirect(4096);

        frameInfo = FrameInfo.createAudioFrameInfo(sampleRate, channelCount, bitsPerSample);

        final int bytesPerFrame = channelCount * (bitsPerSample >> 3); // bitsPerSample / 8
        // Example: stereo 16-bit gives 4 bytes per frame and 1024 frames per buffer; at 44,100 Hz
        // that is 1,000,000 * 1024 / 44,100, truncated to 23,219 µs per buffer.
        final int framesPerBuffer = silence.capacity() / bytesPerFrame;

        frameDurationUs = 1000000L * (long) framesPerBuffer / sampleRate;

        frameIndex = 0;
    }

    @Override
    public Frame nextFrame() throws TryAgainException {
        // A buffer starting exactly at durationUs is still produced; e.g. 23,219 µs buffers and a
        // 100,000 µs period yield indices 0 to 4 (the last at 92,876) and index 5 ends the stream.
        if (frameIndex * frameDurationUs > durationUs) {
            return Frame.eosFrame();
        } else {
            final long ptsUs = (long) frameIndex++ * frameDurationUs;
            // Each frame gets its own read-only view, so consumers cannot change the shared bytes;
            // flags are 0 and closing does nothing.
            return new ByteBufferFrame(silence.asReadOnlyBuffer(), silence.capacity(), frameInfo,
                    ptsUs + source.getPeriod().getStartTimeUs(), 0, new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    }

    @Override
    public void seekTo(long ptsInTimelineUs, int mode) {
        long pts = Math.max(ptsInTimelineUs - source.getPeriod().getStartTimeUs(), 0L);

        // Rounds down to whole buffers; e.g. 50,000 µs into the period with 23,219 µs buffers
        // gives index 2.
        frameIndex = (int) (pts / frameDurationUs);
    }
}
