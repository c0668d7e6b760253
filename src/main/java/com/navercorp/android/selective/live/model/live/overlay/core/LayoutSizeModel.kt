/*
 * Holds a mutable, nullable layout size and overlay translation offsets that start at zero.
 */
package com.navercorp.android.selective.live.model.live.overlay.core

import com.navercorp.android.selective.live.model.live.overlay.model.LayoutSize

data class LayoutSizeModel(
    var layoutSize: LayoutSize? = null,
    var overlayLayoutTranslationX: Float = 0F,
    var overlayLayoutTranslationY: Float = 0F,
)
