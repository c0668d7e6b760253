/*
 * Exposes the per-clip effect controls of a two-clip player. Crop, color adjustment,
 * flip-and-rotate and color-filter controls are each available separately for the master clip and
 * the slave clip.
 */
package com.navercorp.vtech.filtergraph.components.effectlayer;

import com.navercorp.vtech.filtergraph.ext.effect.resize.ResizeBgFilter;
import com.navercorp.vtech.vodsdk.previewer.ColorAdjustFilter;
import com.navercorp.vtech.vodsdk.previewer.ColorFilterLayer;
import com.navercorp.vtech.vodsdk.previewer.RotateFlipFilter;

public interface ClipBasedEffectLayerRealTimePlayable {
    ResizeBgFilter.ResizeBgFilterControl getSlaveCrop();
    ColorAdjustFilter.ColorAdjustControl getSlaveAdjust();
    RotateFlipFilter.RotateFlipControl getSlaveFlipAndRotate();
    ColorFilterLayer.LayerControl getSlaveColor();
    ColorAdjustFilter.ColorAdjustControl getMasterAdjust();
    ColorFilterLayer.LayerControl getMasterColor();


    /**
     * The crop and flip-and-rotate getters follow the same master/slave pairing as the getters
     * above; each returns the control object of one effect filter.
     */
    ResizeBgFilter.ResizeBgFilterControl getMasterCrop();
    RotateFlipFilter.RotateFlipControl getMasterFlipAndRotate();
}
