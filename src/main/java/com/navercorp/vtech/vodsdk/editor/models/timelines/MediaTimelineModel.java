package com.navercorp.vtech.vodsdk.editor.models.timelines;

import com.navercorp.vtech.vodsdk.editor.annotations.Unique;
import com.navercorp.vtech.vodsdk.editor.models.clips.MediaClipBaseModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.TimelineClipBaseModel;

import java.util.List;

/**
 * The storyboard's media clips, played one after another in the order they were added. Each clip
 * starts where the previous one ends, less the previous clip's transition overlap, both in source
 * time (start time) and in played time (scaled start time).
 */
@Unique
public class MediaTimelineModel extends TimelineBaseModel {
    @Override
    protected void onTimelineClipsChanged() {
        long startTime = 0;
        long scaledStartTime = 0;
        for (TimelineClipBaseModel clip : getTimelineClips()) {
            MediaClipBaseModel mediaClip = (MediaClipBaseModel) clip;
            mediaClip.setStartTime(startTime);
            mediaClip.setScaledStartTime(scaledStartTime);
            long overlap = (mediaClip.getClipTransitionModel() == null) ? 0 : mediaClip.getClipTransitionModel().getOverlappedDuration();
            startTime = mediaClip.getEndTime() - overlap;
            scaledStartTime = mediaClip.getScaledEndTime() - overlap;
        }
    }

    /**
     * Lays the clips out again, after a clip's duration, speed or transition changed.
     */
    public void updateTimelineClips() {
        onTimelineClipsChanged();
        onModelPropertyChanged();
    }

    /**
     * The length of the timeline in source time (ms).
     */
    public long getDuration() {
        List<TimelineClipBaseModel> clips = getSortedTimelineClipsAll();
        return clips.isEmpty() ? 0 : clips.get(clips.size() - 1).getEndTime();
    }

    /**
     * The played length of the timeline (ms).
     */
    public long getScaledDuration() {
        List<TimelineClipBaseModel> clips = getSortedTimelineClipsAll();
        return clips.isEmpty() ? 0 : clips.get(clips.size() - 1).getScaledEndTime();
    }

    /**
     * Inside a transition two clips play; the later one is returned.
     */
    @Override
    public MediaClipBaseModel getTimelineClipByScaledSampleTime(long scaledSampleTimeMs) {
        MediaClipBaseModel found = null;
        for (TimelineClipBaseModel clip : getSortedTimelineClipsAll()) {
            if (clip.getScaledStartTime() <= scaledSampleTimeMs && scaledSampleTimeMs < clip.getScaledEndTime()) {
                found = (MediaClipBaseModel) clip;
            }
        }
        return found;
    }
}
