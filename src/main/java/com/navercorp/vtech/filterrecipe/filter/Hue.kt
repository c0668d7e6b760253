/*
 * Adds an Image extension that wraps the receiver in a HueFilter.
 */
@file:JvmName("HueFilterKt")

package com.navercorp.vtech.filterrecipe.filter

import androidx.annotation.NonNull
import com.navercorp.vtech.filterrecipe.core.Image

@NonNull
fun @receiver:NonNull Image.hue(hue: Float): Image = HueFilter(this, hue)
