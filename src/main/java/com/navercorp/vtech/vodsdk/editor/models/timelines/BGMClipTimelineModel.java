package com.navercorp.vtech.vodsdk.editor.models.timelines;

import com.navercorp.vtech.vodsdk.editor.annotations.Unique;

/**
 * The storyboard's background music: BGM clips placed at their start times (ms).
 */
@Unique
public class BGMClipTimelineModel extends TimelineBaseModel {
}
