/*
 * Converts From to To. The list versions apply map or reverse to each element and keep the input
 * order.
 */
package com.navercorp.android.selective.live.model

interface Mapper<From, To> {

    fun map(from: From): To

    /**
     * Unless an implementer overrides this, reverse throws IllegalStateException. reverseAll then
     * throws too for any non-empty list, but returns an empty list for empty input.
     */
    open fun reverse(to: To): From =
        throw IllegalStateException("not implemented")

    open fun mapAll(from: List<From>): List<To> {
        return from.map { map(it) }
    }

    open fun reverseAll(to: List<To>): List<From> {
        return to.map { reverse(it) }
    }
}
