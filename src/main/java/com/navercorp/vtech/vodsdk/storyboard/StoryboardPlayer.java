/*
 * Plays a storyboard preview by turning a StoryboardModel into a video Timeline of movie and image
 * clips with transitions, plus a BGM ClipTimeline of audio clips, which feed a FilterGraph of
 * video and audio filters. Every operation arrives as a Message on the storyboard handler's looper
 * (or the optional interaction handler) and is dispatched by handleMessage using integer codes.
 * These codes cover storyboard updates, play, pause, the repeating processing tick, seeks,
 * position reports, custom filters, movie size and release. The first update builds the whole
 * graph through initialize. Later updates compare the new model against currentStoryboard, rebuild
 * only the media or BGM timeline that changed, and then seek back to the kept position. Playback
 * state and the current and upstream positions are shared across these steps and reported to the
 * optional listener.
 */
package com.navercorp.vtech.vodsdk.storyboard;

import android.os.Looper;
import android.os.Message;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.vtech.filtergraph.FilterGraph;
import com.navercorp.vtech.filtergraph.components.multiclip.ImageClip;
import com.navercorp.vtech.filtergraph.components.multiclip.MovieClip;
import com.navercorp.vtech.filtergraph.components.multiclip.Transition;
import com.navercorp.vtech.filtergraph.components.multiclip.internal.BgmSourceFilter;
import com.navercorp.vtech.vodsdk.decoder.HdrMode;
import com.navercorp.vtech.vodsdk.editor.models.StoryboardModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.BGMClipModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.ImageMediaClipModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.MediaClipBaseModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.TimelineClipBaseModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.VideoMediaClipModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.interpolator.AccelerateInterpolatorModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.interpolator.AnticipateInterpolatorModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.interpolator.AnticipateOvershootInterpolatorModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.interpolator.BounceInterpolatorModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.interpolator.CustomInterpolatorModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.interpolator.CycleInterpolatorModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.interpolator.DecelerateInterpolatorModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.interpolator.InterpolatorBaseModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.interpolator.InterpolatorValueModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.interpolator.OvershootInterpolatorModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.transition.ClipTransitionDissolveModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.transition.ClipTransitionFadeModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.transition.ClipTransitionSwipeModel;
import com.navercorp.vtech.vodsdk.editor.models.timelines.BGMClipTimelineModel;
import com.navercorp.vtech.vodsdk.editor.models.timelines.MediaTimelineModel;
import com.navercorp.vtech.vodsdk.filter.engine.CustomFilter;
import com.navercorp.vtech.vodsdk.previewer.InterpolatedTransition;
import com.navercorp.vtech.vodsdk.previewer.PlaybackClock;
import com.navercorp.vtech.vodsdk.previewer.FadeTransition;
import com.navercorp.vtech.vodsdk.previewer.ClipTimeline;
import com.navercorp.vtech.vodsdk.previewer.PreviewException2;
import com.navercorp.vtech.vodsdk.previewer.FixedSizeAudioFilter;
import com.navercorp.vtech.vodsdk.previewer.PreviewContext;
import com.navercorp.vtech.vodsdk.previewer.Track;
import com.navercorp.vtech.vodsdk.previewer.DissolveTransition;
import com.navercorp.vtech.vodsdk.previewer.FramerateFilter;
import com.navercorp.vtech.vodsdk.previewer.Timeline;
import com.navercorp.vtech.vodsdk.previewer.TimelineFilter;
import com.navercorp.vtech.vodsdk.previewer.FilterTimelineManager;
import com.navercorp.vtech.vodsdk.previewer.AudioClip;
import com.navercorp.vtech.vodsdk.previewer.AudioSpeedFilter;
import com.navercorp.vtech.vodsdk.previewer.AudioResampleFilter;
import com.navercorp.vtech.vodsdk.previewer.SoundTouchFilter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Plays a storyboard through a filter graph driven by a message handler.
 *
 */
public class StoryboardPlayer implements StoryboardHandler.MessageCallback {
    // Enums
    /**
     * Storyboard playback state
     */
    public enum PlaybackState {
        /**
         * Stopped
         */
        STOPPED,
        /**
         * Playing back
         */
        PLAYING,
        /**
         * Paused
         */
        PAUSED,
        /**
         * Playback has finished.
         */
        COMPLETED,
        /**
         * Previewer resources have been released.
         */
        RELEASED,
        /**
         * Playback and processing have been canceled.
         */
        CANCELED
    }

    /**
     * PositionData encapsulates information that should be delivered by {@link #postPositionData(PositionData)}
     */
    class PositionData {
        /**
         * Position to notify as the current position.
         */
        final long positionUs;
        /**
         * if true, the position is reported in down-stream order.
         */
        final boolean downStreamOrder;

        /**
         * @param currentPositionUs current position
         * @param isDownStreamOrder is down-stream order
         */
        PositionData(long currentPositionUs, boolean isDownStreamOrder) {
            // Both fields are final, so a PositionData posted to the handler cannot change before
            // onPositionUpdate reads it.
            this.positionUs = currentPositionUs;
            this.downStreamOrder = isDownStreamOrder;
        }
    }

    // Public fields
    public PlaybackState state = PlaybackState.STOPPED;

    /**
     * Passed to the video Track as its rate selector in initialize.
     */
    protected final PreviewContext previewContext = new PreviewContext();

