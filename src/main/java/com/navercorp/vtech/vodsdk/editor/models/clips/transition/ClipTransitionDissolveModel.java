package com.navercorp.vtech.vodsdk.editor.models.clips.transition;

/**
 * Cross-dissolve (DissolveTransition): the clips overlap for the whole duration.
 */
public class ClipTransitionDissolveModel extends ClipTransitionBaseModel {
    public ClipTransitionDissolveModel(long duration) {
        super(duration);
    }

    @Override
    public long getOverlappedDuration() {
        return getDuration();
    }
}
