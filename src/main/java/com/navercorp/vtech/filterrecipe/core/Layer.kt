package com.navercorp.vtech.filterrecipe.core

/**
 * Layer 역할을 수행하기 위한 Filter.
 * Layer class는 Alpha blending을 따로 구분하기 위해서 생성한 filter입니다.
 * Layer가 받는 inputs의 첫번째 이미지를 dst, 그리고 나머지 이미지들은 src로 정의합니다.
 * Layer의 Width, Height는 dst의 Width, Height를 따라갑니다.
 *
 * @see Filter
 *
 * @see Filter.inputs
 */
abstract class Layer : Filter {
    constructor(inputs: List<Image>) : super(inputs)

    constructor(dst: Image) : super(dst)

    constructor(dst: Image, src1: Image) : super(dst, src1)

    constructor(dst: Image, src1: Image, src2: Image) : super(dst, src1, src2)

    /**
     * srcs are spread after dst, so dst stays first in inputs.
     */
    constructor(
        dst: Image,
        vararg srcs: Image,
    ) : super(dst, *srcs)

    /**
     * Size follows dst only; the sizes of src inputs never affect it.
     */
    override val height: Int
        get() = dst.height

    override val width: Int
        get() = dst.width

    abstract override fun toRenderer(): LayerRenderer<out Layer>
}
