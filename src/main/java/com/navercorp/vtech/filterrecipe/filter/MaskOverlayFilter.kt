package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.ThreeInputFilter
import com.navercorp.vtech.filterrecipe.core.ThreeInputFilterRenderer

/**
 *
 * mask overlay는 mask에 기반하여 두 이미지를 겹치는 일을 한다.
 * mask image의 r 값을 가중치로 하여 두 입력 이미지를 섞는다.
 */
class MaskOverlayFilter(
    input1: Image,
    input2: Image,
    maskImage: Image): ThreeInputFilter(input1, input2, maskImage) {

    /**
     * Each call creates a new renderer that holds this filter as its descriptor.
     */
    override fun toRenderer(): ThreeInputFilterRenderer<MaskOverlayFilter> {
        return MaskOverlayFilterRenderer(this)
    }

}
