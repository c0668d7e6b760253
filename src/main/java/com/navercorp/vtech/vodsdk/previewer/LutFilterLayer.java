/*
 * Wraps a multi-LUT filter for an effect renderer: updateFilter flushes the renderer adaptor and
 * then adds that filter to it, and does nothing if the adaptor or the filter is null.
 */
package com.navercorp.vtech.vodsdk.previewer;

import com.navercorp.android.vgx.lib.filter.VfxMultiLutFilter;

public class LutFilterLayer extends RendererAdaptorBase {
    private VfxMultiLutFilter lutFilter;

    public LutFilterLayer(@androidx.annotation.NonNull EffectRenderer rendererAdapter) {
        super(rendererAdapter);
        lutFilter = new VfxMultiLutFilter(7, 4);
    }

    @Override
    public void draw() {

        if (lutFilter != null)
            lutFilter.release();
    }

    public void updateFilter() {
        if (rendererAdapter != null && lutFilter != null) {
            rendererAdapter.flush();
            rendererAdapter.addFilter(lutFilter);
        }
    }
}
