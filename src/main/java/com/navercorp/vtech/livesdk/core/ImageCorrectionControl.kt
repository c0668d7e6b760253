/*
 * Exposes the six image-correction values of an ImageCorrectionBlueprint through the
 * ImageCorrectionFilter.Control interface. Each getter reads the matching var on the blueprint and
 * each setter writes it directly. A new value is therefore used the next time the blueprint's
 * applyFilter runs. Setters store the given intensity as is, with no clamping or validation here.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.filter.ImageCorrectionFilter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr

internal class ImageCorrectionControl(
        parent: AVCaptureMgr,
        zOrderHelper: ZOrderHelper,
        filterBlueprint: ImageCorrectionBlueprint
) : FilterControlBase<ImageCorrectionBlueprint>(parent, zOrderHelper, filterBlueprint), ImageCorrectionFilter.Control {

    /**
     * All six fields refer to the same blueprint object, so they are aliases rather than separate
     * filters.
     */
    private val brightnessFilter = filterBlueprint
    private val exposureFilter = filterBlueprint
    private val contrastFilter = filterBlueprint
    private val saturationFilter = filterBlueprint
    private val tintFilter = filterBlueprint
    private val temperatureFilter = filterBlueprint

    override fun getBrightness(): Float {
        return brightnessFilter.brightness
    }

    /**
     * Replaces the brightness with no range check, so any float, including negative ones, is kept.
     */
    override fun setBrightness(intensity: Float) {
        brightnessFilter.brightness = intensity
    }

    override fun getContrast(): Float {
        return contrastFilter.contrast
    }

    override fun setContrast(intensity: Float) {
        contrastFilter.contrast = intensity
    }

    override fun getExposure(): Float {
        return exposureFilter.exposure
    }

    override fun setExposure(intensity: Float) {
        exposureFilter.exposure = intensity
    }

    override fun getSaturation(): Float {
        return saturationFilter.saturation
    }

    override fun setSaturation(intensity: Float) {
        saturationFilter.saturation = intensity
    }

    override fun getTemperature(): Float {
        return temperatureFilter.temperature
    }

    override fun setTemperature(intensity: Float) {
        temperatureFilter.temperature = intensity
    }

    override fun getTint(): Float {
        return tintFilter.tint
    }

    override fun setTint(intensity: Float) {
        tintFilter.tint = intensity
    }

}