    // Other fields
    protected final StoryboardHandler storyboardHandler; // All Operations are work in here.
    /**
     * Stays null unless a user-interaction looper is given; it calls back into the same
     * handleMessage as storyboardHandler.
     */
    private StoryboardHandler interactionHandler;

    // Private fields
    private final StoryboardContext userContext;
    @NonNull
    protected final HdrMode hdrMode;
    /**
     * Starts at -1 until the first storyboard update clamps it into range; AtomicLong lets
     * getCurrentPositionUs be read from a thread other than the storyboard looper.
     */
    private AtomicLong currentPositionUs = new AtomicLong(-1);
    /**
     * Set from non-downstream position reports in onPositionUpdate, and reset together with
     * currentPositionUs in updateStoryboard.
     */
    private AtomicLong upstreamPositionUs = new AtomicLong(-1);
    /**
     * Overwritten with msg.arg1 and msg.arg2 when message 10003 is handled.
     */
    private int movieWidth = 1280; // pre-defined.
    private int movieHeight = 720; // pre-defined.

    /**
     * Null until the first non-empty update; its null-ness chooses initial setup over an
     * incremental update, and it is the baseline for hasTimelineChanged and checkBgmChanged.
     */
    protected StoryboardModel currentStoryboard;

    // Render filters
    protected PlaybackClock multiClipRenderer;
    /**
     * buildAudioSegments reads getPosition() from this track as the length that BGM is padded up
     * to, so the track must be built before any audio segments are.
     */
    protected Track videoRenderer;
    /**
     * Every use is null-guarded; release removes all of its contexts and drops the reference.
     */
    protected FilterTimelineManager previewController;
    /**
     * Holds the same Timeline as videoRenderer; applyMovieClips swaps both to a newly built
     * timeline.
     */
    protected TimelineFilter timelineRenderer;

    // Sources and buffers
    protected BgmSourceFilter multiClipSource;

    // Video queues
    protected FramerateFilter videoQueueA;
    protected FramerateFilter videoQueueB;

    // Audio buffers
    protected AudioResampleFilter audioBufferA;
    protected AudioSpeedFilter sampleBufferA;
    protected SoundTouchFilter trackBufferA;
    protected FixedSizeAudioFilter frameBufferA;

    protected AudioResampleFilter audioBufferB;
    protected AudioSpeedFilter sampleBufferB;
    protected SoundTouchFilter trackBufferB;
    protected FixedSizeAudioFilter frameBufferB;

    /**
     * The third audio set is created in initialize right after multiClipSource, using the same
     * encoding sample rate argument as the A and B sets.
     */
    protected AudioResampleFilter audioBufferC;
    protected AudioSpeedFilter sampleBufferC;
    protected SoundTouchFilter bgmTrackBuffer;
    protected FixedSizeAudioFilter bgmFrameBuffer;

    /**
     * Created in initialize and shut down then nulled in release; resume and onSeek call it
     * directly, so they expect initialize to have run first.
     */
    protected FilterGraph filterGraph;

    /**
     * Facade to StoryboardPlayer callbacks.
     **/
    protected OnStoryboardListener listener;

    /**
     * Null-guarded in every use; release stops it and drops the reference.
     */
    protected StoryboardClipFilterEngine clipFilterEngine;

    // Constructor
    StoryboardPlayer(@NonNull StoryboardContext userContext, @NonNull HdrMode hdrMode,
                     @NonNull Looper looperStoryboard,
                     @Nullable OnStoryboardListener listenerStoryboard,
                     @Nullable Looper looperUserInteraction) {
        this.userContext = userContext;
        this.hdrMode = hdrMode;
        // Both handlers take this object as their callback, so messages posted to either looper
        // run through the same handleMessage switch.
        this.storyboardHandler = new StoryboardHandler(looperStoryboard, this);
        this.listener = listenerStoryboard;

        // Without a user-interaction looper, getInteractionHandler returns null.
        if (looperUserInteraction != null) {
            this.interactionHandler = new StoryboardHandler(looperUserInteraction, this);
        }
    }

    // Methods defined in subclasses
    protected void onPrepare() throws PreviewException2 {
        throw null;
    }

    /**
     * State is set first, so the listener sees PAUSED before pending ticks are removed.
     */
    protected void pause() {
        setState(PlaybackState.PAUSED);
        // Removing queued 10005 messages stops the self-reposting resume tick, which halts graph
        // processing after the current message.
        storyboardHandler.removeMessages(10005);
    }

    /**
     * Resources are released in a fixed order: preview contexts first, then the clip filter
     * engine, then the graph.
     */
    protected void release(boolean userCanceled) {
        if (previewController != null) {
            previewController.removeAllContexts();
            previewController = null;
        }
        if (clipFilterEngine != null) {
            clipFilterEngine.onStop();
            clipFilterEngine = null;
        }
        if (filterGraph != null) {
            try {
                // A failure during shutdown is printed and swallowed, so the reference is still
                // cleared and the state still reaches RELEASED.
                filterGraph.shutdown();
            } catch (Exception e) {
                e.printStackTrace();
            }
            filterGraph = null;
        }
        // On a user cancel the listener receives CANCELED and then RELEASED; after RELEASED,
        // handleMessage ignores every further message.
        if (userCanceled) {
            setState(PlaybackState.CANCELED);
        }
        setState(PlaybackState.RELEASED);
    }

    protected void onGraphReady() {
        throw null;
    }

