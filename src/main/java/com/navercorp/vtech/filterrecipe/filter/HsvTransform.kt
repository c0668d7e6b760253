@file:JvmName("HsvTransformFilterKt")

package com.navercorp.vtech.filterrecipe.filter

import annotations.NonNull
import com.navercorp.vtech.filterrecipe.core.Image

/**
 * The JvmName gives Java callers the class HsvTransformFilterKt.
 */
@NonNull
fun @receiver:NonNull Image.hsvTransform(): Image = HsvTransformFilter(this)
