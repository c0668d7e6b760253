/*
 * Translates a doodle style from the filter-recipe DoodleCore enum into the DoodleFilter style
 * constant with the same name, one case for each style.
 */
package com.navercorp.vtech.livesdk.core;

import com.navercorp.vtech.broadcast.filter.DoodleFilter;
import com.navercorp.vtech.filterrecipe.filter.doodle.DoodleCore;

import kotlin.NoWhenBranchMatchedException;

public final class DoodleStyleMapper {
    /**
     * A null style throws NullPointerException at the switch. An unlisted constant reaches default
     * and throws NoWhenBranchMatchedException, so any new DoodleCore style needs a case here.
     */
    public static final DoodleFilter.Style toFilterStyle(DoodleCore.Style style) {
        DoodleFilter.Style filterStyle;
        switch(style) {
        case SOLID_STROKE:
            filterStyle = DoodleFilter.Style.SOLID_STROKE;
            break;
        case PATTERN_STROKE:
            filterStyle = DoodleFilter.Style.PATTERN_STROKE;
            break;
        case MARKER:
            filterStyle = DoodleFilter.Style.MARKER;
            break;
        case STAMP:
            filterStyle = DoodleFilter.Style.STAMP;
            break;
        case ERASER:
            filterStyle = DoodleFilter.Style.ERASER;
            break;
        case NEON_STROKE:
            filterStyle = DoodleFilter.Style.NEON_STROKE;
            break;
        case SHADOW_STROKE:
            filterStyle = DoodleFilter.Style.SHADOW_STROKE;
            break;
        default:
            throw new NoWhenBranchMatchedException();
        }

        return filterStyle;
    }
}
