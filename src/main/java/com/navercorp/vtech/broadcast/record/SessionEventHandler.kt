/*
 * Registers a filter blueprint with the given render stage and then with the manager's encoder
 * filters, so both filter chains receive the same blueprint.
 */
package com.navercorp.vtech.broadcast.record

import com.navercorp.vtech.livesdk.core.RenderStage
import com.navercorp.vtech.livesdk.core.FilterBlueprint

class SessionEventHandler(
        val handler: RenderStage, val manager: AVCaptureMgr
) : Function1<FilterBlueprint, Unit> {
    override fun invoke(fuChange: FilterBlueprint) {
        handler.addBlueprint(fuChange)
        manager.encoderFilters.addBlueprint(
                        fuChange
                )
    }
}
