/*
 * Singleton function object that marks a TextureExtractFilterBlueprint as initialized by setting
 * its flag to true.
 */
package com.navercorp.vtech.broadcast.record

import com.navercorp.vtech.livesdk.core.TextureExtractFilterBlueprint

internal object FilterInitializer : (TextureExtractFilterBlueprint) -> Unit {
    override fun invoke(filter: TextureExtractFilterBlueprint) {
        filter.initialized.set(true)
    }
}
