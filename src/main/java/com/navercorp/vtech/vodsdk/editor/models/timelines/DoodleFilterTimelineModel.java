package com.navercorp.vtech.vodsdk.editor.models.timelines;

/**
 * A layer of doodle filter clips (DoodleFilterClipModel).
 */
public class DoodleFilterTimelineModel extends ZOrderFilterTimelineModel {
}
