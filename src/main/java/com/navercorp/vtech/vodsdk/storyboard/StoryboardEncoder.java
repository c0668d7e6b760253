/*
 * Renders a storyboard offline into an encoded file instead of showing a preview. initialize
 * creates the graph and clock, builds the timeline, lets onTimelineReady create the preset, muxer,
 * encoders and sinks, then adds the track, frame-rate and resample filters, wires them in
 * onPrepare and starts the graph. Video from track output 0 passes through the 30 fps frame-rate
 * filter and HeldFrameFilter into the video encoder and muxer input 0. Audio from output 2 is
 * resampled and encoded into muxer input 1, and outputs 1 and 3 end in null sinks. End of stream
 * at the muxer is reported back to the storyboard handler as a message.
 */
package com.navercorp.vtech.vodsdk.storyboard;

import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.vtech.filtergraph.EosEvent;
import com.navercorp.vtech.filtergraph.Filter2;
import com.navercorp.vtech.filtergraph.FilterGraph;
import com.navercorp.vtech.filtergraph.MediaEvent;
import com.navercorp.vtech.filtergraph.components.AudioEncoder;
import com.navercorp.vtech.filtergraph.components.EncodePreset;
import com.navercorp.vtech.filtergraph.components.Muxer;
import com.navercorp.vtech.filtergraph.components.VideoEncoderFilter;
import com.navercorp.vtech.vodsdk.decoder.HdrMode;
import com.navercorp.vtech.vodsdk.editor.models.EncodingModel;
import com.navercorp.vtech.vodsdk.editor.models.StoryboardModel;
import com.navercorp.vtech.vodsdk.editor.models.timelines.MediaTimelineModel;
import com.navercorp.vtech.vodsdk.previewer.FramerateFilter;
import com.navercorp.vtech.vodsdk.previewer.HeldFrameFilter;
import com.navercorp.vtech.vodsdk.previewer.Track;
import com.navercorp.vtech.vodsdk.previewer.NullSink;
import com.navercorp.vtech.vodsdk.previewer.NullSinkFilter;
import com.navercorp.vtech.vodsdk.previewer.PlaybackClock;
import com.navercorp.vtech.vodsdk.previewer.PreviewException2;
import com.navercorp.vtech.vodsdk.previewer.AudioResampleFilter;
import com.navercorp.vtech.vodsdk.previewer.Timeline;

import java.io.IOException;

public class StoryboardEncoder extends StoryboardPlayer {
    /**
     * Passed to the Muxer factory inside onTimelineReady, so setOutputUri has to be called before
     * initialize runs.
     */
    private Uri outputUri;
    private final boolean useSwEncoder;

    /**
     * Sits between the frame-rate filter and the video encoder; resume reads its held timestamp to
     * restore the reported position.
     */
    private HeldFrameFilter timeFilter;
    private VideoEncoderFilter videoEncoder;
    private AudioEncoder audioEncoder;
    private Muxer muxerSink;
    private NullSinkFilter audioProcessor;
    private NullSink previewSink;

    /**
     * set encoded file output uri
     * @param outputPathUri encoded file output path uri
     */
    public void setOutputUri(Uri outputPathUri) {
        this.outputUri = outputPathUri;
    }

    @Override
    protected void onPrepare() throws PreviewException2 {

        // Each connect pairs an output pin of the source filter with an input pin of the
        // destination, and every filter named here must already have been added to the graph by
        // initialize or onTimelineReady.
        filterGraph.connect(videoRenderer, 0, videoQueueA, 0);
        filterGraph.connect(videoQueueA, 0, timeFilter, 0);
        filterGraph.connect(timeFilter, 0, videoEncoder, 0);
        filterGraph.connect(videoEncoder, 0, muxerSink, 0);

        // Track output 1 goes only into the NullSinkFilter, so none of it reaches the encoders.
        filterGraph.connect(videoRenderer, 1, audioProcessor, 0);

        filterGraph.connect(videoRenderer, 2, audioBufferA, 0);
        filterGraph.connect(audioBufferA, 0, audioEncoder, 0);
        filterGraph.connect(audioEncoder, 0, muxerSink, 1);

        filterGraph.connect(videoRenderer, 3, previewSink, 0);
    }

    @Override
    protected void release(boolean initialized) {
        super.release(initialized);
    }

