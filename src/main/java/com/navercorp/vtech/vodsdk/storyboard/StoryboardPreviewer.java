/*
 * Plays a storyboard live, drawing video through effects and transitions onto a Surface and mixing
 * up to three audio streams in a real-time sink. onTimelineReady creates the sinks, rescalers,
 * timeline manager and clip filter engine; onPrepare wires track outputs 0 and 1 through queues
 * and rescalers into the timeline renderer and effect sink, and track outputs 2, 3 and the BGM
 * source into audio sink inputs 0 to 2. Effect sink frame feedback drives position, clip filters
 * and transition progress. Events, settings and callbacks travel as storyboard handler messages,
 * and seeks and the first update drain the graph for up to timeoutNs.
 */
package com.navercorp.vtech.vodsdk.storyboard;

import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.vtech.filtergraph.EosEvent;
import com.navercorp.vtech.filtergraph.Filter2;
import com.navercorp.vtech.filtergraph.FilterGraph;
import com.navercorp.vtech.filtergraph.MediaEvent;
import com.navercorp.vtech.filtergraph.components.MultiAudioRTSink;
import com.navercorp.vtech.filtergraph.components.RescaleFilter;
import com.navercorp.vtech.filtergraph.components.effectlayer.MultiClipEffectSink;
import com.navercorp.vtech.vodsdk.decoder.HdrMode;
import com.navercorp.vtech.vodsdk.editor.models.StoryboardModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.BGMClipModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.MediaClipBaseModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.VideoMediaClipModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.transition.ClipTransitionBaseModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.transition.ClipTransitionDissolveModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.transition.ClipTransitionFadeModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.transition.ClipTransitionSwipeModel;
import com.navercorp.vtech.vodsdk.editor.models.data.EventData;
import com.navercorp.vtech.vodsdk.editor.models.timelines.BGMClipTimelineModel;
import com.navercorp.vtech.vodsdk.editor.models.timelines.MediaTimelineModel;
import com.navercorp.vtech.vodsdk.filter.engine.Filter;
import com.navercorp.vtech.vodsdk.previewer.FilterTimelineManager;
import com.navercorp.vtech.vodsdk.previewer.FrameSkipEvent;
import com.navercorp.vtech.vodsdk.previewer.MultiTransitionFilter;
import com.navercorp.vtech.vodsdk.previewer.PreviewException2;
import com.navercorp.vtech.vodsdk.previewer.TimedMediaEvent;
import com.navercorp.vtech.vodsdk.previewer.Timeline;
import com.navercorp.vtech.vodsdk.renderengine.Vector3;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Storyboard player that renders the preview to a surface and plays the audio in real time.
 */

public class StoryboardPreviewer extends StoryboardPlayer {
    private MultiAudioRTSink audioSink;

    private Surface surface;
    /**
     * Upper bound for each drain wait, in nanoseconds; the default 1,000,000,000 is one second and
     * message 10018 can replace it.
     */
    private long timeoutNs = 1000000000;

    /**
     * Rescale video from track outputs 0 and 1 before they reach timeline renderer inputs 0 and 1.
     */
    protected RescaleFilter rescaleFilter1;
    protected RescaleFilter rescaleFilter2;
    private MultiClipEffectSink effectSink;


    private void forwardEvent(EventData eventData) {
        // Reached through message 10012; dereferences previewController without a null check, so
        // any exception it raises ends up in the catch of handleMessage.
        previewController.dispatchEvent(eventData);
    }

    /**
     * Any of these queued messages makes waitForFilters stop early so the handler can process it;
     * 10014 is posted by onFilterEvent when the audio frame buffer reports end of stream.
     */
    private boolean hasPendingMessages(){
        return
                    storyboardHandler.hasMessages(10006) ||
                    storyboardHandler.hasMessages(10010) ||
                    storyboardHandler.hasMessages(10014);
    }

