package com.navercorp.vtech.broadcast.filter

/**
 * Filter that corrects brightness, contrast, exposure, saturation, colour temperature and tint.
 */
class ImageCorrectionFilter : Filter<ImageCorrectionFilter.Control> {

    interface Control : Filter.Control {
        fun getBrightness(): Float
        fun setBrightness(intensity: Float)
        fun getContrast(): Float
        fun setContrast(intensity: Float)
        fun getExposure(): Float
        fun setExposure(intensity: Float)
        fun getSaturation(): Float
        fun setSaturation(intensity: Float)
        fun getTemperature(): Float
        fun setTemperature(intensity: Float)
        fun getTint(): Float
        fun setTint(intensity: Float)
    }
}
