/*
 * Adds an Image extension that wraps the receiver in an HsvTransformFilter.
 */
@file:JvmName("HsvTransformFilterKt")

package com.navercorp.vtech.filterrecipe.filter

import androidx.annotation.NonNull
import com.navercorp.vtech.filterrecipe.core.Image

@NonNull
fun @receiver:NonNull Image.hsvTransform(): Image = HsvTransformFilter(this)
