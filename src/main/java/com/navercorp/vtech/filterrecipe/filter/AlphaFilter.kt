package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.OneInputFilter
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer

/**
 * 원본 텍스처의 Alpha 값을 수정하여 새로운 Image를 만든다.
 *
 * Alpha 값을 수정하는 것이지 Rendering 결과의 투명도를 흐리게 표현하는 것이 아니라는 점에 유의하시면 됩니다.
 * 예를 들어 흰배경에 검은글씨를 50%로 적용한다 해도 글자색이 밝은 회색으로 보이는 것이 아니라 어두운색 비율이 50%가 됩니다.
 *
 * @param input 입력 텍스쳐
 * @param alpha 수정하고자 하는 값. 0..1
 * @param replaceAlpha 기존 alpha 값에 곱할지 대체할지 여부
 * @param premultiply 결과에 pre-multiply alpha를 적용할지 여부
 */
class AlphaFilter(
    input: Image,
    val alpha: Float,
    val replaceAlpha: Boolean = true,
    val premultiply: Boolean = true
) : OneInputFilter(input) {

    /**
     * Output size always follows the input, so changing alpha never resizes the image.
     */
    override val width: Int
        get() = input.width

    override val height: Int
        get() = input.height

    override fun toRenderer(): OneInputFilterRenderer<out OneInputFilter> {
        return AlphaFilterRenderer(this)
    }
}
