/*
 * Holds one mutable stroke style, by default a solid stroke 8.0 wide with color 0xFFFFFFFF, passed
 * to clip handlers as shared context.
 */
package com.navercorp.vtech.vodsdk.previewer;

import com.navercorp.vtech.vodsdk.filter.doodle.DoodleFilter;

public class DoodleStyleHolder {
    class StrokeStyle {
        DoodleFilter.FilterStyle strokeType = DoodleFilter.FilterStyle.SOLID_STROKE;
        float strokeWidth = 8.0f;
        int strokeColor = 0xFFFFFFFF;
    }
    StrokeStyle style = new StrokeStyle();
    public DoodleStyleHolder() {

    }
}
