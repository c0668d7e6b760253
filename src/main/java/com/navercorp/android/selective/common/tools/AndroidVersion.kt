/*
 * Reports where the running device's API level falls relative to fixed Android releases. The `val`
 * flags are computed once, when the object is first touched, which is enough because `SDK_INT`
 * does not change while the process runs.
 */
package com.navercorp.android.selective.common.tools

import android.os.Build

object AndroidVersion {

    const val ANDROID_13_SDK_INT = 33

    /**
     * ex) overNougat()
     * android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
     */
    fun overNougat(): Boolean = Build.VERSION_CODES.N <= Build.VERSION.SDK_INT

    @Suppress("SimplifyBooleanWithConstants")
    val isNougatOrHigher = Build.VERSION_CODES.N <= Build.VERSION.SDK_INT

    @Suppress("KotlinConstantConditions")
    val isNougat = Build.VERSION_CODES.N <= Build.VERSION.SDK_INT && Build.VERSION_CODES.O > Build.VERSION.SDK_INT

    @Suppress("SimplifyBooleanWithConstants")
    val isOreoOrHigher = (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT)

    @Suppress("SimplifyBooleanWithConstants")
    val isPieOrHigher = Build.VERSION_CODES.P <= Build.VERSION.SDK_INT

    /**
     * Runs `action` synchronously only on API 29 (Q) or higher; on older devices it silently does
     * nothing.
     */
    fun isQOrHigherThen(action: () -> Unit) {
        if (Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT) {
            action()
        }
    }
}
