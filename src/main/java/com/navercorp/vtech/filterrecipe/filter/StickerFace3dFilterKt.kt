/*
 * Helpers for 3D face stickers: resolving resource paths, listing model files, and estimating how
 * large a face is relative to a fixed 3D model. stickerFace3d is the entry point, and it adds a
 * filter layer only when a face detection result is present.
 */
package com.navercorp.vtech.filterrecipe.filter

import android.net.Uri
import app.math.MatrixFactory
import com.navercorp.vtech.broadcast.record.filter.sticker.GamePlay3D
import com.navercorp.vtech.filemanager.PrismFileManager
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult
import com.navercorp.vtech.filterrecipe.facedetection.Landmark
import com.navercorp.vtech.util.opengl.math.Quaternion
import com.navercorp.vtech.util.opengl.math.Vector3
import glm_.vec2.Vec2
import java.io.FileNotFoundException
import java.util.concurrent.locks.ReentrantLock

/**
 * Only file-scheme URIs are accepted, and anything else throws IllegalArgumentException. Asset
 * URIs map to their asset path and others to their filesystem path, which throws if it is null.
 */
internal fun Uri.toGamePlay3dResourcePath(): String {
  require(scheme == "file") { "Content should be a local file or an asset" }
  val file = if (with(PrismFileManager) { this@toGamePlay3dResourcePath.isAsset }) {
    with(PrismFileManager) { this@toGamePlay3dResourcePath.assetPath }
  } else {
    path ?: throw IllegalArgumentException("URI path is null: $this")
  }
  return file
}

/**
 * Top-level, so one value is shared by every caller in the process. The ReentrantLock beside it
 * can be taken again by a thread that already holds it.
 */
internal var sGamePlay3D: GamePlay3D? = null
internal val sGamePlay3DLock = ReentrantLock()

internal fun Landmark.calculateFaceWidth3d(pitchRadian: Float, yawRadian: Float, rollRadian: Float): Float {
    // A non-negative yaw is treated as the front camera. That choice picks which eye corner is
    // measured, both on screen and on the model.
    val isImageOrientationPortrait = width < height
    val imageRatio = width.toFloat() / height
    val isFrontCamera = yawRadian >= 0

    var pTop = getLandmarkPoint(Landmark.Name.LEFT_EYE_LEFT)
    var pBottom = getLandmarkPoint(Landmark.Name.RIGHT_EYE_RIGHT)
    var pMid = getLandmarkPoint(Landmark.Name.MIDDLE_OF_EYES)

    // Convert to OpenGL coordinate system
    // Top left is moved to (-1.0, -1.0) and bottom right is moved to (1.0, 1.0)
    listOf(pTop, pBottom, pMid)
        .map { p ->
            Vec2(
                (2 * p.x) / width - 1.0f,
                (2 * p.y) / height - 1.0f
            )
        }
        .map {
            // Keeps units equal on both axes. For 720x1280 the ratio is 0.5625, so y is multiplied
            // by about 1.78 and spans about ±1.78 while x spans ±1. For 1280x720 it is x that is
            // stretched instead.
            if (isImageOrientationPortrait) {
                Vec2(it.x, it.y * (1 / imageRatio))
            } else {
                Vec2(it.x * imageRatio, it.y)
            }
        }
        .let { (_pTop, _pBottom, _pMid) ->
            pTop = _pTop
            pBottom = _pBottom
            pMid = _pMid
        }


    // Distance on screen from the point between the eyes to one outer eye corner.
    val faceWidthOnScreen = if (isFrontCamera) MatrixFactory.instance.distance(pMid, pTop) else MatrixFactory.instance.distance(pMid, pBottom)

    // Firstly, horizontal
    val lt = Vector3()
    val rt = Vector3()
    val cAvg = Vector3()

    // Fixed model-space points, with lt and rt mirrored in x.
    lt.x = -0.304606f
    lt.y =  0.217744f
    lt.z = -0.285776f

    rt.x =  0.304606f
    rt.y =  0.217744f
    rt.z = -0.285776f

    // Then, vertical
    cAvg.x = 0.0f
    cAvg.y = 0.238082f
    cAvg.z = -0.123055f

    // Yaw goes first in the argument order. Each point is passed as both source and destination of
    // its rotation.
    val _rotationUnit = Quaternion()
    Quaternion.createFromEuler(yawRadian, pitchRadian, rollRadian, _rotationUnit)
    _rotationUnit.rotatePoint(cAvg, cAvg)
    _rotationUnit.rotatePoint(lt, lt)
    _rotationUnit.rotatePoint(rt, rt)

    // Calculate distance in 2D (z is 0)
    val lt2D = Vector3(lt.x, lt.y, 0.0f)
    val rt2D = Vector3(rt.x, rt.y, 0.0f)
    val cAvg2D = Vector3(cAvg.x, cAvg.y, 0.0f)

    // Dividing the measured distance by the rotated model's projected distance gives screen units
    // per model unit. If the projection is zero, float division yields Infinity or NaN rather than
    // throwing.
    return faceWidthOnScreen / cAvg2D.distance(if (isFrontCamera) lt2D else rt2D)
}

@Throws(FileNotFoundException::class)
internal fun Uri.gamePlay3dResources(): List<Uri> {
  // A null last segment is dropped. Matching is a plain suffix check with no dot, so "xgpb" would
  // also pass.
  return PrismFileManager.listChildren(this).filter {
    it.lastPathSegment?.run {
      endsWith("gpb") || endsWith("scene")
    } ?: false
  }
}

/**
 * With no detection result the input image comes back unchanged, and no layer is added.
 */
fun Image.stickerFace3d(
  rendererContext: StickerFace3dFilterRendererContext,
  animations: StickerFace3dAnimations,
  detectionResult: FaceDetectionResult?,
  currentTimeMs: Long
): Image = if (detectionResult != null) {
  StickerFace3dFilter(this, rendererContext, animations, detectionResult, currentTimeMs)
} else {
  this
}
