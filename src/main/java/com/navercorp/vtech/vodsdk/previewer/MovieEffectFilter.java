/*
 * Applies a delayed color movie effect through a renderer adapter. applyEffect flushes the
 * adapter, configures one reusable delay-color filter for the chosen effect type and a lookup
 * table taken from the asset URIs, then adds that filter back.
 */
package com.navercorp.vtech.vodsdk.previewer;

import androidx.annotation.NonNull;

import com.navercorp.android.vgx.lib.filter.VgxDelayColorEffectFilter;
import com.navercorp.android.vgx.lib.filter.VgxDelayedFilter;

import gl.AssetResources;

public class MovieEffectFilter extends RendererAdaptorBase {
    private VgxDelayColorEffectFilter     colorFilter;
    private static int delayTime = 10;

    /**
     * Does nothing unless both the adapter and the color filter are set. The flush runs before the
     * filter is reconfigured and added again.
     */
    public void applyEffect(VgxDelayedFilter.MOVIE_EFFECT_TYPE type) {

        if(this.rendererAdapter != null && this.colorFilter != null) {
            rendererAdapter.flush();
            colorFilter.setActiveDelay(type);
            colorFilter.setDelayTime(delayTime);
            // YELLOW_BLUE gets its own lookup table entry, and every other effect type shares the
            // other one.
            if (type == VgxDelayedFilter.MOVIE_EFFECT_TYPE.YELLOW_BLUE) {
                this.colorFilter.setLutUri(AssetResources.getUris().getUri(10010));
            } else {
                this.colorFilter.setLutUri(AssetResources.getUris().getUri(10009));
            }
            rendererAdapter.addFilter(colorFilter);
        }
    }

    @Override
    public void draw() {
        if(this.colorFilter != null) {
            this.colorFilter.release();
        }
    }

    public MovieEffectFilter(@NonNull EffectRenderer vgxRendererAdapter) {
        super(vgxRendererAdapter);
        colorFilter = new VgxDelayColorEffectFilter();
    }

}
