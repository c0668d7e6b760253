/*
 * Adds an Image extension that wraps the receiver in a BrightnessFilter.
 */
@file:JvmName("BrightnessFilterKt")

package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image

fun Image.brightness(brightness: Float): Image = BrightnessFilter(this, brightness)


