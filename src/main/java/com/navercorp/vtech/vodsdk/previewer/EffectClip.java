/*
 * Drives one effect filter for a clip in the previewer, either a touch-driven filter or a
 * background animation. onPrepare parses the clip's resource JSON and attaches its first filter,
 * and onFilterAdded then wires the filter's finish callback according to whether the clip is
 * instant. A non-instant clip replays its stored motion data, or starts the background animation,
 * from onPosition once the playhead reaches the clip start. An instant clip reacts to live down
 * events in onEvent and reports start, reset and stop to the listener. eventStarted (guarded by
 * lock) and playbackStarted keep each run from starting twice.
 */
package com.navercorp.vtech.vodsdk.previewer;

import android.view.MotionEvent;

import com.navercorp.vtech.vodsdk.editor.models.clips.FilterClipBaseModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.TouchFilterClipModel;
import com.navercorp.vtech.vodsdk.editor.models.data.EventData;
import com.navercorp.vtech.vodsdk.editor.models.data.MotionEventData;
import com.navercorp.vtech.vodsdk.filter.background.BackgroundFilter;
import com.navercorp.vtech.vodsdk.filter.engine.Filter;
import com.navercorp.vtech.vodsdk.filter.engine.IFilterControl;
import com.navercorp.vtech.vodsdk.filter.engine.TouchEvent;
import com.navercorp.vtech.vodsdk.filter.parser.FilterParser;
import com.navercorp.vtech.vodsdk.filter.touch.TouchFilter;
import com.navercorp.vtech.vodsdk.storyboard.OnStoryboardListener;

import java.util.ArrayList;
import java.util.List;

public class EffectClip extends FilterClipHandler {

    /**
     * Set in onPrepare and read by onFilterAdded and by the switches in onPosition and onEvent, so
     * onPrepare must run before any of them.
     */
    private FilterKind filterKind;
    /**
     * True from the first down event of an instant clip until finishEvent runs; guarded by lock.
     */
    private boolean eventStarted = false;
    /**
     * Reused buffer of converted touch events, cleared before each scheduling.
     */
    private final List<TouchEvent> touchEvents = new ArrayList<>();
    private Object lock = new Object();
    /**
     * Set after scheduling during playback so that later playback positions do not schedule again;
     * the filter's finish callback clears it.
     */
    private boolean playbackStarted = false;

    @Override
    protected void onPrepare(EffectEngineWrapper engineWrapper) {

        // Only the first parsed filter is used, and its runtime type decides the kind: anything
        // that is not a TouchFilter is treated as a background filter.
        List<Filter> filters = FilterParser.parsingFromUri(getClipModel().getResourceJsonPathUri());
        Filter filter = filters.get(0);

        if ((filter instanceof TouchFilter)) {
            filterKind = FilterKind.Touch;
        } else {
            filterKind = FilterKind.Background;
        }

        attachFilter(engineWrapper, filter);
    }

    @Override
    protected void applyModelUpdate() {
        super.applyModelUpdate();

    }

    private BackgroundFilter.BackgroundFilterControl getBackgroundFilter() {
        return (BackgroundFilter.BackgroundFilterControl)control;
    }

    public TouchFilterClipModel getClipModel() {
        return (TouchFilterClipModel)clipModel;
    }

    private TouchFilter.FilterControl getTouchFilter() {
        return (TouchFilter.FilterControl)control;
    }

    /**
     * Clears eventStarted under the lock but calls onStopped outside it. If no event is running it
     * returns early, so repeated finish callbacks report the stop only once.
     */
    private void finishEvent() {
        synchronized (lock) {
            if (!eventStarted) {
                return;
            }

            eventStarted = false;
        }

        if (listener != null) {
            listener.onStopped();
        }
    }

    @Override
    public void attachToEngine(EffectEngineWrapper engineWrapper) {
        super.attachToEngine(engineWrapper);

        // Ends any event still open from before reattachment, which also reports onStopped to the
        // listener.
        finishEvent();

    }

    @Override
    protected void onFilterAdded(Filter filter, IFilterControl control) {
        super.onFilterAdded(filter, control);
        switch (filterKind) {
            case Touch:
                // An instant clip ends its live event when the animation finishes. A non-instant
                // clip instead rearms playback scheduling, and its touch filter ignores live
                // touches because its input comes from stored motion data.
                if (instantFilter) {
                    getTouchFilter().setAnimationFinishListener(() -> finishEvent());
                } else {
                    getTouchFilter().setAnimationFinishListener(() -> resetTouchPlayback());
                    getTouchFilter().setAcceptingTouches(false);
                }
                break;
            case Background:
                if (instantFilter) {
                    getBackgroundFilter().setFinishListener(() -> finishEvent());
                } else {
                    getBackgroundFilter().setFinishListener(() -> resetBackgroundPlayback());
                }
                break;
        }
    }

