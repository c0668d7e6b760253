/*
 * Describes a scan-line and noise effect on one input image, holding its four settings for
 * VfxInterlaceScanLineFilterRenderer, which reads them on each process call.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.OneInputFilter
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer

class VfxInterlaceScanLineFilter(
        input: Image,
        val lineCount: Float,
        val lineIntensity: Float,
        val noiseIntensity: Float,
        val isGrayScale: Boolean
) : OneInputFilter(input) {

    override fun toRenderer(): OneInputFilterRenderer<VfxInterlaceScanLineFilter> {
        return VfxInterlaceScanLineFilterRenderer(this)
    }
}
