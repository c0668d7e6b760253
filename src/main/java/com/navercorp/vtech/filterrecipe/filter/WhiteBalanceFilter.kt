package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.OneInputFilter
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer
import com.navercorp.vtech.filterrecipe.util.clamp

class WhiteBalanceFilter(input: Image, temperature: Float, tint: Float) : OneInputFilter(input) {
    /**
     * Out-of-range values are clamped, so whiteBalance(150f, -120f) acts as whiteBalance(100f,
     * -100f).
     */
    val temperature = clamp(temperature, -100.0f, 100.0f)
    val tint = clamp(tint, -100.0f, 100.0f)

    override fun toRenderer(): OneInputFilterRenderer<WhiteBalanceFilter> = WhiteBalanceFilterRenderer(this)
}

fun Image.whiteBalance(temperature: Float, tint: Float) = WhiteBalanceFilter(this, temperature, tint)

private const val TEMPERATURE_SCALE = 0.0012f

private const val TINT_SCALE = 0.02f
