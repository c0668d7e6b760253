package com.navercorp.vtech.vodsdk.editor.models.timelines;

/**
 * A timeline of filter clips drawn over the media (FilterTimelineManager previews them).
 */
public abstract class FilterTimelineBaseModel extends TimelineBaseModel {
}
