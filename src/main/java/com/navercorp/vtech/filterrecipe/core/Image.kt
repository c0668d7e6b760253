package com.navercorp.vtech.filterrecipe.core

/**
 * Image FilterRecipe의 기본 단위로 사용되는 facade interface입니다.
 * 이미지의 property와 dependency만 알고 있으며 실제 구현은 [Source], [Filter], [Layer]으로 분리되어있습니다.
 */
sealed interface Image {
    val width: Int
    val height: Int

    /**
     * Gives the renderer paired with this image descriptor.
     */
    fun toRenderer(): ImageRenderer<out Image>
}
