package com.navercorp.vtech.vodsdk.editor.models.timelines;

/**
 * A layer of animation-effect filter clips (AnimationEffectFilterClipModel).
 */
public class AnimationEffectFilterTimelineModel extends ZOrderFilterTimelineModel {
}
