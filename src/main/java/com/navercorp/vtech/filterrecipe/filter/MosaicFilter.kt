package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.CompositeFilter
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.util.GLRect
import com.navercorp.vtech.filterrecipe.util.isEmpty

/**
 * Mosaic Filter
 * 입력 이미지의 rect 영역을 모자이크 처리한다.
 * rect가 비어 있거나 gridScale이 0이면 입력 이미지를 그대로 반환한다.
 *
 * ### 필터 내부 구현 사항
 * - composite layer로 구성한다.
 *
 * @param input : 입력 이미지
 * @param rect : 입력 이미지에서 모자이크 처리 영역
 * @param shape : 모자이크 처리할 영역의 형태. 사각형과 타원
 * @param gridScale : 모자이크 grid 사이즈를 정하는 값
 * @param rotation : 모자이크 grid의 회전 각도
 */


class MosaicFilter(
    val input: Image,
    val rect: GLRect,
    val shape: Shape = Shape.Rectangle,
    val gridScale: Float = 32f,
    val rotation: Float = 0.0f,
) : CompositeFilter {

    enum class Shape {
        Rectangle,
        Ellipse,
    }

    override fun outputImage(): Image {
        // Only exactly 0 is caught here; a negative gridScale still reaches the layer. In both
        // caught cases no layer is built and the input object itself is returned.
        if (rect.isEmpty() || gridScale == 0f) return input

        return mosaicInternal(input, rect, shape, gridScale, rotation)
    }

}
