/*
 * Builds and attaches the effect-engine filter for an animation clip, and holds back model updates
 * until that filter's control exists. onPrepare reads the clip's animation description and start
 * time, turns them into an AnimationEffectFilter2 and attaches it through the base handler.
 */
package com.navercorp.vtech.vodsdk.previewer;

import com.navercorp.vtech.vodsdk.editor.models.clips.AnimationEffectFilterClipModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.FilterClipBaseModel;
import com.navercorp.vtech.vodsdk.storyboard.OnStoryboardListener;

import java.io.IOException;

public class AnimationFilter extends FilterClipHandler {

    public AnimationFilter(DoodleStyleHolder sharedContext, EffectEngineWrapper effectEngineWrapper, FilterClipBaseModel clipModel, boolean initializeNapiFilter, boolean isInstantFilter, OnStoryboardListener listener) {
        super(sharedContext, effectEngineWrapper, clipModel, initializeNapiFilter, isInstantFilter, listener);
    }

    @Override
    protected void onPrepare(EffectEngineWrapper effectEngineWrapper) {
        // The cast needs the handler's clip model to be an AnimationEffectFilterClipModel; any
        // other model type fails here with a ClassCastException.
        AnimationEffectFilterClipModel animationClipModel = (AnimationEffectFilterClipModel) this.clipModel;
        try {
            this.attachFilter(effectEngineWrapper, new AnimationEffectFilter2(AnimationInfoParser.parse(animationClipModel.getAnimationInfo()), animationClipModel.getStartTime()));
        } catch (IOException e) {
            // A parse failure becomes unchecked, so onPrepare keeps the base method's signature
            // and preparation stops with the IOException as cause.
            throw new RuntimeException("Couldn't make a AnimationEffect filter because of IOException", e);
        }
    }

    @Override
    protected void applyModelUpdate() {
        // Until a control has been set, the update is dropped rather than passed to the base
        // handler.
        if (this.control == null) return;
        super.applyModelUpdate();
    }
}
