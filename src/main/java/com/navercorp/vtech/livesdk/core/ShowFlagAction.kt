/*
 * Sets a blueprint's initialized flag to true, the same flag that OverlayFilterControl.show sets.
 */
package com.navercorp.vtech.livesdk.core

internal object ShowFlagAction : (FilterBlueprint) -> Unit {
    override fun invoke(it: FilterBlueprint) {
        it.initialized.set(true)
    }
}
