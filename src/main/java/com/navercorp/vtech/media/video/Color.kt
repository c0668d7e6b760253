package com.navercorp.vtech.media.video

import android.os.Build
import androidx.annotation.ChecksSdkIntAtLeast

// Yields the block's value on API level minApiLevel or higher, otherwise fallbackValue.
@ChecksSdkIntAtLeast(parameter = 0, lambda = 2)
private inline fun <T> platformConstant(minApiLevel: Int, fallbackValue: T, block: () -> T) =
    if (Build.VERSION.SDK_INT >= minApiLevel) block() else fallbackValue

@ChecksSdkIntAtLeast(api = 24, lambda = 1)
private inline fun <T> api24Constant(fallbackValue: T, block: () -> T) = block()