    protected void finish(boolean hasCompleted) {
        if (hasCompleted) {
            setState(PlaybackState.COMPLETED);
        } else {
            setState(PlaybackState.STOPPED);
        }
        // Queued ticks are removed after the state change, so no further resume runs for the
        // finished playback.
        storyboardHandler.removeMessages(10005);
    }

    protected void resume() throws PreviewException2 {
        // The tick continues only while the state is neither STOPPED nor PAUSED; a tick that is
        // still queued after pause or finish ends here without re-posting.
        if (state == PlaybackState.STOPPED || state == PlaybackState.PAUSED) {
            return;
        }
        // Re-post the processing tick and process the graph once more.
        storyboardHandler.removeMessages(10005);
        // Each resume queues the next 10005, which makes a repeating loop on the storyboard looper
        // until pause, finish or onSeek removes it; the removeMessages call before it keeps
        // duplicate ticks from piling up.
        storyboardHandler.sendEmptyMessageDelayed(10005, 0);
        filterGraph.processAll();
    }

    /**
     * Called after every media timeline comparison in updateMediaTimeline; the base only marks the
     * model's property updates as consumed.
     */
    protected void consumeMediaTimelineUpdate(MediaTimelineModel mediaTimelineModel, boolean forceRun) {
        mediaTimelineModel.consumePropertyUpdated();
    }

    /**
     * Called by updateBgm only when a BGM timeline is present in the new storyboard.
     */
    protected void consumeBgmTimelineUpdate(BGMClipTimelineModel bgmClipTimelineModel, boolean forceRun) {
        bgmClipTimelineModel.consumePropertyUpdated();
    }

    /**
     * Applied to every clip builder in buildMovieClips after its duration is set and before any
     * transition is added; the base returns the builder unchanged.
     */
    protected MovieClip.MovieClipBuilderBase configureClip(MediaClipBaseModel mediaClipModel, MovieClip.MovieClipBuilderBase builder) {
        return builder;
    }

    /**
     * Builds the graph once, on the first non-empty storyboard; updateStoryboard calls it only
     * while currentStoryboard is null.
     */
    protected void initialize(StoryboardModel initStoryboardModel) throws PreviewException2, IOException {
        this.filterGraph = new FilterGraph();
        this.multiClipRenderer = new PlaybackClock();

        // The timeline is built from the model's sorted media clips and handed to onTimelineReady
        // before any filter uses it.
        Timeline timeline = Timeline.create(buildMovieClips(initStoryboardModel));
        onTimelineReady(initStoryboardModel, timeline);
        MediaTimelineModel mediaTimelineModel = (MediaTimelineModel) initStoryboardModel.getTimelineSingleOrDefault(MediaTimelineModel.class);
        initStoryboardModel.getEncodingModel().getEncodingAudioChannels();
        // The same timeline feeds both the video Track and the TimelineFilter created next.
        this.videoRenderer = new Track.Builder(timeline)
                .setRateSelector(previewContext)
                .setHdrMode(hdrMode)
                .build();
        this.timelineRenderer = new TimelineFilter(timeline);
        this.videoQueueA = new FramerateFilter(30);
        this.videoQueueB = new FramerateFilter(30);
        this.audioBufferA = new AudioResampleFilter(initStoryboardModel.getEncodingModel().getEncodingAudioSampleRate(), 2);
        this.audioBufferB = new AudioResampleFilter(initStoryboardModel.getEncodingModel().getEncodingAudioSampleRate(), 2);
        this.sampleBufferA = new AudioSpeedFilter();
        this.sampleBufferB = new AudioSpeedFilter();
        this.trackBufferA = new SoundTouchFilter();
        this.trackBufferB = new SoundTouchFilter();
        this.frameBufferA = new FixedSizeAudioFilter();
        this.frameBufferB = new FixedSizeAudioFilter();
        // buildAudioSegments reads videoRenderer.getPosition(), so this call must come after the
        // Track is built.
        AudioClip[] audioClips = buildAudioSegments(initStoryboardModel);
        ClipTimeline bgmClipTimeline = new ClipTimeline(Arrays.asList(audioClips));
        this.multiClipSource = new BgmSourceFilter(bgmClipTimeline);
        this.audioBufferC = new AudioResampleFilter(initStoryboardModel.getEncodingModel().getEncodingAudioSampleRate(), 2);
        this.sampleBufferC = new AudioSpeedFilter();
        this.bgmTrackBuffer = new SoundTouchFilter();
        this.bgmFrameBuffer = new FixedSizeAudioFilter();

        mediaTimelineModel.consumeModelPropertyUpdated();

        // All seventeen filters built above are registered before onPrepare runs and before the
        // graph starts.
        filterGraph.addFilters(
                videoRenderer, videoQueueA, videoQueueB, timelineRenderer,
                audioBufferA, audioBufferB,
                sampleBufferA, sampleBufferB,
                trackBufferA, trackBufferB,
                frameBufferA, frameBufferB,
                multiClipSource, audioBufferC, sampleBufferC, bgmTrackBuffer, bgmFrameBuffer);

        // onPrepare runs after the filters are registered but before start; onGraphReady runs only
        // once the graph has started.
        onPrepare();
        filterGraph.start();

        onGraphReady();
    }

