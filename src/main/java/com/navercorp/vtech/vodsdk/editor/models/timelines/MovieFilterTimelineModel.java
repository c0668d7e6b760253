package com.navercorp.vtech.vodsdk.editor.models.timelines;

/**
 * A layer of movie filter clips (MovieFilterClipModel).
 */
public class MovieFilterTimelineModel extends ZOrderFilterTimelineModel {
}