    @Override
    public void onPosition(long currentPositionUs, boolean playback) {
        if (!instantFilter) {
            if (control == null) {
                return;
            }

            // During playback, scheduling happens once per run; while scrubbing (playback false),
            // each position call schedules again.
            if (playback && playbackStarted) {
                return;
            }

            // The clip start time is multiplied by 1000 to compare with the microsecond position;
            // for example, 2000 becomes 2,000,000.
            long startTime = ((TouchFilterClipModel) clipModel).getStartTime() * 1000L;
            if (currentPositionUs < startTime) {
                return;
            }

            switch (filterKind) {
                case Touch:
                    List<MotionEventData> motionEventDataList = getClipModel().getMotionEventDataAll();
                    // Stored microsecond timestamps are divided by 1000 into milliseconds and used
                    // as both the down time and the event time; for example, 1,500,000 becomes
                    // 1500. finishInput runs before the new list is scheduled. Missing or empty
                    // data schedules nothing, yet playbackStarted is still set during playback.
                    if (motionEventDataList != null && motionEventDataList.size() != 0) {
                        touchEvents.clear();

                        for (MotionEventData motionEventData : motionEventDataList) {
                            touchEvents.add(TouchEvent.obtain(
                                    motionEventData.getPtsUs() / 1000,
                                    motionEventData.getPtsUs() / 1000,
                                    TouchEvent.TouchAction.fromValue(motionEventData.getAction()),
                                    motionEventData.getX(),
                                    motionEventData.getY()));
                        }

                        getTouchFilter().finishInput();
                        getTouchFilter().scheduleTouchEvents(startTime, touchEvents);
                    }
                    break;
                case Background:
                    // Starts the background animation anchored at the clip start time, in
                    // microseconds.
                    getBackgroundFilter().startAnimation(1, startTime);
                    break;
            }

            // During playback the events are scheduled once, until the filter reports that it finished.
            if (playback) {
                playbackStarted = true;
            }
        }
    }

    @Override
    public void onEvent(EventData eventData) {
        if (instantFilter) {
            synchronized (lock) {
                MotionEventData motionEventData = eventData.getMotionEventData();

                // Only down and pointer-down actions act here; moves, ups and other actions are
                // ignored.
                if (motionEventData.getAction() == MotionEvent.ACTION_DOWN ||
                    motionEventData.getAction() == MotionEvent.ACTION_POINTER_DOWN) {
                    // The first down of an event reports onSeekStarted with the filter's animation
                    // duration multiplied by 1000. A background filter is also reset and restarted
                    // at the event's timestamp, and it reports onPositionReset once.
                    if (!eventStarted) {
                        eventStarted = true;
                        switch (filterKind) {
                            case Touch:
                                if (listener != null) {
                                    listener.onSeekStarted(AnimationDurationReader.readAnimationDuration(filter) * 1000L);
                                }
                                break;
                            case Background:
                                getBackgroundFilter().reset();
                                getBackgroundFilter().startAnimation(1, motionEventData.getPtsUs());
                                if (listener != null) {
                                    listener.onSeekStarted(AnimationDurationReader.readAnimationDuration(filter) * 1000L);
                                    listener.onPositionReset(AnimationDurationReader.readAnimationDuration(filter) * 1000L);
                                }
                                break;
                        }
                    }
                    // A touch filter reports onPositionReset on every down, including downs after
                    // the event began, so each new touch restarts the position.
                    if (filterKind == FilterKind.Touch) {
                        if (listener != null) {
                            listener.onPositionReset(AnimationDurationReader.readAnimationDuration(filter) * 1000L);
                        }
                    }
                }
            }
        }
    }

    public EffectClip(DoodleStyleHolder storyboardSharedContext, EffectEngineWrapper effectEngineWrapper, FilterClipBaseModel filterClipBaseModel, boolean prepareMode, boolean isInstantFilter, OnStoryboardListener storyboardListener) {
        super(storyboardSharedContext, effectEngineWrapper, filterClipBaseModel, prepareMode, isInstantFilter, storyboardListener);
    }

    private void resetTouchPlayback() {
        playbackStarted = false;
    }

    private void resetBackgroundPlayback() {
        playbackStarted = false;
    }

    private enum FilterKind {
        Touch,
        Background
    }
}
