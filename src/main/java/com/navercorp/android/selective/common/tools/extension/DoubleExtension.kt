package com.navercorp.android.selective.common.tools.extension

/**
 * Null gives 0.0; for example, 25.0 with base 200.0 gives 12.5.
 */
fun Double?.getPercentage(base: Double): Double {
    if (this == null) {
        return 0.0
    }

    return 100 * (this/base)
}
