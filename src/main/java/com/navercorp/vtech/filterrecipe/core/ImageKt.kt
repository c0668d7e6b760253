@file:JvmName("ImageKt")

package com.navercorp.vtech.filterrecipe.core

import com.navercorp.vtech.filterrecipe.util.Size

/**
 * 이 아래로 image의 size, dependecy를 쉽게 접근하기 위한
 * helper or extention property들을 작성합니다.
 *
 */

/**
 * 어떤 이미지의 output크기를 알려줍니다.
 */
val Image.size: Size
    get() = Size(width, height)

/**
 * 어떤 이미지 renderer의 output크기를 알려줍니다.
 */
val ImageRenderer<*>.size: Size
    get() = descriptor.size

/**
 * 어떤 이미지의 output width를 알려줍니다.
 */
val ImageRenderer<*>.width: Int
    get() = descriptor.width

/**
 * 어떤 이미지의 output height를 알려줍니다.
 */
val ImageRenderer<*>.height: Int
    get() = descriptor.height

/**
 * 어떤 이미지의 input dependency를 알려줍니다.
 */
val Image.inputs: List<Image>
    get() =
        when (this) {
            is Filter -> inputs
            is Source -> emptyList()
            else -> throw NoWhenBranchMatchedException()
        }

/**
 * Alpha blend에서 dst의 image를 알려줍니다.
 *
 * @see Layer.inputs
 * @see Layer.dst
 * @see Layer.srcs
 */
val Layer.dst: Image
    get() = inputs.first()

/**
 * Alpha blend에서 src의 image를 알려줍니다.
 *
 * @see Layer.inputs
 * @see Layer.dst
 * @see Layer.srcs
 */
val Layer.srcs: List<Image>
    get() = inputs.drop(1)
