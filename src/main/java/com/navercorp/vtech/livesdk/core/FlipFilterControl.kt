/*
 * Control for a flip blueprint. It declares no members of its own, so all behaviour comes from
 * FilterControlBase and FlipFilter.Control.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.filter.FlipFilter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr

internal class FlipFilterControl(
        parent: AVCaptureMgr,
        zOrderHelper: ZOrderHelper,
        filterBlueprint: FlipFilterBlueprint
) : FilterControlBase<FlipFilterBlueprint>(parent, zOrderHelper, filterBlueprint), FlipFilter.Control
