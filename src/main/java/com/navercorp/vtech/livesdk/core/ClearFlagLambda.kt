/*
 * Resets a blueprint's initialized flag to false when invoked.
 */
package com.navercorp.vtech.livesdk.core

internal object ClearFlagLambda :
    (FilterBlueprint) -> Unit {
    override fun invoke(blueprint: FilterBlueprint) {
        blueprint.initialized.set(false)
    }
}
