/*
 * Adds a chainable toneCurve call on Image that builds the filter; Java callers see it under
 * ToneCurveFilterKt.
 */
@file:JvmName("ToneCurveFilterKt")

package com.navercorp.vtech.filterrecipe.filter.toneCurve

import com.navercorp.vtech.filterrecipe.core.Image

fun Image.toneCurve(
    rendererContext: ToneCurveFilterRendererContext,
    intensity: Float
): ToneCurveFilter = ToneCurveFilter(this, rendererContext, intensity)
