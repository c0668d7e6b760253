package com.navercorp.vtech.vodsdk.editor.models.timelines;

/**
 * The storyboard's own timeline of filter clips shown at once while they are edited (not
 * serialized with the storyboard).
 */
public class InstantPreviewTimelineModel extends FilterTimelineBaseModel {
}
