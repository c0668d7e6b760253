package com.navercorp.vtech.vodsdk.editor.models.timelines;

/**
 * A layer of touch-effect filter clips (TouchFilterClipModel).
 */
public class TouchFilterTimelineModel extends ZOrderFilterTimelineModel {
}
