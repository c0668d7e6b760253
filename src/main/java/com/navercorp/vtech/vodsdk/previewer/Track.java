/*
 * Acts as a filter-graph source with no input pads and four output pads fed by a PlaylistSource
 * that decodes a Timeline: two video pads carrying GL-memory frames and two audio pads carrying
 * raw audio. onFormat reads the source's track info and pushes matching formats to all four pads;
 * prepareOutPad and isDone move whatever frames are queued in the source's ping and pong queues
 * onto the matching pad. flushPending drives the source's prepare, processInput reports whether it
 * is prepared, and most calls first run checkError so failures inside the source surface here as
 * exceptions. seek swaps in a new timeline, while seekTo moves within the current one.
 */
package com.navercorp.vtech.vodsdk.previewer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.vtech.filtergraph.AudioCapabilities;
import com.navercorp.vtech.filtergraph.AudioFormat2;
import com.navercorp.vtech.filtergraph.BaseFilter;
import com.navercorp.vtech.filtergraph.FilterPadImpl;
import com.navercorp.vtech.filtergraph.FilterUtils;
import com.navercorp.vtech.filtergraph.MediaEvent;
import com.navercorp.vtech.filtergraph.MediaFormat2;
import com.navercorp.vtech.filtergraph.MediaFrame;
import com.navercorp.vtech.filtergraph.VideoCapabilities;
import com.navercorp.vtech.filtergraph.VideoFormat;
import com.navercorp.vtech.filtergraph.components.multiclip.internal.PlaylistSource;
import com.navercorp.vtech.media.codec.DefaultOperatingRateSelector;
import com.navercorp.vtech.media.codec.OperatingRateSelector;
import com.navercorp.vtech.media.extractor.TrackInfo;
import com.navercorp.vtech.vodsdk.decoder.HdrMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Queue;

public class Track extends BaseFilter {
    /**
     * The only state; every format, frame, seek and position call is delegated to it.
     */
    private final PlaylistSource multiClipCore;

    /**
     * Replaces the timeline and starts it at startTime, unlike seekTo, which moves within the
     * current timeline.
     */
    public void seek(final Timeline timeline, long startTime) throws IOException {
        multiClipCore.setTimeline(timeline, startTime);
    }

    /**
     * When the setters are not called, the rate selector is the shared default instance and HDR
     * handling is OpenGL tone mapping.
     */
    public static final class Builder {
        @NonNull private final Timeline timeline;
        @NonNull private OperatingRateSelector rateSelector = DefaultOperatingRateSelector.getInstance();
        @NonNull private HdrMode hdrMode = HdrMode.ToneMapUsingOpenGl;

        public Builder(@NonNull Timeline timeline) {
            this.timeline = timeline;
        }

        public Builder setRateSelector(@NonNull OperatingRateSelector rateSelector) {
            this.rateSelector=rateSelector;
            return this;
        }

        public Builder setHdrMode(@NonNull HdrMode hdrMode) {
            this.hdrMode=hdrMode;
            return this;
        }

        public Track build() throws IOException {
            return new Track(timeline,rateSelector,hdrMode);
        }
    }

    private Track(@NonNull final Timeline timeline, @NonNull final OperatingRateSelector rateSelector, @NonNull final HdrMode hdrMode) throws IOException {
        multiClipCore = new PlaylistSource(timeline, rateSelector, hdrMode);
    }

    @Override
    protected boolean onFormat(@Nullable final FilterCapabilitySet queryingPad, @Nullable final MediaFormat2 planFormat) throws PreviewException {
        // Pad order is fixed by createOutPads: indexes 0 and 1 are video, 2 and 3 are audio.
        final FilterPadImpl srcVideoPad0 = getOutPad(0);
        final FilterPadImpl srcVideoPad1 = getOutPad(1);
        final FilterPadImpl srcAudioPad0 = getOutPad(2);
        final FilterPadImpl srcAudioPad1 = getOutPad(3);

        final TrackInfo videoInfo = multiClipCore.getVideoTrackInfo();
        // Both video pads get the same format built from the source's width, height and fps; if
        // either pad rejects it, initialisation fails with PreviewInitException before any later
        // pad gets a format.
        final VideoFormat outFormat = new VideoFormat(
                "video/x-raw(Memory:GLMemory)",
                videoInfo.getWidth(),
                videoInfo.getHeight(),
                videoInfo.getFps());
        if(!srcVideoPad0.supports(this, outFormat)) {
            throw new PreviewInitException("MultiClipSrc.Extractor: not support format " + outFormat);
        }
        srcVideoPad0.pushFormat(this, outFormat);

        if(!srcVideoPad1.supports(this, outFormat)) {
            throw new PreviewInitException("MultiClipSrc.Extractor: not support format " + outFormat);
        }
        srcVideoPad1.pushFormat(this, outFormat);

        final TrackInfo audioInfo = multiClipCore.getAudioTrackInfo();
        final AudioFormat2 audioOutFormat = new AudioFormat2(
                "audio/x-raw",
                audioInfo.getChannelCount(),
                audioInfo.getSampleRate(),
                audioInfo.getBitsPerSample());
        if(!srcAudioPad0.supports(this, audioOutFormat)) {
            throw new PreviewInitException("MultiClipSrc.Extractor: not support format " + audioOutFormat);
        }
        srcAudioPad0.pushFormat(this, audioOutFormat);

        if(!srcAudioPad1.supports(this, audioOutFormat)) {
            throw new PreviewInitException("MultiClipSrc.Extractor: not support format " + audioOutFormat);
        }
        srcAudioPad1.pushFormat(this, audioOutFormat);

        return true;
    }