    @Override
    protected void pause() {
        // Besides the base pause, stops the real-time audio sink and calls setEnabled on the
        // effect sink; both are skipped while the sinks do not exist yet.
        super.pause();
        if (audioSink != null) {
            audioSink.pause();
        }

        if (effectSink != null) {
            effectSink.setEnabled();
        }
    }

    @Override
    protected void finish(boolean isCompleted) {
        // Same sink handling as pause, applied after the base finish.
        super.finish(isCompleted);
        if (audioSink != null) {
            audioSink.pause();
        }

        if (effectSink != null) {
            effectSink.setEnabled();
        }
    }

    private void setTimeoutNs(long timeoutNs){
        this.timeoutNs = timeoutNs;
    }

    @Override
    protected void release(boolean initialized) {
        super.release(initialized);
    }

    private void dispatchEvent(EventData data) {
        switch (data.getEventType()) {
        // Control events are only passed on as message 10011, which logControlEvent handles.
        case Control:
            storyboardHandler.sendMessage(storyboardHandler.obtainMessage(10011, data));
            break;
        default:
            // events not taken by the timeline manager go to the clip filter engine
            if ( previewController == null || !previewController.dispatchMotionEvent(data) ){
                if (clipFilterEngine != null)
                    clipFilterEngine.handleEvent(data);
            }
            storyboardHandler.sendMessage(storyboardHandler.obtainMessage(10012, data));
            break;
        }
    }

