/*
 * Sets up a delayed cyan-red colour effect filter with a lookup-table asset and adds it to the
 * wrapped renderer adapter.
 */
package com.navercorp.vtech.vodsdk.previewer;

import com.navercorp.android.vgx.lib.filter.VfxDelayColorEffectSeperateFilter;
import com.navercorp.android.vgx.lib.filter.VfxDelayedSeperateFilter;

import gl.AssetResources;

public class DelayColorEffectOverlay extends RendererAdaptorBase
{
    private VfxDelayColorEffectSeperateFilter delayFilter = new VfxDelayColorEffectSeperateFilter();
    /**
     * Static, so every instance uses the same delay value of 10.
     */
    private static int delayTime = 10;

    public DelayColorEffectOverlay(@androidx.annotation.NonNull EffectRenderer vgxRendererAdapter)
    {
        super(vgxRendererAdapter);
    }

    @Override
    public void draw()
    {
        if( delayFilter != null )
            delayFilter.release();
    }

    public void apply()
    {
        if (rendererAdapter == null || delayFilter == null)
        {
            return;
        }

        // The adapter is flushed first, then the filter is configured and added. If either the
        // adapter or the filter is null, nothing is done.
        rendererAdapter.flush();

        delayFilter.setActiveDelay(VfxDelayedSeperateFilter.MOVIE_EFFECT_TYPE.CYAN_RED);
        delayFilter.setDelayTime(delayTime);

        // The number is an asset id, resolved to the lookup-table URI through AssetResources.
        delayFilter.setLutUri(AssetResources.getUris().getUri(10010));

        rendererAdapter.addFilter(delayFilter);
    }
}
