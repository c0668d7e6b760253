package com.navercorp.vtech.broadcast.filter

/**
 * VFX filter that animates the RGB channels apart (bounce).
 */
class VfxBounceRgbFilter : VfxFilter<VfxBounceRgbFilter.Control> {

    interface Control : VfxFilter.Control
}