    protected boolean updateStoryboard(StoryboardModel storyboardModel) throws PreviewException2, IllegalAccessException, IOException {
        System.currentTimeMillis();

        boolean mediaTimelineChangedForRecalculatingDuration;
        boolean bgmTimelineChangedForRecalculatingDuration;
        boolean reconstructionRequired = false;
        MediaTimelineModel newMediaTimeline = (MediaTimelineModel) storyboardModel.getTimelineSingleOrDefault(MediaTimelineModel.class);

        // An empty media timeline is ignored entirely: nothing is built, the position is left as
        // is, currentStoryboard keeps its previous model, and false is returned.
        if (newMediaTimeline.getTimelineClipSize() == 0) {
            return false;
        }

        if (currentStoryboard != null) {
            // stop preview during updating Storyboard
            mediaTimelineChangedForRecalculatingDuration = hasTimelineChanged(storyboardModel, false);
            Boolean bgmChanged = checkBgmChanged(storyboardModel, false);
            // A null result means there was no BGM before or now, and it counts as unchanged.
            bgmTimelineChangedForRecalculatingDuration = bgmChanged != null && bgmChanged;

            if (mediaTimelineChangedForRecalculatingDuration || bgmTimelineChangedForRecalculatingDuration) {
                // Stops playback with STOPPED and removes queued ticks before either timeline is
                // rebuilt.
                finish(false);
            }
        }

        // The kept position is clamped between 0 and 330 below the scaled duration, times 1000.
        // For example, with a scaled duration of 10000 the bound is 9,670,000, so a stored
        // 12,000,000 becomes 9,670,000. The initial -1 becomes 0, as does any position when the
        // duration is under 330.
        long currentPositionUs = Math.max(0, Math.min(getCurrentPositionUs(), (newMediaTimeline.getScaledDuration() - 330L) * 1000L));

        // Both positions are reset before the rebuild, because applyMovieClips and
        // applyAudioSegments seek to getCurrentPositionUs().
        setCurrentPositionUs(currentPositionUs);
        setUpstreamPositionUs(currentPositionUs);

        boolean initialSetup = false;
        if (currentStoryboard == null) {
            // Initial setup
            initialSetup = true;
            initialize(storyboardModel);
            updateMediaTimeline(storyboardModel);
            updateBgm(storyboardModel);
            // On the first call the change flags are forced to false, so no seek or
            // onMediaTimelineChanged follows; onMediaTimelineLoaded is reported instead.
            mediaTimelineChangedForRecalculatingDuration = false;
            bgmTimelineChangedForRecalculatingDuration = false;
        } else {
            // Update Media and Bgm timelines
            mediaTimelineChangedForRecalculatingDuration = updateMediaTimeline(storyboardModel);
            // Each helper returns true only if it actually rebuilt its timeline.
            bgmTimelineChangedForRecalculatingDuration = updateBgm(storyboardModel);
        }

        if (previewController != null) {
            previewController.setStoryboard(storyboardModel);
            if (!mediaTimelineChangedForRecalculatingDuration) {
                // Update positions only when the media timeline has not changed.
                previewController.updatePosition(getCurrentPositionUs(), false);
            }
        }

        if (clipFilterEngine != null) {
            // When the media timeline changed, cached models are cleared; otherwise the filters
            // are refreshed at the kept position.
            clipFilterEngine.setStoryboard(storyboardModel);
            if (mediaTimelineChangedForRecalculatingDuration) {
                clipFilterEngine.clearCachedModels();
            } else {
                clipFilterEngine.updateFilters(getCurrentPositionUs());
            }
        }

        // True if either the media or the BGM timeline was rebuilt; it is always false on the
        // initial setup.
        reconstructionRequired = mediaTimelineChangedForRecalculatingDuration || bgmTimelineChangedForRecalculatingDuration;

        // Stored only after the comparisons and rebuilds, so they were measured against the
        // previous model.
        currentStoryboard = storyboardModel;

        if (initialSetup) {
            if (listener != null) {
                // Both durations are multiplied by 1000 before reporting; for example, 5000
                // becomes 5,000,000, matching the scale of the position values.
                listener.onMediaTimelineLoaded(
                        newMediaTimeline.getDuration() * 1000L,
                        newMediaTimeline.getScaledDuration() * 1000L);
            }
        } else if (mediaTimelineChangedForRecalculatingDuration) {
            if (listener != null) {
                listener.onMediaTimelineChanged(
                        newMediaTimeline.getDuration() * 1000L,
                        newMediaTimeline.getScaledDuration() * 1000L);
            }
        }

        if (reconstructionRequired) {
            // onSeek flushes the graph, repositions the video track and BGM source at the kept
            // position, and reports onSeekCompletion with continuous=false.
            onSeek(getCurrentPositionUs(), false);
        }

        System.currentTimeMillis();

        return reconstructionRequired;
    }

    private boolean updateMediaTimeline(StoryboardModel storyboardModel) throws PreviewException2, IllegalAccessException, IOException {
        // Returns true if the media timeline has changed.
        MediaTimelineModel mediaTimelineModel = (MediaTimelineModel) storyboardModel.getTimelineSingleOrDefault(MediaTimelineModel.class);
        // With consumeProperty=true, an unchanged result also marks the new model's updates as
        // consumed.
        if (hasTimelineChanged(storyboardModel, true)) {
            // Rebuilds every movie clip and seeks the video track to the already clamped position.
            applyMovieClips(storyboardModel, getCurrentPositionUs());
            consumeMediaTimelineUpdate(mediaTimelineModel, true);
            return true;
        }
        // The hook runs on the unchanged path too, so the update marks are consumed either way.
        consumeMediaTimelineUpdate(mediaTimelineModel, true);
        return false;
    }

