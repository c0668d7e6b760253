/*
 * Resets a TextureExtractFilterBlueprint's initialized flag to false when applied to it.
 */
package com.navercorp.vtech.livesdk.core

private object ClearEnabledAction : (TextureExtractFilterBlueprint) -> Unit {
    override fun invoke(it: TextureExtractFilterBlueprint) {
        it.initialized.set(false)
    }
}
