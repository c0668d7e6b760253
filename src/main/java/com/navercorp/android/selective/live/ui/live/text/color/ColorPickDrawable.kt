/*
 * Builds a 32dp circular color swatch filled with the given color and outlined by a 1dp stroke
 * taken from the picker's white color resource. All styling is applied once from the constructor,
 * so the drawable is ready as soon as it exists.
 */
package com.navercorp.android.selective.live.ui.live.text.color

import android.graphics.drawable.GradientDrawable

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.ui.live.overlay.util.DisplayUnitUtil

class ColorPickDrawable(@ColorInt color: Int) : GradientDrawable() {

    init {
        initView(color)
    }

    private fun initView(@ColorInt color: Int) {
        val liveSdkManager = LiveSdkManager
        val size = DisplayUnitUtil.convertDpToPx(32f)
        val strokeSize = DisplayUnitUtil.convertDpToPx(1f)
        // The context comes from LiveSdkManager, so it must already hold a context when a swatch
        // is created.
        val strokeColor = ContextCompat.getColor(
            liveSdkManager.context,
            R.color.color_picker_color_white
        )

        setDither(true)
        shape = OVAL
        setSize(size, size)
        setColor(color)
        setStroke(strokeSize, strokeColor)
    }
}