    protected MovieClip[] buildMovieClips(StoryboardModel storyboardModel) {
        MediaTimelineModel newMediaTimeline = (MediaTimelineModel) storyboardModel.getTimelineSingleOrDefault(MediaTimelineModel.class);
        // Slots follow the timeline's sorted clip order, and clip i in sorted order fills slot i.
        MovieClip[] movieClips = new MovieClip[newMediaTimeline.getTimelineClipSize()];

        for (int i = 0; i < newMediaTimeline.getTimelineClipSize(); i++) {
            MediaClipBaseModel clip = (MediaClipBaseModel) newMediaTimeline.getSortedTimelineClip(i);
            Transition transition = null;

            // Only swipe, dissolve and fade models produce a transition; any other transition
            // model, or none, leaves the clip without one. Durations are multiplied by 1000, so
            // 500 becomes 500,000.
            if (clip.getClipTransitionModel() instanceof ClipTransitionSwipeModel) {
                transition = new InterpolatedTransition(
                        clip.getClipTransitionModel().getDuration() * 1000L,
                        createInterpolator(clip.getClipTransitionModel().getInterpolatorModel()),
                        ((ClipTransitionSwipeModel) clip.getClipTransitionModel()).getDirection());
            } else if (clip.getClipTransitionModel() instanceof ClipTransitionDissolveModel) {
                transition = new DissolveTransition(
                        clip.getClipTransitionModel().getDuration() * 1000L,
                        createInterpolator(clip.getClipTransitionModel().getInterpolatorModel()));
            } else if (clip.getClipTransitionModel() instanceof ClipTransitionFadeModel) {
                transition = new FadeTransition(
                        clip.getClipTransitionModel().getDuration() * 1000L,
                        createInterpolator(clip.getClipTransitionModel().getInterpolatorModel()));
            }

            // The clip's sorted index feeds the media-file hash, so the same file at two positions
            // gets different hashes.
            int indexForFileSync = newMediaTimeline.getSortedTimelineClipIndex(clip);
            MovieClip.MovieClipBuilderBase builder = null;

            if (clip instanceof VideoMediaClipModel) {
                VideoMediaClipModel videoClip = (VideoMediaClipModel) clip;
                // Volume starts at 100; the padding start time is multiplied by 1000, and the
                // speed and reverse settings come from the model.
                MovieClip.MovieClipBuilder videoClipBuilder = new MovieClip.MovieClipBuilder(clip.getImmutableUUID().toString(), clip.getMediaPathUri(), clip.generateMediaFileWithClipIndexHash(indexForFileSync))
                        .setVolumePercentage(100)
                        .setStartTimeUs(videoClip.getPaddingStartTime() * 1000L)
                        .setSpeedRate(videoClip.getPlayRatio())
                        .setReversed(videoClip.getReverseMode());
                // Only GraphStoryboardEngine applies the clip's own volume.
                if (this instanceof GraphStoryboardEngine) {
                    videoClipBuilder.setVolumePercentage(videoClip.getVolume());
                }
                builder = videoClipBuilder;
            } else if (clip instanceof ImageMediaClipModel) {
                // Image clips get no volume, speed, start time or reverse settings.
                builder = new ImageClip.ImageClipBuilder(clip.getImmutableUUID().toString(), clip.getMediaPathUri(), clip.generateMediaFileWithClipIndexHash(indexForFileSync));
            }

            // The duration is multiplied by 1000 for both clip kinds before configureClip sees the
            // builder.
            builder.setDurationUs(clip.getDuration() * 1000L);
            builder = configureClip(clip, builder);

            if (transition != null) {
                builder.setTransition(transition);
            }

            movieClips[i] = builder.build();
        }

        return movieClips;
    }

    private void applyMovieClips(StoryboardModel initStoryboardModel, long currentPositionUs) throws PreviewException2, IOException {
        Timeline timeline = Timeline.create(buildMovieClips(initStoryboardModel));
        // The video track is repositioned onto the new timeline at the given position first, and
        // then the timeline filter receives the same instance.
        videoRenderer.seek(timeline, currentPositionUs);
        timelineRenderer.setTimeline(timeline);
    }

    protected void onTimelineReady(StoryboardModel initStoryboardModel, Timeline timeline) throws IOException {
        throw null;
    }

    protected void setUpstreamPositionUs(long currentPositionUs) {
        this.upstreamPositionUs.set(currentPositionUs);
    }

    protected void postPositionData(PositionData currentPositionData) {
        if (storyboardHandler != null) {
            // Posting at the front of the queue makes a position report run before already queued
            // work, such as a pending tick or seek; it is handled as 10015.
            storyboardHandler.sendMessageAtFrontOfQueue(storyboardHandler.obtainMessage(10015, currentPositionData));
        }
    }

    protected void setCurrentPositionUs(long currentPositionUs) {
        this.currentPositionUs.set(currentPositionUs);
    }

    protected void onSeek(long positionUs, boolean continuous) throws PreviewException2 {
        // Removes queued ticks; onSeek itself does not post a new one.
        storyboardHandler.removeMessages(10005);
        // The graph is flushed before the video track and BGM source are moved to the new
        // position.
        filterGraph.flush();

        if (videoRenderer != null) {
            videoRenderer.seekTo(positionUs, 2);
        }

        if (multiClipSource != null) {
            multiClipSource.seek(positionUs, 2);
        }

        // Only the downstream position is set here; the upstream position changes only through
        // position reports or updateStoryboard.
        setCurrentPositionUs(positionUs);
        if (listener != null) {
            listener.onSeekCompletion(positionUs, continuous);
        }
    }

