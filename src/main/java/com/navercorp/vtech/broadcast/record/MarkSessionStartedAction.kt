/*
 * Turns on the blueprint's initialized flag; a second call leaves it set to true.
 */
package com.navercorp.vtech.broadcast.record

import com.navercorp.vtech.livesdk.core.TextureExtractFilterBlueprint

internal object MarkSessionStartedAction : (TextureExtractFilterBlueprint) -> Unit {
    override fun invoke(textureBlueprint: TextureExtractFilterBlueprint) {
        textureBlueprint.initialized.set(true)
    }
}
