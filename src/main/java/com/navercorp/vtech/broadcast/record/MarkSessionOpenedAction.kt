/*
 * Marks the blueprint initialized by setting its flag to true; repeated calls change nothing.
 */
package com.navercorp.vtech.broadcast.record

import com.navercorp.vtech.livesdk.core.TextureExtractFilterBlueprint

internal object MarkSessionOpenedAction : (TextureExtractFilterBlueprint) -> Unit {
    override fun invoke(textureBlueprint: TextureExtractFilterBlueprint) {
        textureBlueprint.initialized.set(true)
    }
}
