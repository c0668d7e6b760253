/*
 * Base class for filters that combine two images, with the output size always taken from input1.
 */
package com.navercorp.vtech.filterrecipe.core

abstract class TwoInputFilter(val input1: Image, val input2: Image) :
    Filter(input1, input2) {

    override val width: Int = input1.width

    override val height: Int = input1.height

    abstract override fun toRenderer(): TwoInputFilterRenderer<out TwoInputFilter>
}
