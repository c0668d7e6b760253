/*
 * Control for a bitmap overlay: its behaviour comes from OverlayFilterControl typed to
 * BitmapFilterBlueprint, and it only adds the BitmapOverlayFilter.Control interface.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.filter.BitmapOverlayFilter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr

internal class BitmapOverlayControl(parent: AVCaptureMgr, zOrderHelper: ZOrderHelper, filterBlueprint: BitmapFilterBlueprint)
    : OverlayFilterControl<BitmapFilterBlueprint>(parent, zOrderHelper, filterBlueprint), BitmapOverlayFilter.Control
