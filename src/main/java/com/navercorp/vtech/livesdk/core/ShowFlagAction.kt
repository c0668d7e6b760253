package com.navercorp.vtech.livesdk.core

internal object ShowFlagAction : (ShowableBlueprint) -> Unit {
    /**
     * Marks the blueprint shown; repeated calls leave it true.
     */
    override fun invoke(it: ShowableBlueprint) {
        it.initialized.set(true)
    }
}
