package com.navercorp.vtech.vodsdk.editor.models.timelines;

/**
 * A layer of mosaic filter clips (MosaicFilterClipModel).
 */
public class MosaicFilterTimelineModel extends ZOrderFilterTimelineModel {
}