    private void onEndOfStream() {
        // The state becomes COMPLETED and ticks are removed before the listener hears
        // onEOSReceived.
        finish(true);
        if (listener != null) {
            listener.onEOSReceived();
        }
    }

    protected void onPositionUpdate(PositionData currentPositionData) {
        // An upstream report of exactly 0 is dropped without updating anything, while a downstream
        // 0 still goes through.
        if (currentPositionData.positionUs == 0 && !currentPositionData.downStreamOrder) {
            return;
        }

        // Downstream reports update currentPositionUs, and upstream reports update
        // upstreamPositionUs; each has its own listener callback.
        if (currentPositionData.downStreamOrder) {
            setCurrentPositionUs(currentPositionData.positionUs);
            if (listener != null) {
                listener.onCurrentPositionUs(currentPositionData.positionUs);
            }
        } else {
            setUpstreamPositionUs(currentPositionData.positionUs);
            if (listener != null) {
                listener.onCurrentPositionUsUpStreamOrder(currentPositionData.positionUs);
            }
        }

        System.currentTimeMillis();
    }

    private boolean updateBgm(StoryboardModel storyboardModel) throws IOException {
        // Returns true if the BGM timeline has changed.
        Boolean bgmChanged = checkBgmChanged(storyboardModel, true);
        boolean needsAudioReinit = false;
        if (bgmChanged == null) {
            // There is no BGM before or now, so nothing is applied.
        } else {
            BGMClipTimelineModel bgmClipTimeline = (BGMClipTimelineModel) storyboardModel.getTimelineSingleOrDefault(BGMClipTimelineModel.class);
            // When BGM was removed, the new storyboard has no BGM timeline, so the hook is skipped
            // but the audio is still rebuilt below.
            if (bgmClipTimeline != null) {
                consumeBgmTimelineUpdate(bgmClipTimeline, true);
            }
            needsAudioReinit = bgmChanged;
            if (needsAudioReinit) {
                // If BGM was just removed, buildAudioSegments yields a single silent clip that
                // covers the video track.
                applyAudioSegments(storyboardModel, getCurrentPositionUs());
            }
        }

        return needsAudioReinit;
    }

    private boolean hasTimelineChanged(StoryboardModel storyboardModel, boolean consumeProperty) throws PreviewException2, IllegalAccessException, IOException {
        // With no previous storyboard there is nothing to compare, so the first build never counts
        // as a change.
        if (this.currentStoryboard == null) return false;

        MediaTimelineModel newMediaTimelineModel = (MediaTimelineModel) storyboardModel.getTimelineSingleOrDefault(MediaTimelineModel.class);
        MediaTimelineModel oldMediaTimelineModel = (MediaTimelineModel) this.currentStoryboard.getTimelineSingleOrDefault(MediaTimelineModel.class);
        // If the old storyboard had no media timeline, the comparison is skipped and the result is
        // false.
        if (oldMediaTimelineModel != null) {
            // Compare the clip count and each clip's identity and properties.
            if (oldMediaTimelineModel.getTimelineClipSize() != newMediaTimelineModel.getTimelineClipSize()) {
                return true;
            }
            int index = 0;
            // Clips are compared pairwise in sorted order. A pair counts as changed if their UUIDs
            // differ or any property differs besides mVolume and mClipFilterModel, so volume or
            // filter edits alone never trigger a rebuild.
            for (TimelineClipBaseModel clip : oldMediaTimelineModel.getSortedTimelineClipsAll()) {
                MediaClipBaseModel newClip = (MediaClipBaseModel) newMediaTimelineModel.getSortedTimelineClip(index);
                if (clip.getImmutableUUID().compareTo(newClip.getImmutableUUID()) != 0
                        || !clip.equalsModelProperties(
                        newClip, Arrays.asList(new String[]{"mVolume", "mClipFilterModel"}), false
                )) {
                    return true;
                }
                index++;
            }
        }

        // Updates are consumed only on the unchanged path; every return of true leaves them
        // pending.
        if (consumeProperty) {
            newMediaTimelineModel.consumeModelPropertyUpdated();
        }
        return false;
    }

    private Boolean checkBgmChanged(StoryboardModel storyboardModel, boolean consumeProperty) throws IOException {
        // Returns null if there is no BGM before or now, true if the BGM timeline has changed,
        // and false if there's no actual change in the BGM.
        BGMClipTimelineModel newBgmClipTimelineModel = (BGMClipTimelineModel) storyboardModel.getTimelineSingleOrDefault(BGMClipTimelineModel.class);
        if (currentStoryboard == null) {
            // We have no previous BGM
            if (newBgmClipTimelineModel != null) {
                // We have now, apply BGM
                return true;
            } else {
                // No BGM
                return null;
            }
        }
        // From here on a previous storyboard exists, so only its BGM timeline and the new one
        // decide the result.
        BGMClipTimelineModel oldBgmClipTimelineModel = (BGMClipTimelineModel) currentStoryboard.getTimelineSingleOrDefault(BGMClipTimelineModel.class);
        if (oldBgmClipTimelineModel == null && newBgmClipTimelineModel == null) {
            // There are no BGMs in the past or now
            return null;
        } else if (oldBgmClipTimelineModel != null && newBgmClipTimelineModel == null) {
            // We had a BGM and removed it
            return true;
        } else if (oldBgmClipTimelineModel == null && newBgmClipTimelineModel != null) {
            // We didn't have a BGM and added our first one
            return true;
        }

        // Compare the BGM timelines' model properties.
        boolean needsBgmReset = false;
        try {
            // The BGM timelines are compared with mVolume excluded, so a volume-only edit returns
            // false and rebuilds nothing.
            needsBgmReset = !oldBgmClipTimelineModel.equalsModelProperties(
                    newBgmClipTimelineModel,
                    Arrays.asList(new String[]{"mVolume"}),
                    true);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during the comparison is printed and treated as a change, which forces
            // the audio to be rebuilt.
            needsBgmReset = true;
        }

        if (needsBgmReset) {
            return true;
        }

        return false;
    }

