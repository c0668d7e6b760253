/*
 * Connects a mosaic clip model to a MosaicFilter. onPrepare builds the filter from the model's
 * centre, size, type, grid scale and rotation and attaches it through the engine wrapper.
 * applyModelUpdate later copies the same seven values onto the filter's control and then runs the
 * base class update. Both paths cast clipModel, and applyModelUpdate also casts control, to the
 * mosaic types, so any other model type fails with a ClassCastException.
 */
package com.navercorp.vtech.vodsdk.previewer;

import com.navercorp.vtech.vodsdk.editor.models.clips.FilterClipBaseModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.MosaicFilterClipModel;
import com.navercorp.vtech.vodsdk.storyboard.OnStoryboardListener;

public class MosaicFilter2 extends FilterClipHandler {
    public MosaicFilter2(DoodleStyleHolder doodleStyleHolder, final EffectEngineWrapper effectEngineWrapper,
                           FilterClipBaseModel clipModel, boolean allowUpdateClipModel,
                           boolean decoratedByInstantFilter, OnStoryboardListener storyboardListener) {
        super(doodleStyleHolder, effectEngineWrapper, clipModel, allowUpdateClipModel, decoratedByInstantFilter,
                storyboardListener);
    }

    private MosaicFilterClipModel getMosaicClip() {
        return (MosaicFilterClipModel) clipModel;
    }

    private MosaicFilter.MosaicFilterControl getMosaicParams() {
        return (MosaicFilter.MosaicFilterControl) control;
    }

    @Override
    protected void onPrepare(EffectEngineWrapper effectEngineWrapper) {
        MosaicFilterClipModel overlay = (MosaicFilterClipModel)clipModel;
        MosaicFilter filter = new MosaicFilter(overlay.getCenterX(), overlay.getCenterY(),
                overlay.getWidth(), overlay.getHeight(), overlay.getType(), overlay.getGridScale(), overlay.getRotation());
        attachFilter(effectEngineWrapper, filter);
    }

    @Override
    protected void applyModelUpdate() {
        // With no control there is nothing to push to, and the base update is skipped as well.
        if (control == null) {
            return;
        }
        MosaicFilterClipModel clip = getMosaicClip();
        MosaicFilter.MosaicFilterControl filterControl = getMosaicParams();

        filterControl.setCenterX(clip.getCenterX());
        filterControl.setCenterY(clip.getCenterY());
        filterControl.setWidth(clip.getWidth());
        filterControl.setHeight(clip.getHeight());
        filterControl.setType(clip.getType());
        filterControl.setGridScale(clip.getGridScale());
        filterControl.setRotation(clip.getRotation());

        // The base update runs only after all seven mosaic values have been written to the
        // control.
        super.applyModelUpdate();
    }
}
