/*
 * Marks an update object that carries an integer asset type.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.obj

interface OverlayObjectUpdatable {
    val assetType: Int
}
