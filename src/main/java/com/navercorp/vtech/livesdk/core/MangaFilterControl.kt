/*
 * Gives a MangaBlueprint the generic FilterControlBase behaviour and exposes it as
 * MangaFilter.Control, adding no members.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.filter.MangaFilter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr

internal class MangaFilterControl(
    parent: AVCaptureMgr, zOrderHelper: ZOrderHelper, filterBlueprint: MangaBlueprint
) : FilterControlBase<MangaBlueprint>(parent, zOrderHelper, filterBlueprint), MangaFilter.Control
