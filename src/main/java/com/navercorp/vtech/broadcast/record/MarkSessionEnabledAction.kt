/*
 * Sets the blueprint's initialized flag to true, and a repeated call keeps it true.
 */
package com.navercorp.vtech.broadcast.record

import com.navercorp.vtech.livesdk.core.TextureExtractFilterBlueprint

internal object MarkSessionEnabledAction : (TextureExtractFilterBlueprint) -> Unit {
    override fun invoke(textureBlueprint: TextureExtractFilterBlueprint) {
        textureBlueprint.initialized.set(true)
    }
}
