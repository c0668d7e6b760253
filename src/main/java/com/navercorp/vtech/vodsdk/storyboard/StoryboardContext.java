package com.navercorp.vtech.vodsdk.storyboard;

import android.view.animation.Interpolator;

import com.navercorp.vtech.vodsdk.editor.models.clips.interpolator.CustomInterpolatorModel;

/**
 * What the app gives a storyboard engine: the interpolators of its own kinds. When this throws,
 * the engine uses a linear interpolator (StoryboardPlayer.createInterpolator).
 */
public interface StoryboardContext {
    Interpolator createCustomInterpolator(CustomInterpolatorModel interpolatorModel) throws Exception;
}
