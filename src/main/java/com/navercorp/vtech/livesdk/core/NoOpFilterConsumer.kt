/*
 * Shared filter-blueprint consumer that ignores the blueprint it receives.
 */
package com.navercorp.vtech.livesdk.core

internal object NoOpFilterConsumer : (BaseFilterBlueprint) -> Unit {

    override fun invoke(blueprint: BaseFilterBlueprint) {
        //do nothing
    }
}
