/*
 * Overlay whose render type selects drawing on render or on encode.
 */
package com.navercorp.android.selective.live.model.live.overlay.tools

interface Image : Overlay {

    /**
     * 이미지 종류
     */
    enum class RenderType {
        ON_RENDER,
        ON_ENCODE
    }

    var renderType: RenderType
}
