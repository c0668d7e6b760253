/*
 * Lets callers chain a LuminanceFilter directly onto any Image as a method call.
 */
@file:JvmName("LuminanceFilterKt")

package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image

fun Image.luminance(): Image = LuminanceFilter(this)
