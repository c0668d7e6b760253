/*
 * Gaussian blur filter for this package; the constructor passes intensity and downscale straight
 * to the base class, and the control accessor just returns the base class's control.
 */
package com.navercorp.vtech.filtergraph.ext.effect.resize;

import com.navercorp.vtech.vodsdk.filter.engine.IFilterControl;
import com.navercorp.vtech.vodsdk.previewer.GaussianBlurFilter;

final class BlurFilter extends GaussianBlurFilter {
    BlurFilter(int intensity, float downScale) {
        super(intensity, downScale);
    }

    @Override
    protected IFilterControl getFilterControl() {
        return super.getFilterControl();
    }
 }
