/*
 * Wraps a VfxZoomRGBFilter for an effect renderer: resetFilter flushes the renderer, resets the
 * filter and adds it back, while draw releases the filter.
 */
package com.navercorp.vtech.vodsdk.previewer;

import com.navercorp.android.vgx.lib.filter.VfxZoomRGBFilter;

public class ZoomRgbFilter extends RendererAdaptorBase {

    private VfxZoomRGBFilter zoomFilter;

    public ZoomRgbFilter(@androidx.annotation.NonNull EffectRenderer vgxRendererAdapter) {
        super(vgxRendererAdapter);

        zoomFilter = new VfxZoomRGBFilter();
    }

    @Override
    public void draw() {
        if(zoomFilter != null) {
            zoomFilter.release();
        }
    }

    public void resetFilter() {

        // Does nothing when the filter or the renderer adapter is null.
        if(zoomFilter == null || rendererAdapter == null)
            return;

        rendererAdapter.flush();
        zoomFilter.reset();
        rendererAdapter.addFilter(zoomFilter);
    }
}
