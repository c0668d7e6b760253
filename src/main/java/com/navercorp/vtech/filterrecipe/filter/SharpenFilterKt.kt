/*
 * Extension that wraps the receiver in a `SharpenFilter`. Clamping of `sharpness` happens in that
 * constructor.
 */
@file:JvmName("SharpenFilterKt")

package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image

private const val SHARPNESS_SCALE = 0.01f

fun Image.sharpen(sharpness: Float): Image =
    SharpenFilter(
        this,
        sharpness,
    )
