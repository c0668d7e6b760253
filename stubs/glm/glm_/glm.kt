/*
 * Stand-in for the glm_ math library's glm object (kotlin-graphics glm), which the registry doesn't serve: the
 * constants and the camera, projection and rotation matrices the project calls, right-handed with depth in -1..1
 * as OpenGL takes it (glm's defaults).
 */
package glm_

import glm_.mat4x4.Mat4
import glm_.vec2.Vec2
import glm_.vec3.Vec3
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin
import kotlin.math.tan

object glm {

    const val PIf = Math.PI.toFloat()

    const val HALF_PIf = (Math.PI / 2).toFloat()

    /** The smallest float step above 1, below which two lengths count as equal. */
    const val epsilonF = 1.1920929e-7f

    /** Maps the box left..right, bottom..top, -zNear..-zFar to clip space. */
    fun ortho(left: Float, right: Float, bottom: Float, top: Float, zNear: Float, zFar: Float): Mat4 {
        val res = Mat4()
        res[0, 0] = 2f / (right - left)
        res[1, 1] = 2f / (top - bottom)
        res[2, 2] = -2f / (zFar - zNear)
        res[3, 0] = -(right + left) / (right - left)
        res[3, 1] = -(top + bottom) / (top - bottom)
        res[3, 2] = -(zFar + zNear) / (zFar - zNear)
        return res
    }

    /** A perspective projection with the vertical field of view fovy in radians. */
    fun perspective(fovy: Float, aspect: Float, zNear: Float, zFar: Float): Mat4 {
        val tanHalfFovy = tan(fovy / 2f)
        val res = Mat4(0f)
        res[0, 0] = 1f / (aspect * tanHalfFovy)
        res[1, 1] = 1f / tanHalfFovy
        res[2, 2] = -(zFar + zNear) / (zFar - zNear)
        res[2, 3] = -1f
        res[3, 2] = -(2f * zFar * zNear) / (zFar - zNear)
        return res
    }

    /** The view matrix of a camera at eye looking at center, with up as the rough up direction. */
    fun lookAt(eye: Vec3, center: Vec3, up: Vec3): Mat4 {
        val f = (center - eye).normalize()
        val s = (f cross up).normalize()
        val u = s cross f
        val res = Mat4()
        res[0, 0] = s.x
        res[1, 0] = s.y
        res[2, 0] = s.z
        res[0, 1] = u.x
        res[1, 1] = u.y
        res[2, 1] = u.z
        res[0, 2] = -f.x
        res[1, 2] = -f.y
        res[2, 2] = -f.z
        res[3, 0] = -(s dot eye)
        res[3, 1] = -(u dot eye)
        res[3, 2] = f dot eye
        return res
    }

    /** The rotation by yaw about y, then pitch about x, then roll about z (glm's yawPitchRoll, eulerAngleYXZ). */
    fun yawPitchRoll(yaw: Float, pitch: Float, roll: Float): Mat4 {
        val ch = cos(yaw)
        val sh = sin(yaw)
        val cp = cos(pitch)
        val sp = sin(pitch)
        val cb = cos(roll)
        val sb = sin(roll)
        return Mat4(
                ch * cb + sh * sp * sb, sb * cp, -sh * cb + ch * sp * sb, 0f,
                -ch * sb + sh * sp * cb, cb * cp, sb * sh + ch * sp * cb, 0f,
                sh * cp, -sp, ch * cp, 0f,
                0f, 0f, 0f, 1f)
    }

    fun distance(a: Vec2, b: Vec2): Float = hypot(a.x - b.x, a.y - b.y)
}
