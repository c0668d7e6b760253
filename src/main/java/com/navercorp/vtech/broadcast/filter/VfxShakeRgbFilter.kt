package com.navercorp.vtech.broadcast.filter

/**
 * VFX filter that animates the RGB channels apart (shake).
 */
class VfxShakeRgbFilter : VfxFilter<VfxShakeRgbFilter.Control> {

    interface Control : VfxFilter.Control
}