    /**
     * Empties the queue into a local list and hands that batch to the pad; returns false when
     * nothing was queued, so the caller knows no frame was produced.
     */
    public boolean drainFrames(Queue<MediaFrame> frames, FilterPadImpl outPad) {
        final List<MediaFrame> dest=new ArrayList<>();
        moveAll(frames, dest);

        if(dest.isEmpty()) {
            return false;
        }

        FilterUtils.addOutFrames(this, outPad, dest);
        return true;
    }

    /**
     * Copies src, removes the copied elements from src, then appends the copy to dst in the
     * source's iteration order.
     */
    private static<T> void moveAll(Collection<T> src, Collection<T> dst) {
        List<T> copyOfSrc = new ArrayList<>(src);
        src.removeAll(copyOfSrc);
        dst.addAll(copyOfSrc);
    }

    @Override
    protected boolean onEvent(@NonNull final FilterCapabilitySet queryingPad, @NonNull final MediaEvent event) throws PreviewException {
        // Events are not supported by this source; any event delivered to it throws.
        throw new UnsupportedOperationException("");
    }

    /**
     * Reports any stored source error before seeking; spf is passed through unchanged to the
     * source.
     */
    public void seekTo(final long seekTarget, final int spf) throws PreviewException2 {
        multiClipCore.checkError();
        multiClipCore.seek(seekTarget, spf);
    }

    @Override
    protected boolean prepareOutPad(@Nullable final FilterPadImpl outputPad) throws PreviewException2 {
        multiClipCore.checkError();

        // The pad index picks the queue: 0 ping video, 1 pong video, 2 pong audio, 3 ping audio,
        // the same mapping isDone uses; a pad not in the list gives index -1 and throws.
        switch (getOutPads().indexOf(outputPad)) {
            case 0: return drainFrames(multiClipCore.getPingVideoQueue(), outputPad);
            case 1: return drainFrames(multiClipCore.getPongVideoQueue(), outputPad);
            case 2: return drainFrames(multiClipCore.getPongAudioQueue(), outputPad);
            case 3: return drainFrames(multiClipCore.getPingAudioQueue(), outputPad);
            default: {
                throw new PreviewException("Invalid out pad");
            }
        }
    }

    @Override
    protected List<FilterCapabilitySet> createInPads() {
        return Collections.emptyList();
    }

    @Override
    protected List<FilterPadImpl> createOutPads() {
        // Video pads accept 1 to 240 fps and sizes from 1 to 3840 on each side; audio pads accept
        // 8000 to 48000 Hz at 16 bits, with channels set by setChannels(1, {2}).
        return Arrays.asList(
                new FilterPadImpl(
                        new VideoCapabilities.Builder()
                                .setMimeType("video/x-raw(Memory:GLMemory)")
                                .setFrameRateRange(1, 240)
                                .setHeightRange(1, 3840)
                                .setWidthRange(1, 3840)
                                .build()),
                new FilterPadImpl(
                        new VideoCapabilities.Builder()
                                .setMimeType("video/x-raw(Memory:GLMemory)")
                                .setFrameRateRange(1, 240)
                                .setHeightRange(1, 3840)
                                .setWidthRange(1, 3840)
                                .build()),
                new FilterPadImpl(
                        new AudioCapabilities.Builder()
                                .setMimeType("audio/x-raw")
                                .setChannels(1, new int[]{2})
                                .setRateRange(8000, 48000)
                                .setFormat(16)
                                .build()),
                new FilterPadImpl(
                        new AudioCapabilities.Builder()
                                .setMimeType("audio/x-raw")
                                .setChannels(1, new int[]{2})
                                .setRateRange(8000, 48000)
                                .setFormat(16)
                                .build())
        );
    }

    @Override
    protected boolean processInput() throws PreviewException2 {
        multiClipCore.checkError();
        // Reports any stored error first, then whether the source has finished preparing.
        return multiClipCore.isPrepared();
    }

    @Override
    protected boolean flushPending() throws PreviewException2 {
        // Each call advances the source's preparation, and its result is returned as is.
        return multiClipCore.prepare();
    }

    @Override
    protected boolean isDone() throws PreviewException2 {
        // Drains all four queues on every call and always returns false, so this filter never
        // reports itself finished.
        multiClipCore.checkError();
        drainFrames(multiClipCore.getPingVideoQueue(), getOutPad(0));
        drainFrames(multiClipCore.getPongVideoQueue(), getOutPad(1));
        drainFrames(multiClipCore.getPongAudioQueue(), getOutPad(2));
        drainFrames(multiClipCore.getPingAudioQueue(), getOutPad(3));
        return false;
    }

    @Override
    protected void release() throws PreviewException2 {
        multiClipCore.release();
    }

    public long getPosition() {
        return multiClipCore.getCurrentPosition();
    }

}
