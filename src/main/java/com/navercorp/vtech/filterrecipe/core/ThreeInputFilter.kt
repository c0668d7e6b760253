/*
 * Base for three-input filters, whose output size comes from input1 alone, not from input2 or
 * input3.
 */
package com.navercorp.vtech.filterrecipe.core

abstract class ThreeInputFilter(
    val input1: Image,
    val input2: Image,
    val input3: Image
) : Filter(input1, input2, input3) {
    override val width: Int = input1.width
    override val height: Int = input1.height

    abstract override fun toRenderer(): ThreeInputFilterRenderer<out ThreeInputFilter>
}
