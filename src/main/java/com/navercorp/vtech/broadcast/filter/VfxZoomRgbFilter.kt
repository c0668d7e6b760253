package com.navercorp.vtech.broadcast.filter

/**
 * VFX filter that animates the RGB channels apart (zoom).
 */
class VfxZoomRgbFilter : VfxFilter<VfxZoomRgbFilter.Control> {

    interface Control : VfxFilter.Control
}