    private void applyAudioSegments(StoryboardModel initStoryboardModel, long currentPositionUs) throws IOException {
        AudioClip[] audioClips = buildAudioSegments(initStoryboardModel);
        ClipTimeline bgmClipTimeline = new ClipTimeline(Arrays.asList(audioClips));
        // The new clip timeline is swapped into the existing BGM source at the given position; the
        // source itself is not recreated.
        multiClipSource.setTimeline(bgmClipTimeline, currentPositionUs);
    }

    /**
     * Builds the BGM clip sequence as clips with silent zero-padded gaps between them. For
     * example, with clips spanning 0 to 3000 and 5000 to 8000 and a track position of 10,000,000,
     * the result is clip1, a 2,000,000 pad, clip2 and a 2,000,000 pad. A first clip starting at
     * 1000 adds a leading 1,000,000 pad.
     */
    @NonNull
    private AudioClip[] buildAudioSegments(StoryboardModel storyboardModel) {
        BGMClipTimelineModel bgmClipTimeline = (BGMClipTimelineModel) storyboardModel.getTimelineSingleOrDefault(BGMClipTimelineModel.class);
        // With no BGM timeline or no BGM clips, the result is one silent clip as long as the video
        // track's position.
        if (bgmClipTimeline == null || bgmClipTimeline.getTimelineClipSize() == 0) {
            List<AudioClip> temp = new ArrayList<>();
            temp.add(AudioClip.createZeroPadded(videoRenderer.getPosition()));
            return temp.toArray(new AudioClip[0]);
        }

        List<AudioClip> bgmSegments = new ArrayList<>();
        BGMClipModel lastClip = null;
        for (int i = 0; i < bgmClipTimeline.getTimelineClipSize(); i++) {
            BGMClipModel bgmClip = (BGMClipModel) bgmClipTimeline.getSortedTimelineClip(i);
            if (lastClip == null) {
                long paddingAmount = bgmClip.getStartTime();
                if (paddingAmount > 0) {
                    bgmSegments.add(AudioClip.createZeroPadded(paddingAmount * 1000));
                }
            } else {
                // Overlapping or touching clips give a gap of zero or less, and no padding is
                // added for them.
                long paddingAmount = bgmClip.getStartTime() - lastClip.getEndTime();
                if (paddingAmount > 0) {
                    bgmSegments.add(AudioClip.createZeroPadded(paddingAmount * 1000));
                }
            }

            // Only GraphStoryboardEngine applies the clip's own volume; otherwise 100% is used.
            int volume;
            // This applies the same rule as the video clips: when the instance is not a
            // GraphStoryboardEngine, the clip volume is ignored.
            if (this instanceof GraphStoryboardEngine) {
                volume = bgmClip.getVolume();
            } else {
                volume = 100;
            }

            // The sorted index feeds the media-file hash, in the same way as for the video clips.
            int idx = bgmClipTimeline.getSortedTimelineClipIndex(bgmClip);
            // The fade variant also passes fade-in and fade-out durations, each multiplied by
            // 1000.
            if (bgmClip.getUseFadeInOut()) {
                bgmSegments.add(
                        new AudioClip(
                                bgmClip.getMediaPathUri(),
                                bgmClip.generateMediaFileWithClipIndexHash(idx),
                                bgmClip.getImmutableUUID().toString(),
                                bgmClip.getStartOffset() * 1000L,
                                bgmClip.getDuration() * 1000L,
                                1.0f,
                                volume,
                                bgmClip.getFadeInDuration() * 1000L,
                                bgmClip.getFadeOutDuration() * 1000L));
            } else {
                bgmSegments.add(
                        new AudioClip(
                                bgmClip.getMediaPathUri(),
                                bgmClip.generateMediaFileWithClipIndexHash(idx),
                                bgmClip.getImmutableUUID().toString(),
                                bgmClip.getStartOffset() * 1000L,
                                bgmClip.getDuration() * 1000L,
                                1.0f,
                                volume));
            }

            // Each later gap is measured from this clip's end time.
            lastClip = bgmClip;
        }

        // Pad the remaining duration till the end of the storyboard by calculating the remaining duration
        // and confirming that it's positive before adding padding.
        long remainingDuration = videoRenderer.getPosition() - (lastClip.getEndTime() * 1000);
        if (remainingDuration > 0) {
            bgmSegments.add(AudioClip.createZeroPadded(remainingDuration));
        }

        return bgmSegments.toArray(new AudioClip[0]);
    }

    private void setState(PlaybackState graphState) {
        // Every state change is reported to the listener synchronously on the handler's thread.
        this.state = graphState;
        if (listener != null) {
            listener.onStateChanged(graphState);
        }
    }

