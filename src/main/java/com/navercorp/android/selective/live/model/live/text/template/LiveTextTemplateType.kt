/*
 * Three template kinds, each with a fixed offset of 0.0, 0.5 or 1.0.
 */
package com.navercorp.android.selective.live.model.live.text.template

enum class LiveTextTemplateType(val offset: Float) {
    TITLE(0.0f),
    CAPTION(0.5f),
    ELEMENT(1.0f)
}