    @Override
    protected void initialize(StoryboardModel storyboardModel) throws PreviewException2, IOException {
        // A new graph and clock are built on every call, so each initialize starts from an empty
        // graph.
        filterGraph = new FilterGraph();
        multiClipRenderer =  new PlaybackClock();

        Timeline timeline = Timeline.create(buildMovieClips(storyboardModel));

        // Must run before onPrepare, because it creates the muxer, encoders and sink filters that
        // onPrepare connects.
        onTimelineReady(storyboardModel, timeline);

        MediaTimelineModel mediaTimelineModel = storyboardModel.getTimelineSingleOrDefault(MediaTimelineModel.class);
        int channels = storyboardModel.getEncodingModel().getEncodingAudioChannels();

        videoRenderer = new Track.Builder(timeline)
                .setRateSelector(previewContext)
                .setHdrMode(hdrMode)
                .build();
        videoQueueA = new FramerateFilter(30);
        // Sample rate and channel count come from the same EncodingModel as the encode preset, so
        // the resampler output matches what the audio encoder was configured for.
        audioBufferA = new AudioResampleFilter(storyboardModel.getEncodingModel().getEncodingAudioSampleRate(), channels);

        // Clears the media timeline's update flag once the timeline has been built from the model.
        mediaTimelineModel.consumeModelPropertyUpdated();
        filterGraph.addFilters(videoRenderer, videoQueueA, audioBufferA);

        onPrepare();
        filterGraph.start();

        onGraphReady();
    }

    @Override
    protected void onPositionUpdate(PositionData positionData) {
        super.onPositionUpdate(positionData);
        // Unlike the previewer, always passes false as the second argument of updatePosition.
        if (previewController != null) {
            previewController.updatePosition(getCurrentPositionUs(), false);
        }
    }

    @Override
    protected void onTimelineReady(StoryboardModel storyboardModel, Timeline timeline) throws IOException {
        EncodingModel vm = storyboardModel.getEncodingModel();
        EncodePreset.Builder builder = new EncodePreset.Builder(vm.getEncodingVideoCodecMimeType(), vm.getEncodingAudioCodecMimeType())
                .videoBitrateMode(vm.getEncodingVideoBitrateMode())
                .width(vm.getEncodingWidth())
                .height(vm.getEncodingHeight())
                .frameRate(30)
                .videoBitrate(vm.getEncodingVideoBitrate())
                .audioBitrate(vm.getEncodingAudioBitrate())
                .audioChannels(vm.getEncodingAudioChannels())
                .audioSampleRate(vm.getEncodingAudioSampleRate());

        // The AVC profile from the model is applied only when the video MIME type is H.264; other
        // codecs get no profile from the model.
        if ( vm.getEncodingVideoCodecMimeType().contentEquals(MediaFormat.MIMETYPE_VIDEO_AVC))
            builder.avcProfile(vm.getEncodingVideoCodecProfile());

        EncodePreset preset = builder.build();

        // Muxer option 1 creates a muxer with an audio track; any other value creates a video-only
        // muxer.
        if ( vm.getMuxerOption() == 1 )
            muxerSink = Muxer.createWithAudio(outputUri);
        else
            muxerSink = Muxer.createVideoOnly(outputUri);
        videoEncoder = new VideoEncoderFilter(true, preset, useSwEncoder);
        audioEncoder = new AudioEncoder(true, preset);
        timeFilter = new HeldFrameFilter();
        audioProcessor = new NullSinkFilter();
        previewSink = new NullSink();

        filterGraph.addFilters(muxerSink, videoEncoder, audioEncoder, timeFilter, audioProcessor, previewSink);
    }

    StoryboardEncoder(@NonNull StoryboardContext previewContext, @NonNull HdrMode hdrMode, boolean useSwEncoder, @NonNull Looper storyboardLooper, @Nullable OnStoryboardListener listener, @NonNull Looper userLooper) {
        super(previewContext, hdrMode, storyboardLooper, listener, userLooper);
        this.useSwEncoder = useSwEncoder;
    }

    @Override
    protected void onGraphReady() {
        filterGraph.setEventListener(muxerSink, new FilterGraph.EventListener() {
            @Override
            public void onMediaEvent(Filter2 filter, MediaEvent mediaEvent) {
                // Only end of stream is handled: pending 10005 messages are removed and 10013 is
                // posted, so the reaction runs on the storyboard handler's thread rather than the
                // graph's.
                if ( mediaEvent instanceof EosEvent) {
                    storyboardHandler.removeMessages(10005);
                    storyboardHandler.sendMessage(storyboardHandler.obtainMessage(10013));
                }
            }
        });
    }

    @Override
    protected void resume() throws PreviewException2 {
        // A positive held timestamp is reported as the current position before playback continues;
        // 0 or less leaves the position as it is.
        long pts = timeFilter.getHeldTimestampUs();
        if ( pts > 0 )
            onPositionUpdate(new PositionData(pts, true));

        super.resume();
    }
}
