/*
 * A layer that wraps the input image with everything needed to draw a 3D face sticker: context,
 * animations, detection result and frame time. Its size always equals the input's, and drawing is
 * left to StickerFace3dFilterRenderer.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.Layer
import com.navercorp.vtech.filterrecipe.core.LayerRenderer
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult

internal class StickerFace3dFilter(
  val input: Image,
  val rendererContext: StickerFace3dFilterRendererContext,
  val animations: StickerFace3dAnimations,
  val detectionResult: FaceDetectionResult,
  val currentTimeMs: Long
) : Layer(input) {
  override val width: Int get() = input.width
  override val height: Int get() = input.height

  /**
   * The renderer receives this filter itself and reads its fields from it.
   */
  override fun toRenderer(): LayerRenderer<StickerFace3dFilter> = StickerFace3dFilterRenderer(this)
}
