/*
 * Wraps a boolean validity flag behind isValid and holds the constants minWidth 600 and minHeight
 * 960.
 */
package com.navercorp.android.selective.live.model.live.imagevalidation

data class LiveImageValidationResult constructor(private val value: Boolean) {

    val isValid: Boolean
        get() = value

    companion object {
        const val minWidth: Int = 600
        const val minHeight: Int = 960
    }

}
