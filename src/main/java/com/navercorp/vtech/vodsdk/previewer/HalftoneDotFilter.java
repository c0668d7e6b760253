/*
 * Sets up a lookup-table halftone filter with a fixed dot size and a chosen dot colour, then adds
 * it to the renderer adapter. Dot colours are given as RGB components from 0 to 1.
 */
package com.navercorp.vtech.vodsdk.previewer;

import com.navercorp.android.vgx.lib.filter.VgxLutToneFilter;

import gl.AssetResources;

public class HalftoneDotFilter extends RendererAdaptorBase {
    public enum DotColor
    {
        BLACK,
        RED,
        GREEN,
        BLUE
    };

    private VgxLutToneFilter toneFilter = new VgxLutToneFilter();
    /**
     * Passed to the filter on every apply call. Nothing shown changes it from 10.
     */
    private int dotSize = 10;

    public HalftoneDotFilter(@androidx.annotation.NonNull EffectRenderer vgxAdapter)
    {
        super(vgxAdapter);
    }

    @Override
    public void draw()
    {
        if( toneFilter != null )
        {
            toneFilter.release();
            // Once draw has run, toneFilter is null, so any later apply call returns without
            // adding a filter.
            toneFilter = null;
        }
    }



    public void apply(DotColor color)
    {
        if (rendererAdapter == null || toneFilter == null)
        {
            return;
        }

        rendererAdapter.flush();

        toneFilter.setDotSize(dotSize);

        // The colour is set after the dot size and before the lookup-table URI. The filter is
        // added to the adapter last.
        applyDotColor(toneFilter, color);

        toneFilter.setLutUri(AssetResources.getUris().getUri(10005));

        rendererAdapter.addFilter(toneFilter);
    }

    private void applyDotColor(VgxLutToneFilter lutToneFilter, DotColor color)
    {
        switch (color)
        {
            case BLACK:
            {
                lutToneFilter.setDotColor(0f,0f,0f);
            }
            break;
            case RED:
            {
                lutToneFilter.setDotColor(1f,0f,0f);
            }
            break;
            case GREEN:
            {
                lutToneFilter.setDotColor(0f,1f, 0f);
            }
            break;
            // BLUE is handled by the default branch, which sets the colour to (0, 0, 1).
            default:
            {
                lutToneFilter.setDotColor(0f,0f,1f);
            }
            break;
        }
    }
}
