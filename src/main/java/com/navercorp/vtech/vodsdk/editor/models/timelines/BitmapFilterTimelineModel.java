package com.navercorp.vtech.vodsdk.editor.models.timelines;

/**
 * A layer of image filter clips (BitmapFilterClipModel).
 */
public class BitmapFilterTimelineModel extends ZOrderFilterTimelineModel {
}