    @Override
    public void handleMessage(Message msg) {

        // The base class handles the message first; the cases below are extra handling and do not
        // replace it.
        super.handleMessage(msg);

        try {
            switch (msg.what) {

            case 10018: {
                // timeout is split into two ints: high word in arg1, low word in arg2
                setTimeoutNs((long)msg.arg1 << 32 | (0xFFFFFFFFL & ((long)msg.arg2)));
                break;
            }

            case 10002:
                setSurface((Surface) msg.obj);
                break;

            case 10012:
                forwardEvent((EventData) msg.obj);
                break;

            case 10011:
                logControlEvent((EventData) msg.obj);
                break;

            case 10102:
                // The object is the boxed Long posted by onMediaEvent and is unboxed here.
                notifyVideoUnderRun((long)msg.obj);
                break;

            case 10101:
                notifyDelayedRender((int)msg.obj);
                break;

            default:
                break;
            }

            // Handled outside the switch, after any case above has run.
            if ( msg.what == 20001 ) {
                dispatchEvent((EventData) msg.obj);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onPositionUpdate(PositionData positionData) {
        super.onPositionUpdate(positionData);
        if (previewController != null) {
            previewController.updatePosition(getCurrentPositionUs(), positionData.downStreamOrder);
        }
    }

    @Override
    protected void onPrepare() throws PreviewException2 {
        // Track outputs 0 and 1 each take their own queue and rescaler and meet in the timeline
        // renderer's two inputs, which feeds the effect sink.
        filterGraph.connect(videoRenderer, 0, videoQueueA, 0);
        filterGraph.connect(videoRenderer, 1, videoQueueB, 0);
        filterGraph.connect(videoQueueA, 0, rescaleFilter1, 0);
        filterGraph.connect(videoQueueB, 0, rescaleFilter2, 0);
        filterGraph.connect(rescaleFilter1, 0, timelineRenderer, 0);
        filterGraph.connect(rescaleFilter2, 0, timelineRenderer, 1);
        filterGraph.connect(timelineRenderer, 0, effectSink, 0);

        // Track outputs 2 and 3 each pass through the same four-stage buffer chain into audio sink
        // inputs 0 and 1.
        filterGraph.connect(videoRenderer, 2, audioBufferA, 0);
        filterGraph.connect(audioBufferA, 0, sampleBufferA,0);
        filterGraph.connect(sampleBufferA, 0, trackBufferA, 0);
        filterGraph.connect(trackBufferA, 0, frameBufferA,0);
        filterGraph.connect(frameBufferA, 0, audioSink,0);

        filterGraph.connect(videoRenderer, 3, audioBufferB, 0);
        filterGraph.connect(audioBufferB, 0, sampleBufferB,0);
        filterGraph.connect(sampleBufferB, 0, trackBufferB, 0);
        filterGraph.connect(trackBufferB, 0, frameBufferB,0);
        filterGraph.connect(frameBufferB, 0, audioSink,1);

        //BGM
        filterGraph.connect(multiClipSource, 0, audioBufferC, 0);
        filterGraph.connect(audioBufferC, 0, sampleBufferC, 0);
        filterGraph.connect(sampleBufferC, 0, bgmTrackBuffer, 0);
        filterGraph.connect(bgmTrackBuffer, 0, bgmFrameBuffer, 0);
        filterGraph.connect(bgmFrameBuffer, 0, audioSink, 2);
    }

    private void setSurface(Surface surface) {
        // Stored so onTimelineReady can hand it to an effect sink created later; if the sink
        // already exists it is switched immediately.
        this.surface = surface;
        if (effectSink != null) {
            effectSink.setOutputSurface(surface);
        }
    }

    private void logControlEvent(EventData data) {
        data.toString();
    }

    private void drainFilters(boolean forSeek, long timeoutNs) throws PreviewException2 {
        // Waits first for the video sink; a seek stops there, while the non-seek case also drains
        // the audio frame buffer, each wait getting its own full timeout.
        waitForFilters(timeoutNs, effectSink);

        if (forSeek == false) {
            // The end-of-stream listener is attached only for the length of the audio wait and
            // removed afterwards.
            filterGraph.setEventListener(frameBufferA, this::onFilterEvent);
            waitForFilters(timeoutNs, frameBufferA);
            filterGraph.setEventListener(frameBufferA, null);
        }
    }

    private void onFilterEvent(Filter2 filter2, MediaEvent mediaEvent) {
        if ( mediaEvent instanceof EosEvent ) {
            this.storyboardHandler.sendEmptyMessage(10014);
        }
    }

    private void waitForFilters(final long timeoutNs, Filter2... filters) throws PreviewException2 {
        // Copied into an ArrayList because Arrays.asList returns a fixed-size list whose iterator
        // cannot remove.
        List<Filter2> filtersToWait = new ArrayList<>(Arrays.asList(filters));
        long startTimeNanosec = System.nanoTime();
        // Each pass gives every remaining filter one processLoop step and drops those for which it
        // returns true; the do-while guarantees at least one pass even with a zero timeout. The
        // loop ends when all filters are done, the time is up or a pending message needs handling.
        do {
            Iterator<Filter2> iterator = filtersToWait.iterator();
            while (iterator.hasNext()) {
                Filter2 f = iterator.next();
                if (filterGraph.processLoop(f, 1) == true) {
                    iterator.remove();
                }
            }
        } while (filtersToWait.isEmpty() == false && System.nanoTime() - startTimeNanosec <= timeoutNs && !hasPendingMessages());
    }

    // transition type ids: 2 swipe, 1 dissolve, 0 fade
    private int getTransitionType(ClipTransitionBaseModel transitionBaseModel) {
        if (transitionBaseModel instanceof ClipTransitionSwipeModel) {
            return 2;
        } else if (transitionBaseModel instanceof ClipTransitionDissolveModel) {
            return 1;
        } else if (transitionBaseModel instanceof ClipTransitionFadeModel) {
            return 0;
        }

        // Any other transition subclass is rejected here.
        throw new IllegalArgumentException("invalid Transition Type." + transitionBaseModel.getClass().getSimpleName());
    }

    @Override
    protected void onSeek(long position, boolean forSeek) throws PreviewException2 {
        super.onSeek(position, forSeek);
        // Drains after the base seek so the new position is rendered before the handler moves on.
        drainFilters(forSeek, timeoutNs);
    }

    @Override
    protected void consumeMediaTimelineUpdate(MediaTimelineModel timelineModel, boolean force){
        // consumePropertyUpdated is called first, so the flag is cleared even when force alone
        // triggers the update.
        if ( timelineModel.consumePropertyUpdated() == true || force == true ) {
            for ( int i = 0; i < timelineModel.getTimelineClipSize(); i++ ) {
                // Gains are keyed by the clip's media file together with its sorted index i, so
                // the same file used twice keeps two separate volumes. Only video clips set a
                // gain, but every clip's update flag is consumed.
                MediaClipBaseModel baseModel =(MediaClipBaseModel)timelineModel.getSortedTimelineClip(i);
                if (baseModel instanceof VideoMediaClipModel) {
                    VideoMediaClipModel videoMediaClipModel = (VideoMediaClipModel)baseModel;
                    audioSink.setGain(videoMediaClipModel.getVolume(), baseModel.generateMediaFileWithClipIndexHash(i));
                }
                baseModel.consumePropertyUpdated();
            }
        }
        super.consumeMediaTimelineUpdate(timelineModel, force);
    }

    @Override
    protected void consumeBgmTimelineUpdate(BGMClipTimelineModel timelineModel, boolean force) {
        // Same flow as the media timeline: each BGM clip's volume is keyed by its file and sorted
        // index.
        if (timelineModel.consumePropertyUpdated() == true || force == true){
            for (int i = 0; i < timelineModel.getTimelineClipSize(); i++) {
                BGMClipModel bgm = (BGMClipModel) timelineModel.getSortedTimelineClip(i);
                audioSink.setGain(bgm.getVolume(), bgm.generateMediaFileWithClipIndexHash(i));
                bgm.consumePropertyUpdated();
            }
        }
        super.consumeBgmTimelineUpdate(timelineModel, force);
    }

    @Override
    protected void onTimelineReady(StoryboardModel storyboardModel, Timeline timeline) {
        // The comparator reads previewController lazily, since previewController is only created a
        // few lines below.
        Comparator<Filter> comparator = (f1, f2) -> compareFilters(f1, f2);

        effectSink = new MultiClipEffectSink(multiClipRenderer, comparator);
        // The surface may still be null here; setSurface passes a later one to the sink.
        effectSink.setOutputSurface(surface);

        audioSink = new MultiAudioRTSink(multiClipRenderer);

        RescaleFilter.RescaleFunction rescaleFunction = new RescaleFilter.RescaleFunction() {
            @Override
            public float scaleFactor(int width, int height) {
                // Scales the shorter side down to 720 and never up: 1920x1080 gives 720/1080 ≈
                // 0.667, while 640x480 gives 1.5, clamped to 1.
                return Math.min(720.f/((width<height) ? width : height), 1.f);
            }
        };

        rescaleFilter1 = new RescaleFilter("rescale1", rescaleFunction);
        rescaleFilter2 = new RescaleFilter("rescale2", rescaleFunction);

        previewController = new FilterTimelineManager(effectSink, this.listener);
        // Crop gestures finished in the clip filter engine are reported to the listener with the
        // clip UUID, scale and x/y translation.
        clipFilterEngine = new StoryboardClipFilterEngine(effectSink, new StoryboardClipFilterEngine.OnGestureListener() {
            @Override
            public void onGestureFinished(boolean isMaster, UUID mediaClipImmmutableUUID, float scale, Vector3 translate) {
                if ( listener != null )
                    listener.onCropFilterGestureFinished(mediaClipImmmutableUUID, scale, translate.x, translate.y);
            }
        });

        filterGraph.addFilters(rescaleFilter1, rescaleFilter2, effectSink, audioSink);
    }

    private int compareFilters(Filter f1, Filter f2) {
        // Until a timeline manager exists every pair of filters compares equal.
        if ( previewController != null )
            return previewController.getFilterComparator().compare(f1, f2);

        return 0;
    }

    private void onMediaEvent(MediaEvent mediaEvent) {
        if ( mediaEvent instanceof EosEvent ) {
            // Removing queued messages of the same kind before sending keeps only the newest value
            // in the queue: end of stream also cancels 10005, skip counts replace older 10101
            // messages and timing differences replace older 10102 messages.
            storyboardHandler.removeMessages(10005);
            storyboardHandler.sendMessage(storyboardHandler.obtainMessage(10013));
        }
        else if ( mediaEvent instanceof FrameSkipEvent) {
            storyboardHandler.removeMessages(10101);
            storyboardHandler.sendMessage(storyboardHandler.obtainMessage(10101, ((FrameSkipEvent)mediaEvent).getSkippedFrameCount()));
        }
        else if ( mediaEvent instanceof TimedMediaEvent) {
            TimedMediaEvent event = (TimedMediaEvent)mediaEvent;
            // Difference between the event's reference timestamp and its own timestamp, delivered
            // to notifyVideoUnderRun.
            long diffUs = event.getRefPtsUs() - event.getTimestamp();
            storyboardHandler.removeMessages(10102);
            storyboardHandler.sendMessage(storyboardHandler.obtainMessage(10102, diffUs));
        }
    }

    private void notifyVideoUnderRun(long renderedUs) {
        if ( listener != null ) {
            listener.onVideoUnderRun(renderedUs);
        }
    }

    private void notifyDelayedRender(int skippedFrameCount) {
        if ( listener != null ) {
            listener.onDelayedRender(skippedFrameCount);
        }
    }

    private void updateTransition(MultiTransitionFilter.TransitionController transitionFilterControl, String clipId, long pts) {
        if (clipId == null) {
            return;
        }

        final MediaTimelineModel mediaTimelineModel = currentStoryboard.getTimelineSingleOrDefault(MediaTimelineModel.class);
        // The clip id arrives as a string from the frame feedback and is parsed as a UUID; a clip
        // no longer in the timeline leaves the transition state unchanged.
        MediaClipBaseModel clipModel = (MediaClipBaseModel)mediaTimelineModel.getTimelineClip(UUID.fromString(clipId));

        if ( clipModel == null ) {
            return;
        }

        MediaClipBaseModel previousClipModel = findPreviousClip(mediaTimelineModel, clipModel);
        ClipTransitionBaseModel nextClipTransition = clipModel.getClipTransitionModel();
        // The previous clip's transition is the one leading into this clip, and this clip's own
        // transition leads out of it.
        ClipTransitionBaseModel prevClipTransition = (previousClipModel == null) ? null : previousClipModel.getClipTransitionModel();

        ClipTransitionBaseModel activeTransition = null;
        long startPtsUs = 0;
        long durationUs = 0;

        // The incoming transition is active while pts is before clip start plus the halved
        // duration. With duration 1000 ms, overlap 400 ms and start 10,000 ms, the boundary is
        // 10,700,000 µs, the transition starts at 9,700,000 µs and pts 10,200,000 gives progress
        // 0.5.
        if ( prevClipTransition != null ) {

            final long prevTransitionDurationUs = getTransitionDurationUs(prevClipTransition);
            final long transitionStartPtsUs = clipModel.getScaledStartTime() * 1000L + prevTransitionDurationUs;
            if (pts < transitionStartPtsUs) {
                activeTransition = prevClipTransition;
                durationUs = prevClipTransition.getDuration() * 1000L;
                startPtsUs = transitionStartPtsUs - durationUs;
            }
        }

        // Checked after the incoming case, so when both match, as on a very short clip, the
        // outgoing transition wins. It is active once pts passes clip end minus the halved
        // duration.
        if ( nextClipTransition != null ) {

            final long transitionDurationUs = getTransitionDurationUs(nextClipTransition);
            final long transitionStartPtsUs = clipModel.getScaledEndTime() * 1000L - transitionDurationUs;
            if (pts > transitionStartPtsUs) {
                activeTransition = nextClipTransition;
                durationUs = nextClipTransition.getDuration() * 1000L;
                startPtsUs = transitionStartPtsUs;
            }
        }

        if ( activeTransition == null ) {
            transitionFilterControl.setEnabled(false);
            return;
        }

        applyTransition(transitionFilterControl, activeTransition);

        // Progress is the fraction of the full duration since startPtsUs, clamped to 0 to 1.
        float alpha = Math.max(0,Math.min((float)(pts - startPtsUs) / durationUs, 1.f));

        transitionFilterControl.setProgress(alpha);
        transitionFilterControl.setEnabled(true);
    }

    private MediaClipBaseModel findPreviousClip(MediaTimelineModel mediaTimelineModel, MediaClipBaseModel clipModel) {
        int clipIndex = mediaTimelineModel.getSortedTimelineClipIndex(clipModel);
        // The first clip in sorted order has no predecessor.
        if (clipIndex == 0) {
            return null;
        }
        return (MediaClipBaseModel) mediaTimelineModel.getSortedTimelineClip(clipIndex - 1);
    }

    private long getTransitionDurationUs(ClipTransitionBaseModel clipTransition) {
        // Half of duration plus overlap, converted from milliseconds to microseconds: 1000 and 400
        // give 700,000 µs.
        return (clipTransition.getDuration() + clipTransition.getOverlappedDuration()) / 2L * 1000L;
    }

    private void applyTransition(MultiTransitionFilter.TransitionController transition, ClipTransitionBaseModel activeTransition) {
        transition.selectTransition(getTransitionType(activeTransition));
        transition.setInterpolator(createInterpolator(activeTransition.getInterpolatorModel()));
        // Only swipe transitions carry a direction.
        if (activeTransition instanceof ClipTransitionSwipeModel) {
            transition.setDirectionValue(((ClipTransitionSwipeModel)activeTransition).getDirection());
        }
    }

    StoryboardPreviewer(@NonNull StoryboardContext previewContext, @NonNull HdrMode hdrMode, @NonNull Looper storyboardLooper, @Nullable OnStoryboardListener listener, @NonNull Looper userLooper) {
        super(previewContext, hdrMode, storyboardLooper, listener, userLooper);
    }

    @Override
    protected void onGraphReady() {
        filterGraph.setEventListener(effectSink, new FilterGraph.EventListener() {
            @Override
            public void onMediaEvent(Filter2 filter, MediaEvent mediaEvent) {
                StoryboardPreviewer.this.onMediaEvent(mediaEvent);
            }
        });

        effectSink.setPtsFeedbackListener(new MultiClipEffectSink.PtsFeedbackListener() {
            // The transition controller is fetched once, when the listener is created, and reused
            // for every frame.
            private MultiTransitionFilter.TransitionController transition = effectSink.getTransition();
            @Override
            public void onSingleFrameRendered(long pts, String uuid, boolean downStreamOrder) {
                PositionData positionData = new PositionData(pts, downStreamOrder);
                // Every rendered frame posts its pts as the new position and advances the clip
                // filters to that pts.
                postPositionData(positionData);

                if (clipFilterEngine != null) {
                    clipFilterEngine.updateFilters(pts);
                }

                updateTransition(transition, uuid, pts);
            }

            @Override
            public void onDualFrameRendered(long pts, String uuid1, String uuid2, boolean downStreamOrder) {
                PositionData positionData = new PositionData(pts, downStreamOrder);
                postPositionData(positionData);

                if (clipFilterEngine != null) {
                    clipFilterEngine.updateFilters(pts);
                }

                // With two clips on screen only the first clip's id drives the transition.
                updateTransition(transition, uuid1, pts);
            }
        });
    }

    @Override
    protected boolean updateStoryboard(StoryboardModel storyboardModel) throws PreviewException2, IllegalAccessException, IOException {
        // Must be read before the base update, which sets currentStoryboard.
        boolean forInitialize = (currentStoryboard == null);
        boolean forSeek = super.updateStoryboard(storyboardModel);
        if (forInitialize) {
            // Only the first update drains the full graph, audio included, so the preview has
            // output before control returns.
            drainFilters(false, this.timeoutNs);
        }
        return forSeek;
    }
}
