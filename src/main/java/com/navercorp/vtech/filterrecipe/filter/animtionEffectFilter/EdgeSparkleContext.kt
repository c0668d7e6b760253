/*
 * Picks the sparkle texture URI for a presentation time by cycling through the info's URIs at
 * frameRate textures per second. The tuning values start as copies from the info and callers can
 * change them later. The first time passed in becomes the zero point for every later lookup.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.net.Uri
import android.os.Build
import androidx.annotation.RequiresApi
import com.navercorp.vtech.filemanager.PrismFileManager

@RequiresApi(Build.VERSION_CODES.N)
class EdgeSparkleContext(private val info: EdgeSparkleInfo) {
    var sensitivity : Float = info.sensitivity

    var intensityThreshold : Float = info.intensityThreshold

    var maxSparkleSize : Float = info.maxSparkleSize

    var frameRate : Float = info.frameRate

    /**
     * Set on the first lookup and never reset.
     */
    private var startTimeUs : Long? = null

    // Cycles through the sparkle textures at frameRate, counting from the first call.
    private fun calculateCurrentTextureIndex(currentTimeUs : Long) : Int {
        if (startTimeUs == null) {
            startTimeUs = currentTimeUs
        }

        val timeInTextureTermUs = (1000000f / frameRate).toLong()

        // Example: frameRate 30 gives a 33333 µs term. 100000 µs after the start that is term 3,
        // which is index 3 of four URIs. floorMod keeps the index non-negative and wraps it.
        return Math.floorMod(((currentTimeUs - startTimeUs!!) / timeInTextureTermUs).toInt(), info.resourceFileUris.size)
    }

    fun getCurrentSparkleUri(currentTimeUs : Long) : Uri {
        val currentIndex = calculateCurrentTextureIndex(currentTimeUs)

        return info.resourceFileUris[currentIndex]
    }

    companion object {

        val SENSITIVITY_RANGE = 0.0f..5.0f
        val INTENSITY_THRESHOLD_RANGE = 0.0f..1.0f
        val MAX_SPARKLE_SIZE_RANGE = 0.0f..500.0f

        val WHITE_NOISE_URI: Uri
            get() = PrismFileManager.uriForAsset("white_noise.png")
    }
}
