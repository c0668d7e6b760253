/*
 * Gives each preset resolution a list of preview sizes by index: index 0 is a zero size, index 1
 * is portrait (720x1280) and index 2 is landscape.
 */
package com.navercorp.android.selective.live.model.live.overlay.core

import android.util.Size

enum class OverlayPreviewSizePreset(val previewSizeByOrientation: List<Size>) {
    SIZE_720P(
        listOf(
            Size(0, 0),
            Size(720, 1280),
            Size(1280, 720)
        )
    ),
    SIZE_1080P(
        listOf(
            Size(0, 0),
            Size(1080, 1920),
            Size(1920, 1080)
        )
    )
}