    // Custom filter handling
    private void addCustomFilter(final CustomFilter filter) {
        // A custom filter is silently ignored while previewController is null; removal below
        // behaves the same way.
        if (previewController != null) {
            previewController.addFilter(filter);
        }
    }

    private void removeCustomFilter(final CustomFilter filter) {
        if (previewController != null) {
            previewController.removeFilter(filter);
        }
    }

    private void setMovieSize(int movieWidth, int movieHeight) {
        this.movieWidth = movieWidth;
        this.movieHeight = movieHeight;
    }

    private void play() {
        // The state becomes PLAYING before the first tick, so resume's state check lets the tick
        // loop continue.
        setState(PlaybackState.PLAYING);
        storyboardHandler.sendEmptyMessage(10005);
    }

    long getCurrentPositionUs() {
        return this.currentPositionUs.get();
    }

    StoryboardHandler getStoryboardHandler() {
        return storyboardHandler;
    }

    StoryboardHandler getInteractionHandler() {
        return interactionHandler;
    }

    private void notifyException(Exception ex) {
        if (listener != null) {
            listener.onException(ex);
        }
    }

    /**
     * Runs on the looper of whichever handler delivered the message, and dispatches on msg.what.
     */
    @Override
    public void handleMessage(Message msg) {
        try {
            // Once released, every message is ignored, including a second release.
            if (state == PlaybackState.RELEASED) {
                return;
            }

            switch (msg.what) {
                case 10001:
                    updateStoryboard((StoryboardModel) msg.obj);
                    break;
                case 10015:
                    onPositionUpdate((PositionData) msg.obj);
                    break;
                case 10006:
                    pause();
                    break;
                case 10007:
                    play();
                    break;
                case 10008:
                    finish(false);
                    break;
                case 10013:
                    onEndOfStream();
                    break;
                case 10009:
                    // fall-through
                case 10010:
                    // For both seek codes, msg.obj must be a List holding a Long position at index
                    // 0 and a Boolean continuous flag at index 1.
                    List<Object> objs = (List<Object>) msg.obj;
                    long position = ((Long) objs.get(0)).longValue();
                    boolean continuous = ((Boolean) objs.get(1)).booleanValue();

                    onSeek(position, continuous);
                    break;
                case 10005:
                    resume();
                    break;
                case 10016:
                    CustomFilter filterToAdd = (CustomFilter) msg.obj;
                    addCustomFilter(filterToAdd);
                    break;
                case 10017:
                    CustomFilter filterToRemove = (CustomFilter) msg.obj;
                    removeCustomFilter(filterToRemove);
                    break;
                case 10003:
                    // arg1 carries the width and arg2 the height.
                    setMovieSize(msg.arg1, msg.arg2);
                    break;
                case 10004:
                    // For this code, msg.obj must be a Boolean flag that is passed on to release
                    // as userCanceled.
                    boolean userCanceled = ((Boolean) msg.obj).booleanValue();
                    release(userCanceled);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // An exception from any case is printed and forwarded to the listener instead of
            // propagating to the looper; the message that caused it is not retried.
            e.printStackTrace();
            notifyException(e);
        }
    }

    public Interpolator createInterpolator(InterpolatorBaseModel interpolatorModel) {
        // Each of the three single-argument types reads only args[0] as a float.
        if (interpolatorModel instanceof OvershootInterpolatorModel) {
            return new OvershootInterpolator(
                    interpolatorModel.getArgs()[0].getFloatValue());
        } else if (interpolatorModel instanceof DecelerateInterpolatorModel) {
            return new DecelerateInterpolator(
                    interpolatorModel.getArgs()[0].getFloatValue());
        } else if (interpolatorModel instanceof CycleInterpolatorModel) {
            return new CycleInterpolator(
                    interpolatorModel.getArgs()[0].getFloatValue());
        } else if (interpolatorModel instanceof BounceInterpolatorModel) {
            return new BounceInterpolator();
        } else if (interpolatorModel instanceof AnticipateOvershootInterpolatorModel) {
            InterpolatorValueModel[] args = interpolatorModel.getArgs();
            // Only one or two arguments are handled; any other count leaves the switch and
            // continues to the checks below.
            switch (args.length) {
                case 1:
                    return new AnticipateOvershootInterpolator(
                            args[0].getFloatValue());
                case 2:
                    return new AnticipateOvershootInterpolator(
                            args[0].getFloatValue(),
                            args[1].getFloatValue());
            }
        }
        if (interpolatorModel instanceof AnticipateInterpolatorModel) {
            return new AnticipateInterpolator(
                    interpolatorModel.getArgs()[0].getFloatValue());
        } else if (interpolatorModel instanceof AccelerateInterpolatorModel) {
            return new AccelerateInterpolator(
                    interpolatorModel.getArgs()[0].getFloatValue());
        } else {
            // A failure while building a custom interpolator is printed, and the method falls back
            // to the linear interpolator.
            try {
                if (interpolatorModel instanceof CustomInterpolatorModel) {
                    return createCustomInterpolator((CustomInterpolatorModel) interpolatorModel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A null model, an unrecognized type or a failed custom build all yield linear
        // interpolation.
        return new LinearInterpolator();
    }

    private Interpolator createCustomInterpolator(CustomInterpolatorModel interpolatorModel) throws Exception {
        // Custom interpolators are built by the StoryboardContext supplied at construction, and
        // any exception it throws propagates to createInterpolator.
        return userContext.createCustomInterpolator(interpolatorModel);
    }
}
