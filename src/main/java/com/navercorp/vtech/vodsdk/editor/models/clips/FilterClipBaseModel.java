package com.navercorp.vtech.vodsdk.editor.models.clips;

/**
 * A clip of a filter timeline: a filter shown over the media from its start time for its duration
 * (ms). FilterClipHandler.create picks the handler by the clip's type.
 */
public abstract class FilterClipBaseModel extends TimelineClipBaseModel {
    protected FilterClipBaseModel(long startTime, long duration) {
        setStartTime(startTime);
        setDuration(duration);
    }
}
