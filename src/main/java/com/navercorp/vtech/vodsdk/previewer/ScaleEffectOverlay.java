/*
 * Sets up a scale effect filter at opacity 0.3 with a lookup-table asset and adds it to the
 * wrapped renderer adapter.
 */
package com.navercorp.vtech.vodsdk.previewer;

import com.navercorp.android.vgx.lib.filter.VgxScaleEffectFilter;

import gl.AssetResources;

public class ScaleEffectOverlay extends RendererAdaptorBase
{
    private VgxScaleEffectFilter scaleFilter = new VgxScaleEffectFilter();

    public ScaleEffectOverlay(@androidx.annotation.NonNull EffectRenderer vgxRendererAdapter)
    {
        super(vgxRendererAdapter);
    }

    @Override
    public void draw()
    {
        if( scaleFilter != null )
            scaleFilter.release();
    }

    public void apply()
    {
        if (rendererAdapter == null || scaleFilter == null)
        {
            return;
        }

        // The adapter is flushed before the filter is configured and added. If the adapter or the
        // filter is null, the call does nothing.
        rendererAdapter.flush();

        scaleFilter.setOpacity(0.3f);

        scaleFilter.setLutUri(AssetResources.getUris().getUri(10011));

        rendererAdapter.addFilter(scaleFilter);
    }
}
