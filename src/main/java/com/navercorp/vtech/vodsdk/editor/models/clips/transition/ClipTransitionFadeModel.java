package com.navercorp.vtech.vodsdk.editor.models.clips.transition;

/**
 * Fades out and in (FadeTransition): the clips do not overlap.
 */
public class ClipTransitionFadeModel extends ClipTransitionBaseModel {
    public ClipTransitionFadeModel(long duration) {
        super(duration);
    }

    @Override
    public long getOverlappedDuration() {
        return 0;
    }
}
