/*
 * Adds an RGB shake effect to a shared EffectRenderer. applyShake flushes the adapter, resets the
 * single shake filter made in the constructor, and adds it back. draw releases that filter.
 */
package com.navercorp.vtech.vodsdk.previewer;

import androidx.annotation.NonNull;

import com.navercorp.android.vgx.lib.filter.VfxShakeRGBEffectFilter;

public class ShakeRgbFilter extends RendererAdaptorBase{
    private VfxShakeRGBEffectFilter shakeFilter;

    public ShakeRgbFilter(@NonNull EffectRenderer vgxRendererAdapter) {
        super(vgxRendererAdapter);
        shakeFilter = new VfxShakeRGBEffectFilter();
    }

    @Override
    public void draw() {
        if(this.shakeFilter != null) {
            this.shakeFilter.release();
        }
    }

    public void applyShake() {
        // Does nothing when the filter or the adapter is missing; otherwise the filter is reset on
        // every call before it is added.
        if(this.shakeFilter != null && this.rendererAdapter != null) {
            this.rendererAdapter.flush();
            shakeFilter.reset();
            this.rendererAdapter.addFilter(this.shakeFilter);
        }
    }
}
