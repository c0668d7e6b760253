/*
 * Callback interface through which storyboard engines report to their client: errors, playback
 * state, timeline range, seek and position updates, end of stream and video underrun, filter clip
 * and doodle changes, and start and stop. StoryboardExporter hands one implementation both to its
 * superclass and to whichever engine it creates. Parameters whose names end in Us carry
 * microsecond values.
 */
package com.navercorp.vtech.vodsdk.storyboard;

import com.navercorp.vtech.vodsdk.editor.models.clips.FilterClipBaseModel;
import com.navercorp.vtech.vodsdk.editor.models.data.DoodleLineData;

import java.util.List;
import java.util.UUID;

public interface OnStoryboardListener {
    void onException(final Exception e);

    void onDelayedRender(int delta);

    void onMediaTimelineLoaded(final long startTimeUs, final long endTimeUs);

    void onMediaTimelineChanged(final long startTimeUs, final long endTimeUs);

    void onStateChanged(StoryboardPlayer.PlaybackState state);

    void onSeekStarted(long startPositionUs);

    void onSeekCompletion(long positionUs, boolean fromUser);

    void onCurrentPositionUs(long positionUs);

    void onCurrentPositionUsUpStreamOrder(long positionUs);

    void onPositionReset(long positionUs);

    void onEOSReceived();

    void onVideoUnderRun(long playbackPositionUs);

    void onCropFilterGestureFinished(UUID uuid, float scale, float transX, float transY);

    void onFilterClipAdded(FilterClipBaseModel clip);

    void onFilterClipUpdated(FilterClipBaseModel oldClip, boolean interim);

    void onFilterClipRemoved(FilterClipBaseModel clip, boolean interim);

    /**
     * A filter clip's control was shown (activated) or hidden (detached).
     */
    void onFilterClipVisibilityChanged(FilterClipBaseModel clip, boolean visible);

    void onInstantDoodleDrawingUpdated(int resultViewType);

    void onDoodleLinesChanged(List<DoodleLineData> doodleLineDataList, int startIndex, int endIndex);

    void onStarted();

    void onStopped();
}
