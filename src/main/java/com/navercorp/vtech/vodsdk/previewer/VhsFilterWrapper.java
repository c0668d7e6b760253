/*
 * Holds a VgxVhsFilter created with the wrapper. applyVhsPreset gives the filter a fixed set of
 * parameters, including two asset URIs, and adds it to the renderer.
 */
package com.navercorp.vtech.vodsdk.previewer;

import androidx.annotation.NonNull;

import com.navercorp.android.vgx.lib.filter.VgxVhsFilter;
import gl.AssetResources;

public class VhsFilterWrapper extends RendererAdaptorBase {
    private VgxVhsFilter vhsFilter;

    public VhsFilterWrapper(@NonNull final EffectRenderer rendererAdapter) {
        super(rendererAdapter);

        vhsFilter = new VgxVhsFilter();
    }

    @Override
    public void draw() {
        if (vhsFilter != null) {
            vhsFilter.release();
        }
    }

    /**
     * Does nothing if either the filter or the renderer is null. Otherwise it calls flush on the
     * renderer before changing any setting, and adds the filter only after every parameter has
     * been set.
     */
    public void applyVhsPreset() {
        if (vhsFilter != null && rendererAdapter != null) {

            rendererAdapter.flush();

            vhsFilter.setOsdBlendUri(AssetResources.getUris().getUri(10003));
            vhsFilter.setOsdBlendIntensity(1.0f);
            vhsFilter.setLutUri(AssetResources.getUris().getUri(10012));

            vhsFilter.setDelayChannelType(1);
            vhsFilter.setNoiseSize(3.0f);
            vhsFilter.setScanLineCount(800);
            vhsFilter.setScanLineNoiseIntensity(0.45f);

            vhsFilter.setDistortionIntensity2(0.1f);
            vhsFilter.setWaveIntensity(0.0f);
            vhsFilter.setScrollSpeed(0.0f);
            vhsFilter.setDistortionSpeed(0.5f);
            vhsFilter.setDistortionIntensity1(0.8f);

            vhsFilter.setScanLineIntensity(0.3f);
            vhsFilter.setNoiseAmount(0.05f);
            vhsFilter.setDelayFrameCount(0);
            vhsFilter.setLutIntensity(0.7f);
            rendererAdapter.addFilter(vhsFilter);
        }
    }
}
