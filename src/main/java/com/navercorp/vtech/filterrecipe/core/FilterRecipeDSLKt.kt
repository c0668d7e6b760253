@file:JvmName("FilterRecipeDSLKt")

package com.navercorp.vtech.filterrecipe.core

/**
 * FilterRecipe DSL 실행시 호출됩니다.
 *
 * @see FilterRecipeDSLContext
 * @param dsl 실행할 FilterRecipe DSL
 */
fun FilterRecipeDSLContext.executeDSL(dsl: FilterRecipeDSL) {
    // Runs the block with this context as receiver, so its requests resolve here.
    dsl.run.invoke(this)
}
