package com.navercorp.vtech.vodsdk.editor.models.timelines;

import com.navercorp.vtech.vodsdk.editor.models.clips.TimelineClipBaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A filter timeline whose clips may overlap: every clip at a time is drawn, in layers.
 */
public abstract class LayeredFilterTimelineBaseModel extends FilterTimelineBaseModel {
    /**
     * @param sampleTimeMs a position on the timeline in ms.
     * @return the clips whose [start, end) holds the position, in start-time order (may be empty).
     */
    public List<TimelineClipBaseModel> getTimelineClipsBySampleTime(long sampleTimeMs) {
        List<TimelineClipBaseModel> result = new ArrayList<TimelineClipBaseModel>();
        for (TimelineClipBaseModel clip : getSortedTimelineClipsAll()) {
            if (clip.getStartTime() <= sampleTimeMs && sampleTimeMs < clip.getEndTime()) {
                result.add(clip);
            }
        }
        return result;
    }
}
