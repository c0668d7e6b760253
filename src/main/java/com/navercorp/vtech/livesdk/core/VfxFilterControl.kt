/*
 * Filter control for VfxFilter that adds no members of its own, so all of its behavior comes from
 * FilterControlBase.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.filter.VfxFilter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr

class VfxFilterControl(
    parent: AVCaptureMgr,
    zOrderHelper: ZOrderHelper,
    filterBlueprint: BaseFilterBlueprint,
) : FilterControlBase<BaseFilterBlueprint>(parent, zOrderHelper, filterBlueprint), VfxFilter.Control
