package com.navercorp.vtech.filterrecipe.core

/**
 * Filter class Image interface를 구현하는 abstract class입니다. Image descriptor class로서,
 * 어떤 이미지의 property와 dependency만을 알고 있으며 실제 구현은 [FilterRenderer]에서 수행됩니다.
 *
 * Filter는 처리할 inputs이 반드시 필요하며, inputs의 처리결과를 output으로 가집니다.
 *
 * Filter base class의 subclass는 반드시 다른 filter와 조합되어 사용할 Renderer를 pairing 시켜야합니다.
 *
 * @property inputs 인풋 이미지 집합.
 *
 * @see Layer
 *
 * @see FilterRenderer
 * @see LayerRenderer
 */
abstract class Filter : Image {
    val inputs: List<Image>

    constructor(inputs: List<Image>) {
        // An empty list is rejected, so inputs always has a first element; Layer.dst and Layer
        // sizes depend on it.
        if (inputs.isEmpty()) {
            throw IllegalArgumentException("Filter's inputs MUST not be empty")
        }
        this.inputs = inputs
    }

    constructor(input1: Image) : this(listOf(input1))

    constructor(input1: Image, input2: Image) : this(listOf(input1, input2))

    constructor(input1: Image, input2: Image, input3: Image) : this(listOf(input1, input2, input3))

    /**
     * Other constructors funnel here or into the list form, so the emptiness check covers every
     * path.
     */
    constructor(vararg inputs: Image) : this(inputs.asList())

    abstract override fun toRenderer(): FilterRenderer<out Filter>
}
