/*
 * Builds and runs an export graph that renders the storyboard timeline, encodes video and mixed
 * audio, and writes both to a muxer at the output path. onTimelineReady creates the encoders,
 * muxer, effect layer, GL filter pipeline, held-frame filters and audio mixers from the
 * storyboard's encoding model and adds them to the graph. onPrepare then wires them to the
 * renderer, queue and buffer filters from StoryboardPlayer, so it depends on onTimelineReady
 * having run first, and setOutputPath must come before onTimelineReady. onGraphReady watches the
 * muxer for end of stream, and resume replays the last held video timestamp so the filter chain is
 * positioned before playback continues.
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
import com.navercorp.vtech.filtergraph.components.effectlayer.EffectGraphFilter;
import com.navercorp.vtech.filtergraph.components.multiclip.MovieClip;
import com.navercorp.vtech.vodsdk.decoder.HdrMode;
import com.navercorp.vtech.vodsdk.editor.models.EncodingModel;
import com.navercorp.vtech.vodsdk.editor.models.StoryboardModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.MediaClipBaseModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.clipFilter.AdjustFilterModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.clipFilter.ColorFilterModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.clipFilter.CropBlurBGFilterModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.clipFilter.CropFilterBaseModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.clipFilter.CropSolidColorBGFilterModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.clipFilter.FlipAndRotateFilterModel;
import com.navercorp.vtech.vodsdk.filter.engine.Filter;
import com.navercorp.vtech.vodsdk.previewer.PreviewException2;
import com.navercorp.vtech.vodsdk.previewer.AudioMixFilter;
import com.navercorp.vtech.vodsdk.previewer.HeldFrameFilter;
import com.navercorp.vtech.vodsdk.previewer.GlFilterPipeline;
import com.navercorp.vtech.vodsdk.previewer.Timeline;
import com.navercorp.vtech.vodsdk.previewer.FilterTimelineManager;

import java.io.IOException;
import java.util.Comparator;

public class GraphStoryboardEngine extends StoryboardPlayer {
    /**
     * Read only in onTimelineReady to create the muxer, so later changes do not affect an already
     * built graph.
     */
    private Uri outputPath;

    private GlFilterPipeline filterChain;

    private EffectGraphFilter effectLayer;
    protected AudioMixFilter masterMixer;
    protected AudioMixFilter bgmMixer;
    private AudioEncoder audioEncoder;
    private VideoEncoderFilter videoEncoder;
    private Muxer muxerOutput;
    private HeldFrameFilter inputTrackA;
    private HeldFrameFilter inputTrackB;
    private final boolean useSwEncoder;

    public void setOutputPath(Uri outputPathUri) {
        this.outputPath = outputPathUri;
    }

    @Override
    protected void onPrepare() throws PreviewException2 {
        // Main video path: renderer output 0 passes through queue A, the timeline renderer, the
        // effect layer, held-frame filter A, the GL filter pipeline and the video encoder into
        // muxer input 0.
        filterGraph.connect(videoRenderer, 0, videoQueueA, 0);
        filterGraph.connect(videoQueueA, 0, timelineRenderer, 0);
        filterGraph.connect(timelineRenderer, 0, effectLayer, 0);
        filterGraph.connect(effectLayer, 0, inputTrackA, 0);
        filterGraph.connect(inputTrackA, 0, filterChain, 0);
        filterGraph.connect(filterChain, 0, videoEncoder, 0);
        filterGraph.connect(videoEncoder, 0, muxerOutput, 0); // video to muxer

        // Renderer output 1 reaches the timeline renderer's second input through queue B.
        filterGraph.connect(videoRenderer, 1, videoQueueB, 0);
        filterGraph.connect(videoQueueB, 0, timelineRenderer, 1);

        // Renderer outputs 2 and 3 each go through four buffering stages into master mixer inputs
        // 0 and 1 respectively.
        filterGraph.connect(videoRenderer, 2, audioBufferA, 0);
        filterGraph.connect(audioBufferA, 0, sampleBufferA, 0);
        filterGraph.connect(sampleBufferA, 0, trackBufferA, 0);
        filterGraph.connect(trackBufferA, 0, frameBufferA, 0);
        filterGraph.connect(frameBufferA, 0, masterMixer, 0);

        filterGraph.connect(videoRenderer, 3, audioBufferB, 0);
        filterGraph.connect(audioBufferB, 0, sampleBufferB, 0);
        filterGraph.connect(sampleBufferB, 0, trackBufferB, 0);
        filterGraph.connect(trackBufferB, 0, frameBufferB, 0);
        filterGraph.connect(frameBufferB, 0, masterMixer, 1);

        // The master mix becomes input 0 of the bgm mixer, whose input 1 carries the multi-clip
        // source's audio after its own buffering chain.
        filterGraph.connect(masterMixer, 0, bgmMixer, 0);

        filterGraph.connect(multiClipSource, 0, audioBufferC, 0);
        filterGraph.connect(audioBufferC, 0, sampleBufferC, 0);
        filterGraph.connect(sampleBufferC, 0, bgmTrackBuffer, 0);
        filterGraph.connect(bgmTrackBuffer, 0, bgmFrameBuffer, 0);
        filterGraph.connect(bgmFrameBuffer, 0, bgmMixer, 1);

        filterGraph.connect(bgmMixer, 0, inputTrackB, 0);
        filterGraph.connect(inputTrackB, 0, audioEncoder, 0);        // audio to muxer
        filterGraph.connect(audioEncoder, 0, muxerOutput, 1);

    }

    @Override
    protected void release(boolean userCanceled) {
        super.release(userCanceled);

    }

    @Override
    protected void onTimelineReady(StoryboardModel storyboardModel, Timeline timeline) throws IOException {
        EncodingModel encodingModel = storyboardModel.getEncodingModel();
        EncodePreset.Builder encodePreseBuilder = new EncodePreset.Builder(encodingModel.getEncodingVideoCodecMimeType(),
            encodingModel.getEncodingAudioCodecMimeType()).videoBitrateMode(encodingModel.getEncodingVideoBitrateMode())
            .width(encodingModel.getEncodingWidth())
            .height(encodingModel.getEncodingHeight())
            .frameRate(30)
            .videoBitrate(encodingModel.getEncodingVideoBitrate())
            .audioBitrate(encodingModel.getEncodingAudioBitrate())
            .audioChannels(2)
            .audioSampleRate(encodingModel.getEncodingAudioSampleRate());
        // The AVC profile is applied only when the video mime type is AVC; other codecs keep the
        // builder's default profile.
        if (encodingModel.getEncodingVideoCodecMimeType().contentEquals(MediaFormat.MIMETYPE_VIDEO_AVC)) {
            encodePreseBuilder.avcProfile(encodingModel.getEncodingVideoCodecProfile());
        }
        EncodePreset encodePreset = encodePreseBuilder.build();

        // Sized from the built preset's output dimensions, while the filter pipeline below uses
        // the encoding model's width and height directly.
        effectLayer = new EffectGraphFilter(true, timeline, encodePreset.getVideoOutputWidth(), encodePreset.getVideoOutputHeight(), 2);

        // The comparator goes through compareFilters so it reads previewController at compare
        // time, because previewController is only created after the pipeline that receives the
        // comparator.
        Comparator<Filter> comparator = this::compareFilters;
        filterChain = new GlFilterPipeline(true,
            encodingModel.getEncodingWidth(),
            encodingModel.getEncodingHeight(), 2, comparator);
        previewController = new FilterTimelineManager(filterChain, listener);

        // muxer option 1 selects the alternative muxer
        if (encodingModel.getMuxerOption() == 1) {
            muxerOutput = Muxer.createWithAudio(outputPath);
        } else {
            muxerOutput = Muxer.createVideoOnly(outputPath);
        }
        videoEncoder = new VideoEncoderFilter(true, encodePreset, useSwEncoder);
        audioEncoder = new AudioEncoder(true, encodePreset);

        inputTrackA = new HeldFrameFilter();
        inputTrackB = new HeldFrameFilter();

        bgmMixer = new AudioMixFilter("mixer-bgm");
        masterMixer = new AudioMixFilter("mixer-master-slave");

        // Registers every filter created here with the graph so onPrepare can connect them.
        filterGraph.addFilters(filterChain, effectLayer, muxerOutput, videoEncoder, audioEncoder, inputTrackA, inputTrackB, bgmMixer,
            masterMixer);
    }

    @Override
    protected void onPositionUpdate(PositionData currentPositionData) {
        super.onPositionUpdate(currentPositionData);

        // notify to filter chain
        if (previewController != null) {
            // Moves the filter timeline to the current position after the base class has processed
            // the update.
            previewController.updatePosition(getCurrentPositionUs(), false);
        }
    }

    /**
     * Orders filters using the preview controller's comparator, and reports every pair as equal
     * (0) while that controller is still null.
     */
    private int compareFilters(Filter filter1, Filter filter2) {
        return previewController != null ? previewController.getFilterComparator().compare(filter1, filter2) : 0;
    }

    @Override
    protected MovieClip.MovieClipBuilderBase configureClip(MediaClipBaseModel mediaClipModel, MovieClip.MovieClipBuilderBase builder) {
        // Crop transform settings are copied only when a crop model exists; a blur background
        // passes the model's mode, blur radius and scale, a solid color background forces mode 2
        // with its color, and any other crop subtype sets neither.
        CropFilterBaseModel cropFilterBaseModel = mediaClipModel.getClipFilterModel().getCropFilterModel();
        if (cropFilterBaseModel != null) {
            CropFilterBaseModel cropFilterModel = mediaClipModel.getClipFilterModel().getCropFilterModel();

            builder.setScaleLimitType(cropFilterModel.getScaleLimitType());
            builder.setScale(cropFilterModel.getScale());
            builder.setForegroundRotationAngle(cropFilterModel.getRotationAngle());

            builder.setTranslateLimitType(cropFilterModel.getTranslateLimitType());
            builder.setTranslateX(cropFilterModel.getTranslateX());
            builder.setTranslateY(cropFilterModel.getTranslateY());

            if (cropFilterModel instanceof CropBlurBGFilterModel) {
                CropBlurBGFilterModel cropBlurBGFilterModel = (CropBlurBGFilterModel)cropFilterModel;
                builder.setCropBackgroundMode(cropBlurBGFilterModel.getBackgroundMode());
                builder.setBlurRadiusInPixels(cropBlurBGFilterModel.getBlurRadius());
                builder.setBlurScaleFactor(cropBlurBGFilterModel.getBlurScale());
            } else if (cropFilterModel instanceof CropSolidColorBGFilterModel) {
                CropSolidColorBGFilterModel cropSolidColorBGFilterModel = (CropSolidColorBGFilterModel)cropFilterModel;
                builder.setCropBackgroundMode(2);
                builder.setBackgroundColor(cropSolidColorBGFilterModel.getBackgroundColor());
            }
        }

        if (mediaClipModel.getClipFilterModel().getColorFilterModel() != null) {
            ColorFilterModel colorFilterModel = mediaClipModel.getClipFilterModel().getColorFilterModel();
            // Opacity is scaled to a percentage and truncated by the cast, so 0.755 becomes 75.
            builder.setColorFilterPercentage((int)(colorFilterModel.getOpacity() * 100));
            builder.setColorFilterPathUri(colorFilterModel.getResourcePathUri());

            // Lookup maps to 1, Remap to 2, Table to 3, and any other type stays 0.
            int type = 0;
            if (colorFilterModel.getColorFilterType() == ColorFilterModel.ColorFilterTypes.Lookup) {
                type = 1;
            } else if (colorFilterModel.getColorFilterType() == ColorFilterModel.ColorFilterTypes.Remap) {
                type = 2;
            } else if (colorFilterModel.getColorFilterType() == ColorFilterModel.ColorFilterTypes.Table) {
                type = 3;
            }
            builder.setColorFilterType(type);
        }

        if (mediaClipModel.getClipFilterModel().getAdjustFilterModel() != null) {
            AdjustFilterModel adjustFilterModel = mediaClipModel.getClipFilterModel().getAdjustFilterModel();
            builder.setBrightness(adjustFilterModel.getBrightness());
            builder.setColorTemper(adjustFilterModel.getColorTemperature());
            builder.setContrast(adjustFilterModel.getContrast());
            builder.setSaturation(adjustFilterModel.getSaturation());
            builder.setSharpness(adjustFilterModel.getSharpness());

        }

        if (mediaClipModel.getClipFilterModel().getFlipAndRotateFilterModel() != null) {
            FlipAndRotateFilterModel flipAndRotateFilterModel = mediaClipModel.getClipFilterModel().getFlipAndRotateFilterModel();
            builder.setFlip(flipAndRotateFilterModel.getFlip());
            builder.setRotation(flipAndRotateFilterModel.getRotation());
        }

        return builder;
    }

    /**
     * Package-private, so instances are created only from within this package; useSwEnc is kept
     * for the video encoder built in onTimelineReady.
     */
    GraphStoryboardEngine(@NonNull StoryboardContext context, @NonNull HdrMode hdrMode,
                          boolean useSwEnc, // encoder
                          @NonNull Looper storyboardThreadLooper, @Nullable OnStoryboardListener listener,
                          @NonNull Looper userInteractionThreadLooper) {
        super(context, hdrMode, storyboardThreadLooper, listener, userInteractionThreadLooper);
        useSwEncoder = useSwEnc;
    }

    @Override
    protected void onGraphReady() {
        // When the muxer reports end of stream, queued 10005 messages are dropped and 10013 is
        // posted so it runs on the storyboard handler's looper.
        this.filterGraph.setEventListener(muxerOutput, new FilterGraph.EventListener() {
            @Override
            public void onMediaEvent(Filter2 filter, MediaEvent mediaEvent) {
                if (mediaEvent instanceof EosEvent) {
                    storyboardHandler.removeMessages(10005);
                    storyboardHandler.sendMessage(storyboardHandler.obtainMessage(10013));
                }
            }
        });
    }
    
    @Override
    protected void resume() throws PreviewException2 {
        // A held timestamp above zero is pushed through onPositionUpdate before resuming, so the
        // filter chain matches the frame already held; 0 or less skips this.
        long startTime = inputTrackA.getHeldTimestampUs();
        if (startTime > 0) {
            onPositionUpdate(new PositionData(startTime, true));
        }
        super.resume();
    }
}
