/*
 * Applies a prism effect through a shared EffectRenderer. applyEffect flushes the adapter, points
 * the prism filter at a fixed LUT and a fixed blend image from the asset resources, and adds the
 * prism filter to the adapter. draw releases both filters that the constructor created.
 */
package com.navercorp.vtech.vodsdk.previewer;

import androidx.annotation.NonNull;

import com.navercorp.android.vgx.lib.filter.VgxColorDodgeBlendFilter;
import com.navercorp.android.vgx.lib.filter.VgxPrismFilter;

import gl.AssetResources;

public class PrismBlendFilter extends RendererAdaptorBase {
    private VgxColorDodgeBlendFilter dodgeFilter;
    private VgxPrismFilter prismFilter;

    public PrismBlendFilter(@NonNull EffectRenderer vgxAdapter) {
        super(vgxAdapter);
        dodgeFilter = new VgxColorDodgeBlendFilter();
        prismFilter = new VgxPrismFilter();
    }

    @Override
    public void draw() {
        if(this.prismFilter != null) {
            this.prismFilter.release();
        }

        if(this.dodgeFilter != null) {
            this.dodgeFilter.release();
        }
    }

    public void applyEffect() {
        // Skips everything unless the adapter and both filters are present.
        if(this.rendererAdapter != null && this.prismFilter != null
                && this.dodgeFilter != null) {
            this.rendererAdapter.flush();

            // Apply lut image
            this.prismFilter.setLutUri(AssetResources.getUris().getUri(10004));

            // Set the blend image
            this.prismFilter.setBlendImageUri(AssetResources.getUris().getUri(10002));

            this.rendererAdapter.addFilter(this.prismFilter);
        }
    }
}
