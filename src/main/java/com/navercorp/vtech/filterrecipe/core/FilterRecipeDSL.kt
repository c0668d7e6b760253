/*
 * Wraps a receiver lambda on FilterRecipeDSLContext; Empty does nothing.
 */
package com.navercorp.vtech.filterrecipe.core

/**
 * FilterRecipe DSL입니다.
 */
class FilterRecipeDSL(
    val run: FilterRecipeDSLContext.() -> Unit,
) {
    companion object {
        val Empty =
            FilterRecipeDSL {
            }
    }
}
