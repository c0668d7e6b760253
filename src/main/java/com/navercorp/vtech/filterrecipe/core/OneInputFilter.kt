/*
 * Base for one-input filters, whose output size copies that input's width and height.
 */
package com.navercorp.vtech.filterrecipe.core

abstract class OneInputFilter(
    val input: Image
) : Filter(input) {
    override val width: Int = input.width
    override val height: Int = input.height

    abstract override fun toRenderer(): OneInputFilterRenderer<out OneInputFilter>
}
