/*
 * Wraps an optional Boolean and reads an absent value as false.
 */
package com.navercorp.android.selective.live.model

data class BooleanResult(
    private val value: Boolean? = null,
) {
    fun getNonNullValue() = value ?: false
}
