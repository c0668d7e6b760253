package com.navercorp.vtech.livesdk.core

internal object ClearFlagLambda :
    (ShowableBlueprint) -> Unit {
    /**
     * Only marks the blueprint as not initialized; nothing is released.
     */
    override fun invoke(blueprint: ShowableBlueprint) {
        blueprint.initialized.set(false)
    }
}
