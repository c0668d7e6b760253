/*
 * Adds the face sticker step to an image chain and keeps shared geometry for drawing it. This
 * includes a flip matrix for texture coordinates and a unit quad with interleaved positions and
 * texture coordinates. A billboard helper builds a matrix that places an object at a point and
 * turns it toward a camera.
 */
@file:JvmName("StickerFace2dFilterKt")

package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult
import com.navercorp.vtech.filterrecipe.util.toFloatBuffer

import glm_.mat4x4.Mat4
import glm_.vec3.Vec3

import app.math.MatrixFactory

import java.nio.FloatBuffer

/**
 * With a null detection result no layer is added, and the receiver image comes back unchanged.
 */
fun Image.stickerFace2d(
    rendererContext: StickerFace2dFilterRendererContext,
    animations: StickerFace2dAnimations,
    detectionResult: FaceDetectionResult?,
    currentTimeMs: Long
): Image =
        detectionResult
            ?.let { StickerFace2dFilter(this, rendererContext, animations, it, currentTimeMs) }
            ?: this

private const val FOV = 45.0
private const val COORDS_PER_VERTEX = 2
private const val TEXCOORDS_PER_VERTEX = 2
/**
 * Counted in floats: two position values plus two texture coordinate values per vertex, matching
 * the buffer below.
 */
private const val BUFFER_STRIDE = 4

/**
 * Scales y by -1 and then shifts it by 1, so a texture coordinate v becomes 1 - v. For example, v
 * = 0.25 maps to 0.75, and top and bottom of the quad swap.
 */
internal val texMat: Mat4 = Mat4().translate(0f, 1f, 0f).scale(1f, -1f, 1f)

// Per vertex: x, y, u, v
internal val vertexAndTexcoordBuffer: FloatBuffer =
    floatArrayOf(
            -0.5f, -0.5f, 0f, 0f,
            +0.5f, -0.5f, 1f, 0f,
            -0.5f, +0.5f, 0f, 1f,
            +0.5f, +0.5f, 1f, 1f
    ).toFloatBuffer()

// Places a matrix at pos and turns it to face the camera (or along camFwd when the camera sits at pos).
internal fun MatrixFactory.billboard(pos: Vec3, camPos: Vec3, camUp: Vec3, camFwd: Vec3? = null): Mat4 {
    val mat = Mat4()
    // When the camera lies within epsilon of pos there is no direction to face, so only camFwd can
    // set the rotation.
    val isFar = camPos.minus(pos).length() > MatrixFactory.epsilon

    // The position goes into element [i][3] for i = 0..2. The upper 3x3 stays as Mat4() built it
    // unless the branch below overwrites it.
    mat[0][3] = pos.x
    mat[1][3] = pos.y
    mat[2][3] = pos.z

    if (camFwd != null || isFar) {
        // camFwd!! is reached only when isFar is false, which here means camFwd is non-null. The
        // eye then sits one camFwd step behind pos.
        val eye = if (isFar) camPos else pos.minus(camFwd!!)
        val temp = MatrixFactory.viewMatrices.lookAt(pos, eye, camUp)
        // Copies the 3x3 rotation of the view matrix transposed (mat[i][j] = temp[j][i]). For an
        // orthonormal rotation the transpose is its inverse, so the view rotation becomes the
        // object's own rotation.
        mat[0][0] = temp[0][0]; mat[0][1] = temp[1][0]; mat[0][2] = temp[2][0]
        mat[1][0] = temp[0][1]; mat[1][1] = temp[1][1]; mat[1][2] = temp[2][1]
        mat[2][0] = temp[0][2]; mat[2][1] = temp[1][2]; mat[2][2] = temp[2][2]
    }
    return mat
}
